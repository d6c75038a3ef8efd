/*
 * Shows one row per received balance request from a shared static list, with amount, bank,
 * requester company name, admin remark, status and a readable date. getView fills each row from
 * its map, tags the row container with its position and attaches clickListener. Tapping a row
 * therefore calls the subclass's onNameClick with that position as text. Each constructor call
 * replaces the static list for every instance. getDate converts the stored time for display, and
 * getTime gives only the clock time.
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

public abstract class BalanceRequestReciveListAdopter extends BaseAdapter {


    CustomTextView txtAmount, txtDate, txtMobile,txtUserName,txtAdminRemark,txtBank;
    TextView txtStatus;
    /**
     * Static and shared by all instances; the newest constructor call decides the rows every
     * adapter of this class shows.
     */
    public static ArrayList<HashMap<String, String>> HistoryData;
    long count = 0;
    Context context;
    Preferences pref;
    RelativeLayout rlClick;
    LinearLayout llRow;
    public View.OnClickListener clickListener;
    CustomTextView txtReId;
    public BalanceRequestReciveListAdopter(Context context, ArrayList<HashMap<String, String>> HistoryData) {
        this.context = context;
        pref = new Preferences(context);
        BalanceRequestReciveListAdopter.HistoryData = HistoryData;
        clickListener = new View.OnClickListener() {

            public void onClick(View v) {

                // The tag set in getView is the row position, so String.valueOf gives e.g. "4" for
                // the fifth row, which the subclass can use to index HistoryData.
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
     * The position doubles as the id, so ids only match rows while the list order is unchanged.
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
            // Inflated only when no recycled view is offered; otherwise the old row is refilled in
            // place.
            v = inflater.inflate(R.layout.balance_request_recive_row, null);
        }

        txtAmount = (CustomTextView) v.findViewById(R.id.Amount);
        txtBank = (CustomTextView) v.findViewById(R.id.BankName);
        txtUserName = (CustomTextView) v.findViewById(R.id.UserName);
        txtDate = (CustomTextView) v.findViewById(R.id.Date);
        txtAdminRemark = (CustomTextView) v.findViewById(R.id.AdminRemark);
        txtStatus = (TextView) v.findViewById(R.id.Status);
        llRow = (LinearLayout) v.findViewById(R.id.listRow);

        txtAmount.setText("\u20B9 "+ HistoryData.get(position).get("requestAmount"));

        txtAdminRemark.setText(HistoryData.get(position).get("adminRemark"));

        // The stored seconds become milliseconds by appending "000", e.g. "1600000000" turns into
        // "1600000000000". A missing "dateTime" key throws.
        txtDate.setText(getDate(HistoryData.get(position).get("dateTime").toString()+"000"));
        txtUserName.setText(HistoryData.get(position).get("companyName"));

        txtStatus.setText(HistoryData.get(position).get("status"));

        txtBank.setText(HistoryData.get(position).get("bank_name"));
        // "status" must be present, since equals is called on it; other values set no color and
        // leave the one the view last had.
        if (HistoryData.get(position).get("status").equals("Cancel")){
            txtStatus.setTextColor(Color.parseColor("#f2f21004"));
        }else if (HistoryData.get(position).get("status").equals("Success")){
            txtStatus.setTextColor(Color.parseColor("#FF068C5B"));
        }else if (HistoryData.get(position).get("status").equals("Pending")){
            txtStatus.setTextColor(Color.parseColor("#efdc05"));
        }
        // Set on every call, recycled views included, so the tag always matches the row now shown
        // rather than the one the view was first built for.
        llRow.setTag(position);
        llRow.setOnClickListener(clickListener);

        return v;
    }

    protected abstract void onNameClick(View view, String position);


    /**
     * Expects a String of decimal digits in milliseconds; the cast or Long.parseLong throws
     * otherwise. It formats day, full month, four-digit year and 12-hour time.
     */
    public String getDate(CharSequence timeAgo) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) timeAgo));
        String date = DateFormat.format("dd MMMM yyyy hh:mm a", cal).toString();
        return date;
    }
    /**
     * Same parsing as getDate, keeping only the 12-hour time with its AM/PM marker.
     */
    public String getTime(CharSequence timeAgo) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) timeAgo));
        String date = DateFormat.format("hh:mm a", cal).toString();
        return date;
    }

}
