/*
 * Fragment hosted by Dashboard that fetches the signed-in user's balance requests and lists them.
 * onCreateView builds the Preferences store and the loader. It then either sends the request or,
 * when offline, switches the dashboard to view 0 for a "Retailer" user type and to view 1 for any
 * other type. hitBalanceRequestList posts the stored user id and token. volleySuccess passes the
 * reply to parseJson, which updates the shared balance, refills RequestHistory and attaches a
 * fresh adapter through runAdapter. The casts to Dashboard require the host activity to be a
 * Dashboard.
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
import multi.recharge.usmanimulti.adopters.BalanceRequestListAdopter;
import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Preferences;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceRequestList extends Fragment implements VolleyResult {

    ListView historyListView;
    ImageView imgAdd;
    BalanceRequestListAdopter historyAdopter;
    private VolleyService myVolleyService;
    private Preferences pref;
    private CustomLoader loader;
    /**
     * Rows for the list, one map per request keyed requestId, dateTime, requestAmount, status,
     * adminRemark and bank_name. runAdapter hands this same list to the adapter.
     */
    ArrayList<HashMap<String,String>> RequestHistory = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.balance_request_list, container, false);

        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
         historyListView = (ListView)view.findViewById(R.id.BalanceRequestList);
         imgAdd = (ImageView)view.findViewById(R.id.AddNew);
        // Asks the host Dashboard to display view 13.
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard) getActivity()).displayView(13);
            }
        });


        // The request is sent each time the view is created, so coming back to this fragment
        // reloads the list.
        if(Utils.isNetworkConnectedAvail(getActivity()))
        {
            hitBalanceRequestList();
        }else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();

            if (pref.get("USERTYPE").equals("Retailer"))
            {
                ((Dashboard) getActivity()).displayView(0);
            }
            else {
                ((Dashboard) getActivity()).displayView(1);
            }
        }
        return view;
    }

    private void hitBalanceRequestList() {
        loader.show();
        // Setting this after show still applies, which leaves only the reply callbacks able to
        // close the loader.
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.balanceRequestList);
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
                    // The balance goes to the Dashboard display and to the "BALANCE" preference
                    // before the rows are read, so it is kept even if a later row throws.
                    Dashboard.setAmount(resobj.getString("amount"));
                    pref.set("BALANCE",resobj.getString("amount"));
                    RequestHistory.clear();
                    JSONArray historyList = resobj.getJSONArray("data");
                    for (int i = 0; i < historyList.length(); i++) {
                        JSONObject obj = historyList.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        // getString throws on any missing key. That stops the loop and skips
                        // runAdapter, leaving only the rows read so far in the list.
                        map.put("requestId", obj.getString("requestId"));
                        map.put("dateTime", obj.getString("dateTime"));
                        map.put("requestAmount", obj.getString("requestAmount"));
                        map.put("status", obj.getString("status"));
                        map.put("adminRemark", obj.getString("adminRemark"));
                        map.put("bank_name", obj.getString("bank_name"));
                        // Rows are appended to RequestHistory, which is cleared above for each reply.
                        RequestHistory.add(map);
                    }

                    // An empty "data" array sets no adapter.
                    if (RequestHistory.size()>0)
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
        // A new adapter is built on every successful reply. Its onNameClick is empty, so tapping a
        // row's name does nothing here.
        historyAdopter=new BalanceRequestListAdopter(getActivity(),RequestHistory) {
            @Override
            protected void onNameClick(View v,String id) {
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
        // Any request error gets the same message. The loader is closed and the list is left
        // unchanged.
        Utils.showMessage(getActivity(),"Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
