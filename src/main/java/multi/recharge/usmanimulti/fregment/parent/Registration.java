/*
 * Collects a name, mobile number, address and pin code, checks them in order and posts them to the
 * add-user endpoint. onCreateView binds the views and installs the Submit handler. The handler
 * calls hitAddRetailerApi only when every check passes and the network is up. The reply goes
 * through volleySuccess to parseJson, which on success shows the server message and returns the
 * Dashboard to view 1.
 */
package multi.recharge.usmanimulti.fregment.parent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Registration extends Fragment implements VolleyResult {
    EditText etName;
    EditText etMobile;
    EditText etAddress;
    EditText etPincode;
    RelativeLayout rlSubmit;
    /**
     * String.matches must match the whole text, so only exactly six digits pass: "560001" is
     * accepted; "56001" and "560 001" are not.
     */
    String pin = "[0-9]{6}";
    /**
     * Static, so every instance shares the object last assigned in onCreateView.
     */
    private static Preferences pref;
    private CustomLoader loader;
    private static VolleyService myVolleyService;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration,
                container, false);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        etName = (EditText) view.findViewById(R.id.name);
        etMobile = (EditText) view.findViewById(R.id.mobile);
        etAddress = (EditText) view.findViewById(R.id.address);
        etPincode = (EditText) view.findViewById(R.id.pincode);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);
        pref = new Preferences(getActivity());

        setClickListener();

        return view;
    }

    private void setClickListener() {
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure, which shows one message and
                // focuses that field. isEmpty means a name of only spaces passes.
                if (etName.getText().toString().isEmpty()) {
                    Utils.showMessage(getActivity(), "Please enter name.", 200);
                    etName.requestFocus();
                } else if (!Patterns.PHONE.matcher(etMobile.getText().toString())
                        .matches()) {
                    Utils.showMessage(getActivity(), "Please enter mobile no.", 200);
                    etMobile.requestFocus();
                } else if (etMobile.getText().toString()
                        .length() != 10) {
                    Utils.showMessage(getActivity(),
                            "Please enter valid mobile no.", 200);
                    etMobile.requestFocus();
                } else if (etAddress.getText().toString().isEmpty()) {
                    Utils.showMessage(getActivity(), "Please enter address.", 200);
                    etAddress.requestFocus();
                } else if (!etPincode.getText().toString()
                        .matches(pin)) {
                    Utils.showMessage(getActivity(), "Please enter valid pin code.", 200);
                    etPincode.requestFocus();
                } else if (Utils.isNetworkConnectedAvail(getActivity())) {
                    hitAddRetailerApi();

                } else {
                    Utils.showMessage(getActivity(),
                            "Please check your internet connection.", 200);
                }

            }
        });
    }

    /**
     * The tag "USERLOGIN" is passed, but volleySuccess ignores tags and always calls parseJson.
     */
    private void hitAddRetailerApi() {
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(Registration.this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.addUser);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Body is {"RAKUSORECHARGEIT": {userId, companyName, mobile, address, pincode, token}}; the
     * name field is sent as companyName. A JSONException is only printed.
     */
    public JSONObject createJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userId", pref.get("USERID"));
            json_data.put("companyName", etName.getText().toString());
            json_data.put("mobile", etMobile.getText().toString());
            json_data.put("address", etAddress.getText().toString());
            json_data.put("pincode", etPincode.getText().toString());
            json_data.put("token", pref.get("Token"));
            json.put("RAKUSORECHARGEIT", json_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The loader is hidden first. A reply without the wrapper key does nothing more; a failure
     * response or a missing field ends in a toast.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {
                    Utils.showMessage(getActivity(), resobj.getString("message"), 200);
                    ((Dashboard)getActivity()).displayView(1);

                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loader.hide();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void volleySuccess(String requestType, JSONObject response) {
        parseJson(response);

    }

    /**
     * Any network or server error shows one generic message and hides the loader.
     */
    @Override
    public void volleyError(String requestType, VolleyError error) {
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
