/*
 * Handles a mobile recharge form in which an operator picked from a spinner, a mobile number and
 * an amount are checked on submit and posted as JSON through VolleyService, with this fragment as
 * the result listener. onCreateView creates the Preferences and loader, fills the spinner from the
 * operator array and binds the fields before wiring the click handler, so every later method
 * relies on it having run. A valid tap shows a non-cancelable loader and sends the body from
 * createJsonObejct. The reply goes through volleySuccess to parseJson, which on Success passes the
 * returned amount to the dashboard and BALANCE and returns to view 0. Feedback here uses Toasts
 * rather than Utils.showMessage.
 */
package multi.recharge.usmanimulti.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class MobileRecharge extends Fragment implements VolleyResult{
    RelativeLayout rlSubmit;
    EditText etAmount;
    Spinner spOperator;
    EditText etMobile;

    private VolleyService myVolleyService;
    private CustomLoader loader;
    private Preferences pref;
    public MobileRecharge() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mobile_recharge, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        spOperator = (Spinner) view.findViewById(R.id.SPoperatorName);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.operator, R.layout.spinner);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spOperator.setAdapter(adapter);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);
        etAmount = (EditText) view.findViewById(R.id.Amount);
        spOperator = (Spinner) view.findViewById(R.id.SPoperatorName);
        etMobile = (EditText) view.findViewById(R.id.mobileNo);
        setClickListener();
        return view;
    }

    public void setClickListener(){
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure, in this order: the placeholder "Select
                // Operator" (which opens the spinner), a number that Patterns.PHONE rejects, a
                // number that is not exactly 10 characters, an empty amount, then an amount below
                // 10.
                if (spOperator.getSelectedItem().equals("Select Operator")) {
                    Toast.makeText(getActivity(), "Please select operator name.", Toast.LENGTH_SHORT).show();
                    spOperator.performClick();
                } else if (!Patterns.PHONE.matcher(etMobile.getText().toString()).matches()) {
                    Toast.makeText(getActivity(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                    etMobile.requestFocus();
                } else if (etMobile.getText().toString().length() != 10) {
                    Toast.makeText(getActivity(), "Please enter valid mobile number.", Toast.LENGTH_SHORT).show();
                    etMobile.requestFocus();
                }else if (etAmount.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter amount.", Toast.LENGTH_SHORT).show();
                    etAmount.requestFocus();
                } else if (Integer.parseInt(etAmount.getText().toString()) < 10) {
                    Toast.makeText(getActivity(), "Amount greater or equal to 10.", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a reported network, the loader is never shown and nothing is sent.
                    if (Utils.isNetworkConnectedAvail(getActivity())) {
                        hitRechargeApi();
                    } else {
                        Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    private void hitRechargeApi(){
        // Made non-cancelable first and then shown, so back press cannot dismiss it; parseJson or
        // volleyError hides it.
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        // The address is joined from resources as http + server + "/" + apiPath + "/" +
        // mobileRecharge. The "USERLOGIN" tag passed below is ignored by both callbacks.
        String url = getString(R.string.http)+getString(R.string.server)+"/"+getString(R.string.apiPath)+"/"+getString(R.string.mobileRecharge);

        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }
    /**
     * Produces {"RAKUSORECHARGEIT":{userId, mobile, operator, amount, deviceId, token}} with every
     * value a string. The user id and token are read from Preferences. On a JSONException the
     * trace is printed and the partial object is returned.
     */
    public JSONObject createJsonObejct(){
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try{
            json_data.put("userId",pref.get("USERID"));
            json_data.put("mobile",etMobile.getText().toString());
            // Appends " - Normal" to the selection, e.g. "Abc" is sent as "Abc - Normal".
            json_data.put("operator", spOperator.getSelectedItem()+" - "+"Normal");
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
            // Hiding before anything else means the loader is gone even when parsing throws, or
            // when the reply has no RAKUSORECHARGEIT key, in which case nothing else happens.
            loader.hide();
            if (response.has("RAKUSORECHARGEIT")) {
                resobj = response.getJSONObject("RAKUSORECHARGEIT");
                // Only the exact string "Success" counts. The returned amount then replaces the
                // dashboard balance and the stored BALANCE, a short Toast shows the server's
                // message and the dashboard switches to view 0.
                if (resobj.getString("response").equals("Success")) {
                    Dashboard.setAmount(resobj.getString("amount"));
                    pref.set("BALANCE", resobj.getString("amount"));
                    loader.hide();
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_SHORT).show();
                    ((Dashboard) getActivity()).displayView(0);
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

    /**
     * Sends the user back to the dashboard's view 0; the hosting activity must be a Dashboard for
     * the cast to hold.
     */
    public void onBackPressed(){
        ((Dashboard) getActivity()).displayView(0);
    }

    @Override
    public void volleySuccess(String requestType, JSONObject response) {
       parseJson(response);
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // All failures share one fixed message; the VolleyError is not inspected.
        Toast.makeText(getActivity(), "Something is wrong please contact to service provider.", Toast.LENGTH_SHORT).show();
        loader.hide();
    }
}
