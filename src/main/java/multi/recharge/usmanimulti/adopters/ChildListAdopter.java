/*
 * Lists child accounts from a shared static list, one row each with balance, mobile number, agent
 * name, date added and status. getView fills a recycled or new user_list_row from each map and
 * shows the date exactly as stored, with no conversion. The status picks a text color for three
 * known values. Subclasses implement onNameClick, which clickListener calls with the clicked view
 * and its tag as text.
 */
package multi.recharge.usmanimulti.adopters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.library.CustomTextView;
import multi.recharge.usmanimulti.library.Preferences;

public abstract class ChildListAdopter extends BaseAdapter {


    CustomTextView txtAmount, txtDate, txtMobile,txtStatus,txtAgentName;
    /**
     * Static, so every instance reads the list passed to the most recent constructor.
     */
    public static ArrayList<HashMap<String, String>> ChildData;
    long count = 0;
    Context context;
    Preferences pref;
    RelativeLayout rlClick;
    LinearLayout llRow;
    public View.OnClickListener clickListener;

    public ChildListAdopter(Context context, ArrayList<HashMap<String, String>> ChildData) {
        this.context = context;
        pref = new Preferences(context);
        ChildListAdopter.ChildData = ChildData;
        clickListener = new View.OnClickListener() {

            public void onClick(View v) {

                // String.valueOf turns a view without a tag into "null".
                onNameClick(v, String.valueOf(v.getTag()));

            }
        };
    }

    public int getCount() {
        return ChildData.size();
    }

    public Object getItem(int position) {
        return ChildData.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids only match accounts while the list order holds.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // First let's verify the convertView is not null
        if (convertView == null) {
            // This a new view we inflate the new layout
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated only when no recycled view is offered; a reused view is refilled by the
            // setters below.
            v = inflater.inflate(R.layout.user_list_row, null);
        }

        txtAmount = (CustomTextView) v.findViewById(R.id.Amount);
        txtDate = (CustomTextView) v.findViewById(R.id.Date);
        txtMobile = (CustomTextView) v.findViewById(R.id.Mobile);
        txtAgentName = (CustomTextView) v.findViewById(R.id.AgentName);
        txtStatus = (CustomTextView) v.findViewById(R.id.Status);

        llRow = (LinearLayout) v.findViewById(R.id.listRow);

        // The balance is shown as stored, with no currency sign added.
        txtAmount.setText(ChildData.get(position).get("currentBalance"));

        txtMobile.setText(ChildData.get(position).get("mobileNumber"));

        // Shown as raw text; unlike the history adapters this value is not passed through a date
        // formatter.
        txtDate.setText(ChildData.get(position).get("addDate"));

        txtStatus.setText(ChildData.get(position).get("status"));


        txtAgentName.setText(ChildData.get(position).get("agentName"));
        // Each map must hold "status", since equals is called on it; any value besides Delete,
        // Activate and Deactivate sets no color and keeps the one the view last had.
        if (ChildData.get(position).get("status").equals("Delete")){
            txtStatus.setTextColor(Color.parseColor("#f2f21004"));
        }else if (ChildData.get(position).get("status").equals("Activate")){
            txtStatus.setTextColor(Color.parseColor("#FF068C5B"));
        }else if (ChildData.get(position).get("status").equals("Deactivate")){
            txtStatus.setTextColor(Color.parseColor("#efdc05"));
        }

        return v;
    }

    protected abstract void onNameClick(View view, String position);

}
