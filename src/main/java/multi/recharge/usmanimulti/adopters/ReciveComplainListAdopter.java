/*
 * Binds complaint records, each a map of string fields, to list rows and colors the status text by
 * its value. It also turns a click on a row into a call to the abstract onNameClick, passing the
 * row position as text. The constructor stores the list in a static field, so every instance reads
 * the list given to the most recently built one, and getCount, getItem and getView all index into
 * it. Timestamps arrive as text in seconds, and getDate formats them after scaling them to
 * milliseconds.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.library.CustomTextView;
import multi.recharge.usmanimulti.library.Preferences;

public abstract class ReciveComplainListAdopter extends BaseAdapter {

	/**
	 * Static, so it is shared by all instances and replaced by each constructor call; getCount
	 * reads its size, so it must not be null while the adapter is in use.
	 */
	public static ArrayList<HashMap<String, String>> HistoryData;
	CustomTextView txtRechargeId,txtSendBy,txtDate,txtComplain,txtStatus;
	RelativeLayout rlClick;
	LinearLayout llRow;
	long count = 0;
	Context context;
	Preferences pref;
	public OnClickListener clickListener;
	
	public ReciveComplainListAdopter(Context context,	ArrayList<HashMap<String, String>> historydata) {
		this.context = context;
		pref = new Preferences(context);
		ReciveComplainListAdopter.HistoryData = historydata;
		
		// One listener serves every row: it reads the tag set in getView, so onNameClick receives
		// the position as a string such as "3".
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

		// A row is inflated only when the list has no recycled row to pass in; a recycled row is
		// simply rebound below.
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			v = inflater.inflate(R.layout.recive_complain_list_row, null);

		}

		
		txtRechargeId = (CustomTextView) v.findViewById(R.id.RechargeId);
		txtSendBy = (CustomTextView) v.findViewById(R.id.SendBy);
		txtDate = (CustomTextView) v.findViewById(R.id.Date);
		txtComplain = (CustomTextView) v.findViewById(R.id.Complain);
		txtStatus = (CustomTextView) v.findViewById(R.id.Status);

		llRow = (LinearLayout) v.findViewById(R.id.listRow);		
		
		txtComplain.setText(HistoryData.get(position).get("complain"));
		// Appending "000" multiplies the seconds value by 1000, e.g. "1700000000" becomes
		// "1700000000000" milliseconds; a missing dateTime key throws NullPointerException here.
		txtDate.setText(getDate(HistoryData.get(position).get("dateTime").toString() + "000"));
		txtStatus.setText(HistoryData.get(position).get("status"));
		txtRechargeId.setText(HistoryData.get(position).get("rechargeId"));
		txtSendBy.setText(HistoryData.get(position).get("sendBy"));
		
		// A missing status throws NullPointerException; a status other than the three listed
		// leaves the color as it was, which on a recycled row is the color from its earlier
		// binding.
		if(HistoryData.get(position).get("status").equals("Cancel")){
			txtStatus.setTextColor(Color.parseColor("#f2f21004"));
		}else if(HistoryData.get(position).get("status").equals("Solved")){
			txtStatus.setTextColor(Color.parseColor("#FF068C5B"));
		}else if(HistoryData.get(position).get("status").equals("Pending")){
			txtStatus.setTextColor(Color.parseColor("#efdc05"));
		}
		
//		Actions
		llRow.setTag(position);
		llRow.setOnClickListener(clickListener);
		
		return v;
	}

	/**
	 * The argument must be a String holding a whole number of milliseconds, or the cast or the
	 * parse throws; the time is read in the device's default time zone.
	 */
	public String getDate(CharSequence timeAgo) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(Long.parseLong((String) timeAgo));
		String date = DateFormat.format("dd MMMM yyyy hh:mm a", cal).toString();
		return date;
	}
	
	public String getTime(CharSequence timeAgo) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(Long.parseLong((String) timeAgo));
		String date = DateFormat.format("hh:mm a", cal).toString();
		return date;
	}
	
	/**
	 * Receives the clicked view and its tag as text; subclasses decide what a click does.
	 */
	protected abstract void onNameClick(View v,String p);
}
