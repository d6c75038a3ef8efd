/*
 * Binds recharge history records, each a map of string fields, to list rows showing amount,
 * recharge id, mobile number, operator, status and a formatted date, with the status colored by
 * its value. The list lives in a static field set by the constructor, so all instances share
 * whichever list was passed last. getDate scales a seconds timestamp to milliseconds and prints it
 * with a two-digit year. clickListener, when attached to a view, passes that view's tag as text to
 * the abstract onNameClick.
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

public abstract class SearchRechargeAdopter extends BaseAdapter {

	/**
	 * Static and shared by all instances; each constructor call replaces it, and every adapter
	 * method indexes into it.
	 */
	public static ArrayList<HashMap<String, String>> HistoryData;
	CustomTextView txtAmount,txtReId,txtDate,txtMobile,txtOperator,txtTranId;
	TextView txtStatus;
	RelativeLayout rlClick;
	LinearLayout llRow;
	long count = 0;
	Context context;
	Preferences pref;
	public OnClickListener clickListener;
	
	public SearchRechargeAdopter(Context context,	ArrayList<HashMap<String, String>> historydata) {
		this.context = context;
		pref = new Preferences(context);
		SearchRechargeAdopter.HistoryData = historydata;
		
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

		// A row is inflated only when no recycled row is passed in; otherwise the recycled row is
		// rebound.
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			v = inflater.inflate(R.layout.history_row, null);

		}

		
		txtAmount = (CustomTextView) v.findViewById(R.id.Amount);
		txtReId = (CustomTextView) v.findViewById(R.id.RechargeId);
		txtDate = (CustomTextView) v.findViewById(R.id.Date);
		txtMobile = (CustomTextView) v.findViewById(R.id.Mobile);
		txtStatus = (TextView) v.findViewById(R.id.Status);
		txtOperator = (CustomTextView) v.findViewById(R.id.OperatorName);

		llRow = (LinearLayout) v.findViewById(R.id.listRow);		
		
		// Prefixes the amount with the rupee sign and a space, so "50" shows as "₹ 50"; a missing
		// amount shows "₹ null".
		txtAmount.setText("\u20B9 "+HistoryData.get(position).get("amount"));
		txtReId.setText(HistoryData.get(position).get("rechargeId"));
		txtMobile.setText(HistoryData.get(position).get("mobileNumber"));		
		// Appending "000" turns seconds into milliseconds, e.g. "1700000000" becomes
		// "1700000000000"; a missing addDate throws NullPointerException.
		txtDate.setText(getDate(HistoryData.get(position).get("addDate").toString() + "000"));
		txtStatus.setText(HistoryData.get(position).get("status"));
		txtOperator.setText(HistoryData.get(position).get("operatorName"));
		
		
		// A missing status throws NullPointerException; any status other than Failure, Success or
		// Pending keeps the color the view already had, including one left from a recycled row.
		if(HistoryData.get(position).get("status").equals("Failure")){
			txtStatus.setTextColor(Color.parseColor("#f2f21004"));
		}else if(HistoryData.get(position).get("status").equals("Success")){
			txtStatus.setTextColor(Color.parseColor("#FF068C5B"));
		}else if(HistoryData.get(position).get("status").equals("Pending")){
			txtStatus.setTextColor(Color.parseColor("#efdc05"));
		}
		
		return v;
	}

	public String getDate(CharSequence timeAgo) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(Long.parseLong((String) timeAgo));
		// "yy" keeps two digits of the year, unlike the four-digit year used by the complaint
		// adapters; the string must parse as a long or this throws.
		String date = DateFormat.format("dd MMMM yy hh:mm a", cal).toString();
		return date;
	}
	
	/**
	 * Subclasses implement this to handle a click, receiving the view and its tag as text.
	 */
	protected abstract void onNameClick(View v,String p);
}
