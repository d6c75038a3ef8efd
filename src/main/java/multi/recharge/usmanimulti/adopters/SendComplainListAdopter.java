/*
 * Binds complaints the user sent, each a map of string fields, to list rows showing recharge id,
 * complaint text, admin remark, status, and the sent and solved dates. The status is colored by
 * its value. The constructor puts the list in a static field, so all instances share the list
 * given last. Dates are stored as seconds in text and converted by getDate, and a solveDate of "0"
 * means no solved date and shows as empty text. clickListener, when attached to a view, passes the
 * view's tag as text to the abstract onNameClick.
 */
package multi.recharge.usmanimulti.adopters;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public abstract class SendComplainListAdopter extends BaseAdapter {

	/**
	 * Static, so one list is shared by all instances and replaced on each construction; getCount,
	 * getItem and getView all read it.
	 */
	public static ArrayList<HashMap<String, String>> HistoryData;
	CustomTextView txtRechargeId,txtAmount,txtDate,txtComplain,txtAdminRemark,txtSolveDate,txtBank;
	TextView txtStatus;
	RelativeLayout rlClick;
	LinearLayout llRow;
	long count = 0;
	Context context;
	Preferences pref;
	public OnClickListener clickListener;
	
	public SendComplainListAdopter(Context context,	ArrayList<HashMap<String, String>> historydata) {
		this.context = context;
		pref = new Preferences(context);
		SendComplainListAdopter.HistoryData = historydata;
		
		clickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onNameClick(v, String.valueOf(v.getTag()));
			}
		};
	}

	

	@Override
	public int getCount() {
		return HistoryData.size();
	}

	@Override
	public Object getItem(int position) {
		return HistoryData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, final ViewGroup parent) {

		// A row is inflated only when no recycled row is given; a recycled row has every shown
		// field set again below.
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			v = inflater.inflate(R.layout.send_complain_list_row, null);

		}

		txtRechargeId = (CustomTextView) v.findViewById(R.id.RechargeId);
		txtDate = (CustomTextView) v.findViewById(R.id.Date);
		txtComplain = (CustomTextView) v.findViewById(R.id.Complain);
		txtSolveDate = (CustomTextView) v.findViewById(R.id.SolveDate);
		txtAdminRemark = (CustomTextView) v.findViewById(R.id.AdminRemark);
		txtStatus = (TextView) v.findViewById(R.id.Status);		

		llRow = (LinearLayout) v.findViewById(R.id.listRow);		
				
		txtRechargeId.setText(HistoryData.get(position).get("rechargeId"));
		txtAdminRemark.setText(HistoryData.get(position).get("adminRemark"));		
		// Appending "000" multiplies the seconds by 1000, e.g. "1700000000" becomes
		// "1700000000000" milliseconds; a missing dateTime throws NullPointerException.
		txtDate.setText(getDate(HistoryData.get(position).get("dateTime").toString() + "000"));
		// "0" marks an unsolved complaint, and the else branch clears the text so a recycled row
		// does not keep an earlier solved date; any other value must be numeric seconds, and a
		// missing key throws NullPointerException.
		if(!HistoryData.get(position).get("solveDate").equals("0"))
			txtSolveDate.setText(getDate(HistoryData.get(position).get("solveDate").toString() + "000"));
		else
			txtSolveDate.setText("");
		txtStatus.setText(HistoryData.get(position).get("status"));
		txtComplain.setText(HistoryData.get(position).get("complain"));
		
		// A missing status throws NullPointerException; statuses other than Cancel, Solved and
		// Pending leave the current color, which may be one set for an earlier row.
		if(HistoryData.get(position).get("status").equals("Cancel")){
			txtStatus.setTextColor(Color.parseColor("#f2f21004"));
		}else if(HistoryData.get(position).get("status").equals("Solved")){
			txtStatus.setTextColor(Color.parseColor("#FF068C5B"));
		}else if(HistoryData.get(position).get("status").equals("Pending")){
			txtStatus.setTextColor(Color.parseColor("#efdc05"));
		}
		
		return v;
	}

	/**
	 * Takes milliseconds as a String, since it is cast and parsed as a long, and formats day, full
	 * month name, four-digit year and a 12-hour time in the default time zone.
	 */
	public String getDate(CharSequence timeAgo) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(Long.parseLong((String) timeAgo));
		String date = DateFormat.format("dd MMMM yyyy hh:mm a", cal).toString();
		return date;
	}
	
	/**
	 * Follows the same parse rules as getDate but keeps only the hour, minutes and AM/PM marker.
	 */
	public String getTime(CharSequence timeAgo) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(Long.parseLong((String) timeAgo));
		String date = DateFormat.format("hh:mm a", cal).toString();
		return date;
	}
	
	/**
	 * Subclasses implement this to act on a click, receiving the view and its tag as text.
	 */
	protected abstract void onNameClick(View v,String p);
}
