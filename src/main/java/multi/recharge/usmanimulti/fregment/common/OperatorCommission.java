/*
 * Shows the user's commission per operator as soon as the screen opens. On creation it posts
 * userId and token through VolleyService if the network is up; otherwise it shows a toast and asks
 * the Dashboard to switch to a home view. A "Success" reply updates the Dashboard balance and the
 * stored BALANCE from "amount", then refills the shared row list from "data" and sets a new
 * adapter on the ListView. Other replies and Volley errors only show a message.
 */
package multi.recharge.usmanimulti.fregment.common;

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
import multi.recharge.usmanimulti.adopters.OperatorCommissionAdopter;
import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Preferences;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatorCommission extends Fragment implements VolleyResult {

    private CustomLoader loader;
    private VolleyService myVolleyService;
    private Preferences pref;
    ListView historyListView;
    OperatorCommissionAdopter commissionAdopter;
    /**
     * Backing rows for the adapter, each a map with the keys operatorName and commission. The same
     * list instance is handed to every adapter, and it is cleared and refilled on each successful
     * reply.
     */
    ArrayList<HashMap<String, String>> OperatorCommission = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_operator_commission, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        historyListView = (ListView) view.findViewById(R.id.CommissionListView);
        // The request is made on every onCreateView, so each time the view is recreated the list
        // is fetched again.
        if (Utils.isNetworkConnectedAvail(getActivity())) {
            hitCommissionAPI();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();

            // With no network the fragment asks the Dashboard for view 0 for a "Retailer" user and
            // view 1 otherwise, yet still returns its view below.
            if (pref.get("USERTYPE").equals("Retailer")) {
                ((Dashboard) getActivity()).displayView(0);
            } else {
                ((Dashboard) getActivity()).displayView(1);
            }
        }

        return view;
    }

    private void hitCommissionAPI() {
        // Non-cancelable, so it stays until parseJson or volleyError dismisses it.
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        // Same URL shape as the other requests, ending in the operatorCommission resource.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.operatorCommission);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Builds {"RAKUSORECHARGEIT": {userId, token}}. If a put throws, the outer object stays empty
     * because it is wrapped last.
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

    @Override
    public void volleySuccess(String requestType, JSONObject response) {
        parseJson(response);
    }

    private void parseJson(JSONObject response) {
        // Dismissed before parsing, so it goes away on every path, including a reply without the
        // key.
        loader.cancel();

        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {

                    // The balance is updated before the rows are parsed, so a later JSON error in
                    // "data" still leaves the new balance in place.
                    Dashboard.setAmount(resobj.getString("amount"));
                    pref.set("BALANCE", resobj.getString("amount"));

                    // The list is cleared only on a successful reply, so a failure reply keeps the
                    // earlier rows on screen.
                    OperatorCommission.clear();
                    JSONArray historyList = resobj.getJSONArray("data");
                    for (int i = 0; i < historyList.length(); i++) {
                        JSONObject obj = historyList.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("operatorName", obj.getString("operatorName"));
                        // The server's TotalCommission value is stored under the key "commission".
                        map.put("commission", obj.getString("TotalCommission"));
                        OperatorCommission.add(map);
                    }
                    // An empty "data" array sets no adapter, so the ListView keeps whatever
                    // adapter it already had.
                    if (OperatorCommission.size() > 0) {
                        runAdapter();
                    }
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void runAdapter() {

        // The anonymous subclass gives onNameClick an empty body, so that callback does nothing on
        // this screen.
        commissionAdopter = new OperatorCommissionAdopter(getActivity(), OperatorCommission) {

            @Override
            protected void onNameClick(View v, String id) {

            }
        };
        // A fresh adapter is set on each non-empty success, replacing the previous one.
        historyListView.setAdapter(commissionAdopter);


    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // Any Volley error shows one fixed message and leaves the current rows as they are.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
