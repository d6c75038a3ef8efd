/*
 * Lists recharge history from a shared static list, one history_row per map. Each row shows the
 * amount in rupees, recharge id, mobile number, operator, status and a date. getView makes the
 * stored "addDate" seconds into milliseconds by appending "000", then has getDate format them with
 * a two-digit year. The status sets a text color for Failure, Success and Pending. clickListener
 * forwards clicks to the subclass's onNameClick with the view's tag as text.
 */
package multi.recharge.usmanimulti.adopters;

import android.content.Context;
import android.graphics.Color;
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

public abstract class RechargeHistoryAdopter extends BaseAdapter {


    CustomTextView txtAmount, txtDate, txtMobile, txtOperator,txtReId,txtTranId;
    TextView txtStatus;
    /**
     * Static and shared; each constructor call replaces the list every instance reads.
     */
    public static ArrayList<HashMap<String, String>> HistoryData;
    long count = 0;
    Context context;
    Preferences pref;
    RelativeLayout rlClick;
    LinearLayout llRow;
    public View.OnClickListener clickListener;

    public RechargeHistoryAdopter(Context context, ArrayList<HashMap<String, String>> HistoryData) {
        this.context = context;
        pref = new Preferences(context);
        RechargeHistoryAdopter.HistoryData = HistoryData;
        clickListener = new View.OnClickListener() {

            public void onClick(View v) {

                // A view with no tag reaches onNameClick as "null".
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
        // The position doubles as the id, so ids only match recharges while the order holds.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // First let's verify the convertView is not null
        if (convertView == null) {
            // This a new view we inflate the new layout
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated only when no recycled view is offered; a reused row is refilled by the
            // setters below.
            v = inflater.inflate(R.layout.history_row, null);
        }

        txtAmount = (CustomTextView) v.findViewById(R.id.Amount);
        txtReId = (CustomTextView) v.findViewById(R.id.RechargeId);
        txtDate = (CustomTextView) v.findViewById(R.id.Date);
        txtMobile = (CustomTextView) v.findViewById(R.id.Mobile);
        txtStatus = (TextView) v.findViewById(R.id.Status);
        txtOperator = (CustomTextView) v.findViewById(R.id.OperatorName);
        llRow = (LinearLayout) v.findViewById(R.id.listRow);

        // The amount follows a rupee sign, e.g. "100" shows as "₹ 100"; a missing key shows "₹
        // null".
        txtAmount.setText("\u20B9 "+ HistoryData.get(position).get("amount"));
        txtReId.setText(HistoryData.get(position).get("rechargeId"));
        txtMobile.setText(HistoryData.get(position).get("mobileNumber"));
        // Seconds become milliseconds by appending three zeros, e.g. "1500000000" becomes
        // "1500000000000". A missing "addDate" key throws.
        txtDate.setText(getDate(HistoryData.get(position).get("addDate").toString()+"000"));
        txtStatus.setText(HistoryData.get(position).get("status"));
        txtOperator.setText(HistoryData.get(position).get("operatorName"));
        // "status" must be present, since equals is called on it; any other value sets no color,
        // so the row keeps the color the view last had.
        if (HistoryData.get(position).get("status").equals("Failure")){
            txtStatus.setTextColor(Color.parseColor("#f2f21004"));
        }else if (HistoryData.get(position).get("status").equals("Success")){
            txtStatus.setTextColor(Color.parseColor("#FF068C5B"));
        }else if (HistoryData.get(position).get("status").equals("Pending")){
            txtStatus.setTextColor(Color.parseColor("#efdc05"));
        }

        return v;
    }

    protected abstract void onNameClick(View view, String position);


    /**
     * Expects a String of digits in milliseconds; the cast or Long.parseLong throws otherwise. The
     * output has day, full month name, two-digit year and 12-hour time.
     */
    public String getDate(CharSequence timeAgo) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) timeAgo));
        String date = DateFormat.format("dd MMMM yy hh:mm a", cal).toString();
        return date;
    }

}
