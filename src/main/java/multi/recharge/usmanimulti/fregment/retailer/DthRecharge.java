/*
 * Takes a DTH operator from a spinner, a DTH number and an amount, validates them on submit and
 * posts them as JSON through VolleyService, with this fragment receiving the reply. onCreateView
 * binds the views, fills the spinner from the dth array and creates the loader and Preferences
 * that the later methods use, so it must run before any tap. A valid tap shows a non-cancelable
 * loader and sends the body from createJsonObejct. volleySuccess hands the reply to parseJson,
 * which on Success updates the dashboard balance and the stored BALANCE, while volleyError shows a
 * fixed message. Both paths hide the loader.
 */
package multi.recharge.usmanimulti.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

public class DthRecharge extends Fragment implements VolleyResult{
    RelativeLayout rlSubmit;
    /**
     * The dth array is expected to hold the placeholder text "Select Operator", which the submit
     * check treats as no choice.
     */
    Spinner spinnerOperator;
    EditText etAmount;
    EditText etDth;
    AutoCompleteTextView etOperator;

    private VolleyService myVolleyService;
    private CustomLoader loader;
    private Preferences pref;

    public DthRecharge() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dth_recharge, container, false);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);
        etAmount = (EditText) view.findViewById(R.id.amount);
        etDth    = (EditText) view.findViewById(R.id.dthNumber);
        spinnerOperator = (Spinner) view.findViewById(R.id.SPoperatorName);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.dth, R.layout.spinner);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinnerOperator.setAdapter(adapter);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());
        setClickListener();
        return view;
    }
    public void setClickListener(){
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: a placeholder operator (which
                // opens the drop-down), a number that Patterns.PHONE rejects, an empty amount,
                // then an amount under 10.
                if(spinnerOperator.getSelectedItem().equals("Select Operator")){
                    Utils.showMessage(getActivity(),"Please select operator name.",200);
                    spinnerOperator.performClick();
                }else if(!Patterns.PHONE.matcher(etDth.getText().toString()).matches()){
                    Utils.showMessage(getActivity(),"Please enter DTH number.",200);
                    etDth.requestFocus();
                }else if(etAmount.getText().toString().isEmpty()){
                    Utils.showMessage(getActivity(),"Please enter amount.",200);
                    etAmount.requestFocus();
                }else if(Integer.parseInt(etAmount.getText().toString()) < 10){
                    Utils.showMessage(getActivity(),"Amount greater than 10.",200);
                }else {
                    if(Utils.isNetworkConnectedAvail(getActivity())){
                        hitRechargeApi();
                    }else {
                        Utils.showMessage(getActivity(),"Please check your internet connection.",200);
                    }
                }
            }
        });
    }
    private void hitRechargeApi(){
        // Made non-cancelable before showing, so back press cannot dismiss the loader while the
        // request runs; parseJson or volleyError hides it.
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        // Built the same way as the other recharge screens: http + server + "/" + apiPath + "/" +
        // mobileRecharge, all from string resources.
        String url = getString(R.string.http)+getString(R.string.server)+"/"+getString(R.string.apiPath)+"/"+getString(R.string.mobileRecharge);

        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }
    /**
     * Builds {"RAKUSORECHARGEIT":{userId, mobile, operator, amount, deviceId, token}}. The DTH
     * number goes under the mobile key, and every value is sent as a string. On a JSONException
     * the trace is printed and the partly filled object is returned.
     */
    public JSONObject createJsonObejct(){
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try{
            json_data.put("userId",pref.get("USERID"));
            json_data.put("mobile",etDth.getText().toString());
            // The operator gets a fixed " - Normal" suffix, so a spinner choice of "Abc" is sent
            // as "Abc - Normal".
            json_data.put("operator", spinnerOperator.getSelectedItem()+" - "+"Normal");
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
            // Hidden before parsing, so the loader is dismissed even when the reply lacks the
            // RAKUSORECHARGEIT key, which is then ignored with no message.
            loader.hide();
            if (response.has("RAKUSORECHARGEIT")) {
                resobj = response.getJSONObject("RAKUSORECHARGEIT");
                // Only an exact "Success" updates the balance. The returned amount becomes both
                // the dashboard figure and the stored BALANCE before the dashboard switches to
                // view 0.
                if (resobj.getString("response").equals("Success")) {
                    Dashboard.setAmount(resobj.getString("amount"));
                    pref.set("BALANCE", resobj.getString("amount"));
                    Utils.showMessage(getActivity(), resobj.getString("message"), 200);
                    ((Dashboard) getActivity()).displayView(0);
                } else {
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            loader.hide();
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
        // Every error gets one fixed message; the VolleyError is not examined.
        Utils.showMessage(getActivity(),"Something is wrong please contact to service provider.",200);
        loader.hide();
    }
}
