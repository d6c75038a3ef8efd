/*
 * Searches the user's recharge history by mobile number and lists the matches. A search starts
 * either from a tap on the search icon or from Enter or D-pad center in the number field. Both
 * paths check that the number is non-empty and the network is up, then post userId, mobileNumber
 * and token through VolleyService. A "Success" reply updates the Dashboard balance and stored
 * BALANCE, fills RechargeHistory with six-field rows and sets a new adapter. Every reply first
 * clears the list and then notifies any existing adapter. Opening the screen makes no request;
 * without a network it only toasts and switches the Dashboard to a home view.
 */
package multi.recharge.usmanimulti.fregment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.adopters.SearchRechargeAdopter;
import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Preferences;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecharge extends Fragment implements VolleyResult {

    private CustomLoader loader;
    private VolleyService myVolleyService;
    private Preferences pref;
    ListView historyListView;
    SearchRechargeAdopter historyAdopter;
    /**
     * Rows shown by the adapter, each a map with the keys rechargeId, mobileNumber, amount,
     * status, addDate and operatorName. The adapter gets this same list instance, so clearing it
     * here also empties what that adapter holds.
     */
    ArrayList<HashMap<String, String>> RechargeHistory = new ArrayList<>();
    EditText etMobile;
    ImageView imgSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_recharge, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        historyListView = (ListView) view.findViewById(R.id.HistoryListView);
        etMobile = (EditText) view.findViewById(R.id.Mobile);
        imgSearch = (ImageView) view.findViewById(R.id.Search);
        // On a tap, the empty check comes before the network check, so an empty field never
        // triggers a request.
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etMobile.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isNetworkConnectedAvail(getActivity())) {
                    Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    hitSearchRechargeAPI();
                }
            }
        });
        etMobile.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only key-down events act, so one Enter press (down then up) sends a single
                // request rather than two.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (etMobile.getText().toString().isEmpty()) {
                                Toast.makeText(getActivity(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                                // After the toast the soft keyboard is shown again so the user can
                                // type the number.
                                Utils.ShowKeyboard(getActivity());
                            } else if (Utils.isNetworkConnectedAvail(getActivity())) {
                                hitSearchRechargeAPI();
                            } else {
                                Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                            }
                            // Returning true consumes Enter and D-pad center so the EditText does
                            // not also act on them. Every other key, and every key-up, returns
                            // false and is handled normally.
                            return true;
                    }
                }
                return false;
            }
        });
        // No search is made here; this only sends the user back to Dashboard view 0 for a
        // "Retailer" user and view 1 otherwise when the network is down.
        if (!Utils.isNetworkConnectedAvail(getActivity())) {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            if (pref.get("USERTYPE").equals("Retailer")) {
                ((Dashboard) getActivity()).displayView(0);
            } else {
                ((Dashboard) getActivity()).displayView(1);
            }
        }

        return view;
    }

    private void hitSearchRechargeAPI() {
        loader.show();
        // Non-cancelable, so it stays up until parseJson or volleyError dismisses it.
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        // Same URL shape as the other requests, ending in the searchRecharge resource.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.searchRecharge);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Builds {"RAKUSORECHARGEIT": {userId, mobileNumber, token}}. The outer object is wrapped
     * last, so a put failure returns it empty.
     */
    public JSONObject createJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userId", pref.get("USERID"));
            // The number is sent exactly as typed; the only check made before sending is that it
            // is non-empty.
            json_data.put("mobileNumber", etMobile.getText().toString());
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
        // Dismissed before parsing, so it goes away on every path; the failure branch also calls
        // hide.
        loader.cancel();
        // Clearing before the try means every reply empties the previous results, including a
        // failure reply or one without the key.
        RechargeHistory.clear();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {

                    // The balance is applied before the rows, so it stays updated even if a row
                    // later fails to parse.
                    Dashboard.setAmount(resobj.getString("amount"));
                    pref.set("BALANCE", resobj.getString("amount"));

                    JSONArray historyList = resobj.getJSONArray("data");
                    // Each row needs all six fields. A missing one throws JSONException, ends the
                    // loop and shows the error toast. The rows parsed before it stay in the list,
                    // but no new adapter is set.
                    for (int i = 0; i < historyList.length(); i++) {
                        JSONObject obj = historyList.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("rechargeId", obj.getString("rechargeId"));
                        map.put("mobileNumber", obj.getString("mobileNumber"));
                        map.put("amount", obj.getString("amount"));
                        map.put("status", obj.getString("status"));
                        map.put("addDate", obj.getString("addDate"));
                        map.put("operatorName", obj.getString("operatorName"));
                        RechargeHistory.add(map);
                    }
                    // With zero rows no new adapter is created. The old adapter, if any, is
                    // refreshed below and shows an empty list.
                    if (RechargeHistory.size() > 0) {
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
        // The list was cleared above, so an adapter from an earlier search is told of the change,
        // whatever the reply held.
        if (historyAdopter != null) {
            historyAdopter.notifyDataSetChanged();
        }
    }

    public void runAdapter() {
        // Each non-empty result replaces historyAdopter, which is the adapter the later
        // notifyDataSetChanged call in parseJson refreshes.
        historyAdopter = new SearchRechargeAdopter(getActivity(), RechargeHistory) {

            @Override
            protected void onNameClick(View v, String id) {

            }
        };
        historyListView.setAdapter(historyAdopter);
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // The list is cleared only in parseJson, so a Volley error leaves the previous search
        // results on screen.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
