/*
 * Shows one row per balance request from a shared list, filling amount, bank, admin remark, status
 * and a readable date into a recycled or newly inflated row. The list view calls getCount, getItem
 * and getView. getView reads each map by key and turns the stored seconds value into text through
 * getDate. The row list is a static field, so the most recently constructed instance decides what
 * every instance of this class shows. Subclasses supply onNameClick, which clickListener calls
 * with the clicked view and its tag as text.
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

public abstract class BalanceRequestListAdopter extends BaseAdapter {


    CustomTextView txtAmount, txtBank, txtDate, txtMobile,txtReId,txtAdminRemark;
    TextView txtStatus;
    /**
     * Static, so it is shared by all instances; each constructor call replaces it for every
     * adapter of this class already attached to a list.
     */
    public static ArrayList<HashMap<String, String>> HistoryData;
    long count = 0;
    Context context;
    Preferences pref;
    RelativeLayout rlClick;
    LinearLayout llRow;
    public View.OnClickListener clickListener;

    public BalanceRequestListAdopter(Context context, ArrayList<HashMap<String, String>> HistoryData) {
        this.context = context;
        pref = new Preferences(context);
        BalanceRequestListAdopter.HistoryData = HistoryData;
        // Forwards a click to the subclass hook, turning the view's tag into text with
        // String.valueOf, so a view with no tag arrives as "null".
        clickListener = new View.OnClickListener() {

            public void onClick(View v) {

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

    /**
     * The position doubles as the id, so an id only names the same request while the list order
     * stays unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // First let's verify the convertView is not null
        if (convertView == null) {
            // This a new view we inflate the new layout
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated only when no recycled view is offered; a reused view keeps the previous
            // row's text until the setters below overwrite it.
            v = inflater.inflate(R.layout.balance_request_send_row, null);
        }

        txtAmount = (CustomTextView) v.findViewById(R.id.Amount);
        txtBank = (CustomTextView) v.findViewById(R.id.BankName);
        txtDate = (CustomTextView) v.findViewById(R.id.Date);
        txtAdminRemark = (CustomTextView) v.findViewById(R.id.AdminRemark);
        txtStatus = (TextView) v.findViewById(R.id.Status);
        llRow = (LinearLayout) v.findViewById(R.id.listRow);

        txtAmount.setText("\u20B9 "+ HistoryData.get(position).get("requestAmount"));

        txtAdminRemark.setText(HistoryData.get(position).get("adminRemark"));

        // The stored value is taken as seconds and made into milliseconds by appending three zeros
        // as text, e.g. "1500000000" becomes "1500000000000" before parsing. A missing "dateTime"
        // key throws here.
        txtDate.setText(getDate(HistoryData.get(position).get("dateTime").toString()+"000"));


        txtStatus.setText(HistoryData.get(position).get("status"));
        txtBank.setText(HistoryData.get(position).get("bank_name"));
        // Every map must hold "status", since equals is called on it directly; any other value
        // sets no color, so the text keeps the color the view last had.
        if (HistoryData.get(position).get("status").equals("Cancel")){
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
     * The argument must be a String of decimal digits giving milliseconds, or the cast or
     * Long.parseLong throws. The result has the day, full month name, four-digit year and 12-hour
     * time with an AM/PM marker, in the device's default time zone.
     */
    public String getDate(CharSequence timeAgo) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) timeAgo));
        String date = DateFormat.format("dd MMMM yyyy hh:mm a", cal).toString();
        return date;
    }
    /**
     * Parses like getDate but keeps only the 12-hour time with its AM/PM marker.
     */
    public String getTime(CharSequence timeAgo) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) timeAgo));
        String date = DateFormat.format("hh:mm a", cal).toString();
        return date;
    }

}
