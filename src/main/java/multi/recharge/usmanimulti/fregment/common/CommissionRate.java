/*
 * Fragment hosted by Dashboard that fetches the signed-in user's commission rates and lists them
 * by operator and service. onCreateView prepares Preferences and the loader. It then sends the
 * request or, when offline, switches the dashboard to view 0 for a "Retailer" user type and to
 * view 1 for any other type. hitCommissionRateAPI posts the stored user id and token. The reply
 * flows through volleySuccess to parseJson, which also refreshes the shared balance, rebuilds
 * RechargeHistory and attaches a fresh adapter through runAdapter.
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
import multi.recharge.usmanimulti.adopters.CommissionRateAdopter;
import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Preferences;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionRate extends Fragment implements VolleyResult {

    ListView historyListView;
    CommissionRateAdopter rateAdopter;
    private VolleyService myVolleyService;
    private Preferences pref;
    private CustomLoader loader;
    /**
     * One map per rate, keyed operatorName, serviceName and commission. runAdapter hands this same
     * list to the adapter.
     */
    ArrayList<HashMap<String,String>> RechargeHistory = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commission_rate, container, false);

        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        historyListView = (ListView)view.findViewById(R.id.CommissionListView);


        // Runs each time the view is created, so every visit reloads the rates.
        if(Utils.isNetworkConnectedAvail(getActivity()))
        {
            hitCommissionRateAPI();
        }else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                if (pref.get("USERTYPE").equals("Retailer"))
                {
                    ((Dashboard) getActivity()).displayView(0);
                }
                else
                {
                    ((Dashboard) getActivity()).displayView(1);
                }
        }
        return view;
    }

    private void hitCommissionRateAPI() {
        loader.show();
        // Set after show, which leaves only the reply callbacks able to close the loader.
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.commissionRate);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * The body is { wrapperKey: { userId, token } }, with both values read from Preferences at
     * send time.
     */
    public JSONObject createJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userId",pref.get("USERID"));
            json_data.put("token", pref.get("Token"));
            json.put("RAKUSORECHARGEIT", json_data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;

    }


    private void parseJson(JSONObject response) {
        loader.cancel();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success"))
                {
                    // The reply also carries the balance, which is written to Dashboard and to
                    // "BALANCE" before any rate is read.
                    Dashboard.setAmount(resobj.getString("amount"));
                    pref.set("BALANCE",resobj.getString("amount"));
                    RechargeHistory.clear();
                    JSONArray historyList = resobj.getJSONArray("data");
                    // A missing key in any entry throws, and then no adapter is set. Each reply
                    // replaces the rows in RechargeHistory.
                    for (int i = 0; i < historyList.length(); i++) {
                        JSONObject obj = historyList.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        // Server keys are renamed for the adapter: operator_Name becomes
                        // operatorName and commissionPercentage becomes commission.
                        map.put("operatorName", obj.getString("operator_Name"));
                        map.put("serviceName", obj.getString("serviceName"));
                        map.put("commission", obj.getString("commissionPercentage"));
                        RechargeHistory.add(map);
                    }

                    // An empty "data" array sets no adapter.
                    if (RechargeHistory.size()>0)
                    {
                        runAdapter();
                    }
                }
                else {
                    loader.hide();
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void runAdapter(){
        // Built anew on each successful reply. The empty onNameClick makes name taps do nothing.
        rateAdopter=new CommissionRateAdopter(getActivity(),RechargeHistory) {
            @Override
            protected void onNameClick(View v,String id) {
            }
        };
        historyListView.setAdapter(rateAdopter);
    }

    @Override
    public void volleySuccess(String requestType, JSONObject response) {
        parseJson(response);
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // Any request error shows the same message through Utils.showMessage. The loader is closed
        // and the rates are left unchanged.
        Utils.showMessage(getActivity(),"Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
