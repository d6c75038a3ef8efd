/*
 * Lists commission rates by operator and service from a shared static list, showing each rate with
 * a percent sign. getView fills a recycled or newly inflated commission_rate_row from each map's
 * "commission", "operatorName" and "serviceName" values. getDate turns a millisecond string into a
 * date with a two-digit year. clickListener forwards clicks to the subclass's onNameClick with the
 * view's tag as text.
 */
package multi.recharge.usmanimulti.adopters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.library.CustomTextView;
import multi.recharge.usmanimulti.library.Preferences;

public abstract class CommissionRateAdopter extends BaseAdapter {


    CustomTextView txtAmount, txtMobile, txtOperator,txtService;
    TextView txtStatus;
    /**
     * Static and shared by all instances; each constructor call replaces it.
     */
    public static ArrayList<HashMap<String, String>> HistoryData;
    long count = 0;
    Context context;
    Preferences pref;
    RelativeLayout rlClick;
    LinearLayout llRow;
    public View.OnClickListener clickListener;

    public CommissionRateAdopter(Context context, ArrayList<HashMap<String, String>> HistoryData) {
        this.context = context;
        pref = new Preferences(context);
        CommissionRateAdopter.HistoryData = HistoryData;
        clickListener = new View.OnClickListener() {

            public void onClick(View v) {

                // A view without a tag reaches onNameClick as "null".
                onNameClick(v, String.valueOf(v.getTag()));

            }
        };
    }

    public int getCount() {
        return HistoryData.size();
    }

    public Object getItem(int position) {
        return HistoryData.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // First let's verify the convertView is not null
        if (convertView == null) {
            // This a new view we inflate the new layout
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated only when no recycled view is offered.
            v = inflater.inflate(R.layout.commission_rate_row, null);
        }

        txtAmount = (CustomTextView) v.findViewById(R.id.Amount);
        txtService = (CustomTextView) v.findViewById(R.id.Service);
        txtOperator = (CustomTextView) v.findViewById(R.id.OperatorName);
        llRow = (LinearLayout) v.findViewById(R.id.listRow);

        // A rate of "2.5" shows as "2.5 %"; a missing key shows "null %", because string
        // concatenation turns null into "null".
        txtAmount.setText(HistoryData.get(position).get("commission")+ " %");

        txtOperator.setText(HistoryData.get(position).get("operatorName"));
        txtService.setText(HistoryData.get(position).get("serviceName"));

        return v;
    }

    protected abstract void onNameClick(View view, String position);


    /**
     * Takes milliseconds directly, with no "000" appended here; the cast or Long.parseLong throws
     * on anything but a String of digits. The year has two digits.
     */
    public String getDate(CharSequence timeAgo) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) timeAgo));
        String date = DateFormat.format("dd MMMM yy hh:mm a", cal).toString();
        return date;
    }

}
