/*
 * Fetches the user's complaint history from the server when the fragment is created and shows it
 * in a list; when offline, a toast is shown instead. The request posts the stored user ID and
 * token. volleySuccess passes every reply to parseJson, which updates the shown balance, rebuilds
 * RequestHistory from the data array and attaches a new SendComplainListAdopter. The add icon
 * switches the Dashboard to view 9.
 */
package multi.recharge.usmanimulti.fregment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.adopters.SendComplainListAdopter;
import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Preferences;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendComplainList extends Fragment implements VolleyResult{
    ListView historyListView;
    ImageView imgAdd;
    SendComplainListAdopter sendComplainAdopter;
    private CustomLoader loader;
    private VolleyService myVolleyService;
    /**
     * Holds one map per complaint, keyed rechargeId, complain, solveDate, adminRemark, status and
     * dateTime; runAdapter passes it to the adapter.
     */
    ArrayList<HashMap<String, String>> RequestHistory = new ArrayList<>();
    private Preferences pref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_complain_list, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        historyListView = (ListView)view.findViewById(R.id.BalanceRequestList);
        imgAdd = (ImageView)view.findViewById(R.id.AddNew);
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard) getActivity()).displayView(9);
            }
        });
        // When offline, no request is made and the Dashboard switches to view 0 for a Retailer or
        // view 1 otherwise; the view is still returned.
        if (Utils.isNetworkConnectedAvail(getActivity())) {
            hitBalanceRequestList();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            if(pref.get("USERTYPE").equals("Retailer")) {
                ((Dashboard) getActivity()).displayView(0);
            }else {
                ((Dashboard) getActivity()).displayView(1);
            }
        }
        return view;
    }
    private void hitBalanceRequestList() {
        // The loader stays up until parseJson cancels it or volleyError hides it.
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/"
                + getString(R.string.apiPath) + "/" + getString(R.string.sendComplainList);
        // The USERLOGIN tag is never checked, because volleySuccess sends every reply to
        // parseJson.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Puts the user ID and token under the wrapper key; a JSONException only prints its trace, and
     * the object is still returned.
     */
    public JSONObject createJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();

        try {
            json_data.put("userId", pref.get("USERID"));
            json_data.put("token", pref.get("Token"));
            json.put("RAKUSORECHARGEIT", json_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Cancelling the loader first closes it on every path, including a reply that lacks the
     * wrapper key.
     */
    private void parseJson(JSONObject response) {
        loader.cancel();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {
                    Dashboard.setAmount(resobj.getString("amount"));
                    pref.set("BALANCE",resobj.getString("amount"));
                    HashMap<String, String> map;
                    // Clearing before the loop makes a repeated reply replace the rows instead of
                    // adding to them.
                    RequestHistory.clear();
                    JSONArray historyList=resobj.getJSONArray("data");
                    for(int i=0;i<historyList.length();i++) {
                        JSONObject obj = historyList.getJSONObject(i);
                        map = new HashMap<>();
                        map.put("rechargeId", obj.getString("rechargeId"));
                        map.put("complain",obj.getString("complain"));
                        map.put("solveDate", obj.getString("solveDate"));
                        map.put("adminRemark", obj.getString("adminRemark"));
                        map.put("status", obj.getString("status"));
                        map.put("dateTime", obj.getString("dateTime"));
                        // Rows are appended to RequestHistory, which lives as long as this
                        // fragment instance and is cleared above for each reply.
                        RequestHistory.add(map);
                    }
                    // With an empty data array no adapter is set, so the list keeps its earlier
                    // adapter, or has none on the first load.
                    if (RequestHistory.size() > 0) {
                        runAdapter();
                    }

                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            // A missing field in any entry stops the loop at that entry; rows read so far stay in
            // RequestHistory but are not shown, because runAdapter is skipped.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Each call builds a new adapter over RequestHistory and sets it on the list; onNameClick is
     * overridden with an empty body, so taps reported through it have no effect.
     */
    public void runAdapter(){

        sendComplainAdopter = new SendComplainListAdopter(getActivity(), RequestHistory) {

            @Override
            protected void onNameClick(View v, String id) {

            }
        };
        historyListView.setAdapter(sendComplainAdopter);
    }
    @Override
    public void volleySuccess(String requestType, JSONObject response) {
        parseJson(response);
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // On any error the loader is hidden, and RequestHistory and the list keep their earlier
        // contents.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider." ,200 );
        loader.hide();
    }
}
