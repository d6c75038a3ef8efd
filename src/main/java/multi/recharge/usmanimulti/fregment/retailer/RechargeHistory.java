/*
 * Loads and lists the logged-in user's recharge history. If a connection is available on view
 * creation, the stored user id and token are posted to the history endpoint through VolleyService
 * while a loader blocks the screen; otherwise a toast is shown and Dashboard switches to screen 0.
 * Volley answers through the VolleyResult callbacks: on success the response fills the shared
 * RechargeHistory list, the balance goes to Dashboard and Preferences, and a
 * RechargeHistoryAdopter is bound to the list view.
 */
package multi.recharge.usmanimulti.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.adopters.RechargeHistoryAdopter;
import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.library.Constants;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Preferences;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistory extends Fragment implements VolleyResult {

    private Preferences pref;
    private CustomLoader loader;
    private VolleyService myVolleyService;
    /**
     * One map per history row, keyed rechargeId, mobileNumber, amount, status, addDate and
     * operatorName; the field shares the class name, so RechargeHistory.this means the fragment
     * while RechargeHistory.clear() means this list.
     */
    ArrayList<HashMap<String, String>> RechargeHistory = new ArrayList<>();
    RechargeHistoryAdopter historyAdopter;
    ListView historyListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recharge_history, container, false);
        pref = new Preferences(getActivity());

        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        historyListView = (ListView) view.findViewById(R.id.HistoryListView);

        // Without a connection no request is sent, yet the inflated view is still returned.
        if (Utils.isNetworkConnectedAvail(getActivity())) {
            hitHistoryApi();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            ((Dashboard) getActivity()).displayView(0);
        }

        return view;
    }


    private void hitHistoryApi() {

        loader.show();
        // The loader cannot be dismissed by the user; it is closed only in parseJson or
        // volleyError.
        loader.setCancelable(false);

        myVolleyService = new VolleyService(RechargeHistory.this, getActivity());

        // Built from string resources as http + server + "/" + apiPath + "/" + rechargeHistory.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.rechargeHistory);

        // The "USERLOGIN" tag comes back as requestType, which both callbacks here ignore.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Produces {APP_NAME: {"userId": ..., "token": ...}}; if a put throws, the partly filled
     * object is still returned.
     */
    public JSONObject createJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userId", pref.get(Constants.USERID));
            json_data.put("token", pref.get(Constants.Token));
            json.put(Constants.APP_NAME, json_data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    private void parseJson(JSONObject response) {

        //time to cancel the progress dialog
        loader.cancel();
        // When the response has no APP_NAME key, nothing else happens: the list and screen stay as
        // they were.
        JSONObject resobj;
        try {

            if(response.has(Constants.APP_NAME))
            {
                resobj = response.getJSONObject(Constants.APP_NAME);

                // Only the exact, case-sensitive string "Success" counts as success.
                if(resobj.getString("response").equals("Success"))
                {
                    Dashboard.setAmount(resobj.getString("amount"));
                    pref.set(Constants.BALANCE, resobj.getString("amount"));

                    // Cleared before refilling so a repeated response does not duplicate rows; if
                    // any row lacks a field, getString throws, the catch shows the error, and
                    // earlier rows stay in the list without an adapter being bound.
                    RechargeHistory.clear();
                    JSONArray historyList = resobj.getJSONArray("data");

                    for (int i = 0; i < historyList.length(); i++) {

                        JSONObject obj = historyList.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("rechargeId", obj.getString("rechargeId"));
                        map.put("mobileNumber", obj.getString("mobileNumber"));
                        map.put("amount", obj.getString("amount"));
                        map.put("status", obj.getString("status"));
                        map.put("addDate", obj.getString("addDate"));
                        map.put("operatorName", obj.getString("operatorName"));

                        RechargeHistory.add(map);
                    }

                    // An empty data array binds no adapter, so the list view keeps what it last
                    // showed.
                    if (RechargeHistory.size() > 0)
                    {
                        runAdapter();
                    }
                }else{

                    loader.hide();
                    //if message coming a error
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }


    public void runAdapter() {
        // A new adapter is created over the same list on each success; onNameClick has an empty
        // body, so name taps do nothing here.
        historyAdopter = new RechargeHistoryAdopter(getActivity(), RechargeHistory) {
            @Override
            protected void onNameClick(View v, String operatorSelected){
            }
        };

        historyListView.setAdapter(historyAdopter);

    }


    @Override
    public void volleySuccess(String requestType, JSONObject response) {

        parseJson(response);
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {

        // Any network or server error gets the same generic message, and the loader is closed.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
