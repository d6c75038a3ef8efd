/*
 * Lists commission per operator from a shared static list, showing the amount after a rupee sign
 * beside the operator name. getView fills a recycled or new operator_commission_row from each
 * map's "commission" and "operatorName" values. getDate formats a millisecond string with a
 * two-digit year. clickListener forwards clicks to the subclass's onNameClick with the view's tag
 * as text.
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

public abstract class OperatorCommissionAdopter extends BaseAdapter {


    CustomTextView txtAmount, txtOperator,txtService;
    TextView txtStatus;
    /**
     * Static, so the newest constructor call sets the rows for every instance.
     */
    public static ArrayList<HashMap<String, String>> HistoryData;
    long count = 0;
    Context context;
    Preferences pref;
    RelativeLayout rlClick;
    LinearLayout llRow;
    public View.OnClickListener clickListener;

    public OperatorCommissionAdopter(Context context, ArrayList<HashMap<String, String>> HistoryData) {
        this.context = context;
        pref = new Preferences(context);
        OperatorCommissionAdopter.HistoryData = HistoryData;
        clickListener = new View.OnClickListener() {

            public void onClick(View v) {

                // String.valueOf gives "null" for a view with no tag.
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
            // Inflated only when no recycled view is offered; otherwise the old row is refilled.
            v = inflater.inflate(R.layout.operator_commission_row, null);
        }

        txtAmount = (CustomTextView) v.findViewById(R.id.Amount);
        txtOperator = (CustomTextView) v.findViewById(R.id.OperatorName);
        llRow = (LinearLayout) v.findViewById(R.id.listRow);

        txtAmount.setText("\u20B9 "+ HistoryData.get(position).get("commission"));

        txtOperator.setText(HistoryData.get(position).get("operatorName"));

        return v;
    }

    protected abstract void onNameClick(View view, String position);


    /**
     * Expects a String of digits in milliseconds, or the cast or parse throws; the output has a
     * two-digit year and 12-hour time.
     */
    public String getDate(CharSequence timeAgo) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) timeAgo));
        String date = DateFormat.format("dd MMMM yy hh:mm a", cal).toString();
        return date;
    }

}
