/*
 * Collects a postpaid operator from a spinner, a number and an amount, checks only that each is
 * chosen or filled, and posts them as JSON through VolleyService with this fragment as the
 * listener. onCreateView binds the views, fills the spinner from the postPaid array and creates
 * the Preferences and loader that the click handler, createJsonObejct and parseJson all use. A
 * valid tap shows a non-cancelable loader and sends the request. The reply reaches parseJson
 * through volleySuccess, or volleyError shows a fixed message, and both paths hide the loader. On
 * Success the returned amount becomes the dashboard balance and the stored BALANCE.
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

public class PostPaid extends Fragment implements VolleyResult{

    AutoCompleteTextView operatorName;

    Spinner spinnerOperator;

    RelativeLayout rlSubmit;

    EditText etAmount;

    EditText etMobile;

    private VolleyService myVolleyService;
    private CustomLoader loader;
    private Preferences pref;

    public PostPaid() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_post_paid, container, false);
        etAmount = (EditText) view.findViewById(R.id.amount);
        etMobile = (EditText) view.findViewById(R.id.number);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);
        // The postPaid array is expected to include the placeholder "Select Operator", which the
        // submit check treats as no choice.
        spinnerOperator = (Spinner) view.findViewById(R.id.SPoperatorName);
        //coding for spinner set entries
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.postPaid, R.layout.spinner);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinnerOperator.setAdapter(adapter);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        setClickListener();
        return view;

    }

    public void setClickListener() {
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first failure with one message and puts focus on that field. Unlike
                // the DTH and mobile screens, there is no number format or minimum amount check
                // here, so any non-empty text is sent.
                if (spinnerOperator.getSelectedItem().equals("Select Operator")) {
                    Utils.showMessage(getActivity(), "Please select operator name.", 200);
                    spinnerOperator.performClick();
                } else if (etMobile.getText().toString().isEmpty()) {
                    Utils.showMessage(getActivity(), "Please enter number.", 200);
                    etMobile.requestFocus();
                } else if (etAmount.getText().toString().isEmpty()) {
                    Utils.showMessage(getActivity(), "Please enter amount.", 200);
                    etAmount.requestFocus();
                } else {
                    // When no network is reported, nothing is sent and the loader stays hidden.
                    if (Utils.isNetworkConnectedAvail(getActivity())) {
                        hitPostPaid();
                    } else {
                        Utils.showMessage(getActivity(), "Please check your internet connection.", 200);
                    }
                }
            }
        });
    }

    private void hitPostPaid() {
        // Made non-cancelable right after showing, so back press cannot dismiss it while the
        // request is open; parseJson or volleyError hides it.
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        // Joined from string resources as http + server + "/" + apiPath + "/" + mobileRecharge.
        // The "USERLOGIN" tag is not read by either callback.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.mobileRecharge);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Builds {"RAKUSORECHARGEIT":{userId, mobile, operator, amount, deviceId, token}}, with the
     * user id and token read from Preferences. On a JSONException the trace is printed and the
     * partial object is returned.
     */
    public JSONObject createJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userId", pref.get("USERID"));
            json_data.put("mobile", etMobile.getText().toString());
            // The spinner item is put as it is, with no " - Normal" suffix, so "Abc" is sent as
            // "Abc".
            json_data.put("operator", spinnerOperator.getSelectedItem());
            json_data.put("amount", etAmount.getText().toString());
            json_data.put("deviceId", Utils.getDeviceID(getActivity()));
            json_data.put("token", pref.get("Token"));
            json.put("RAKUSORECHARGEIT", json_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void parseJson(JSONObject response) {
        JSONObject resobj;
        try {
            // Hidden first, so the loader goes away even when parsing throws into the catch, or
            // when the reply lacks the RAKUSORECHARGEIT key, in which case nothing more happens.
            loader.hide();
            if (response.has("RAKUSORECHARGEIT")) {
                resobj = response.getJSONObject("RAKUSORECHARGEIT");
                // Only an exact "Success" changes the balance; any other value shows the server's
                // message in a long Toast.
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
        // Every error shows this one message; the VolleyError itself is not examined.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
