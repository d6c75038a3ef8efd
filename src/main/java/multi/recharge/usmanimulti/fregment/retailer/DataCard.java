/*
 * Collects an operator, a number and an amount for a data card recharge, checks them when submit
 * is tapped, and posts them as JSON through VolleyService, with this fragment receiving the reply.
 * onCreateView must run first, because it binds the views and creates the Preferences and loader
 * that the click handler, request builder and parser all share. A tap that passes every check
 * shows a blocking loader, builds the body with createJsonObejct and sends it. The reply arrives
 * in volleySuccess or volleyError, and both hide the loader. On a reply marked Success, the new
 * balance is passed to Dashboard and saved under BALANCE, and then the dashboard shows view 0.
 */
package multi.recharge.usmanimulti.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Preferences;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCard extends Fragment implements VolleyResult{
    RelativeLayout rlSubmit;

    EditText etAmount;

    EditText etMobile;

    AutoCompleteTextView operatorName;

    private VolleyService myVolleyService;
    private CustomLoader loader;
    private Preferences pref;
    public DataCard() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_data_card, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);
        etAmount = (EditText) view.findViewById(R.id.amount);
        etMobile = (EditText) view.findViewById(R.id.number);
        operatorName = (AutoCompleteTextView) view.findViewById(R.id.operatorName);
//=================code for auto complete text view operator====================
        // Get the string array
        String[] operator = getResources().getStringArray(R.array.dataCard);
        // Create the adapter and set it to the AutoCompleteTextView
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, operator);
        operatorName.setAdapter(arrayAdapter);
//===============================================================================
        setClickListener();
        return view;
    }

    public void setClickListener(){
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first empty field, so each tap shows
                // one message and puts focus on that field. Only emptiness is tested, so any
                // non-empty number or amount is sent as typed.
                if(operatorName.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(),"Please enter operator name.",Toast.LENGTH_SHORT).show();
                    operatorName.requestFocus();
                }else if(etMobile.getText().toString().isEmpty()){
                    Utils.showMessage(getActivity(),"Please enter number.",200);
                    etMobile.requestFocus();
                }else if(etAmount.getText().toString().isEmpty()){
                    Utils.showMessage(getActivity(),"Please enter amount.",200);
                    etAmount.requestFocus();
                }else {
                    // When no network is reported, no request is made and the loader never shows.
                    if(Utils.isNetworkConnectedAvail(getActivity())){
                        hitDataCarge();
                    }else {
                        Utils.showMessage(getActivity(),"Please check your internet connection.",200);
                    }
                }
            }
        });
    }

    private void hitDataCarge(){
        // The loader stays up until parseJson or volleyError hides it, and being non-cancelable it
        // cannot be dismissed by back press while the request runs.
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        // The address is joined from string resources as http + server + "/" + apiPath + "/" +
        // mobileRecharge. The "USERLOGIN" tag passed next is not read by volleySuccess or
        // volleyError.
        String url = getString(R.string.http)+getString(R.string.server)+"/"+getString(R.string.apiPath)+"/"+getString(R.string.mobileRecharge);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Wraps the fields in one object under the RAKUSORECHARGEIT key, e.g.
     * {"RAKUSORECHARGEIT":{"userId":…,"operator":…,"mobile":…,"amount":"50",…}}, where the amount
     * goes as the typed string, not a number. The user id and token are read from Preferences. If
     * a put throws, the trace is printed and the object built so far is returned.
     */
    public JSONObject createJsonObejct(){
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try{
            json_data.put("userId",pref.get("USERID"));
            json_data.put("operator",operatorName.getText().toString());
            json_data.put("mobile",etMobile.getText().toString());
            json_data.put("amount",etAmount.getText().toString());
            json_data.put("deviceId", Utils.getDeviceID(getActivity()));
            json_data.put("token",pref.get("Token"));
            json.put("RAKUSORECHARGEIT",json_data);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return  json;
    }
    private void parseJson(JSONObject response) {
        JSONObject resobj;
        try {
            // Hiding first means the loader is gone whatever follows. A reply without the
            // RAKUSORECHARGEIT key is dropped with no message, and a malformed one ends in the
            // catch with an error toast.
            loader.hide();
            if (response.has("RAKUSORECHARGEIT")) {
                resobj = response.getJSONObject("RAKUSORECHARGEIT");
                // Only the exact string "Success" counts; any other value shows the server's
                // message and leaves the balance untouched.
                if (resobj.getString("response").equals("Success")) {
                    // The returned amount is taken as the new balance: it updates the dashboard
                    // display and is also stored under BALANCE in Preferences.
                    Dashboard.setAmount(resobj.getString("amount"));
                    pref.set("BALANCE", resobj.getString("amount"));
                    Utils.showMessage(getActivity(), resobj.getString("message"), 200);
                    ((Dashboard) getActivity()).displayView(0);
                } else {
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleySuccess(String requestType, JSONObject response) {
        parseJson(response);
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // Every transport or server error gets the same fixed message; the VolleyError is not
        // inspected.
        Utils.showMessage(getActivity(),"Something is wrong please contact to service provider.",200);
        loader.hide();
    }
    /**
     * Returns to the dashboard's view 0, so the hosting activity must be a Dashboard or the cast
     * fails.
     */
    public void onBackPressed(){
        ((Dashboard) getActivity()).displayView(0);
    }
}
