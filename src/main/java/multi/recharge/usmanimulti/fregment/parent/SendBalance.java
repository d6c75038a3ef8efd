/*
 * Sends balance from the current user to another user identified by mobile number, with an amount
 * and a remark. onCreateView binds the fields and may prefill them from the PAYMENTMOBILE and
 * PAYMENTAMOUNT preferences. The Submit handler checks the fields and the network, then posts to
 * the balance-transfer endpoint. The reply reaches parseJson through volleySuccess; on success it
 * shows the server message and switches the Dashboard to view 1.
 */
package multi.recharge.usmanimulti.fregment.parent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class SendBalance extends Fragment implements VolleyResult {
    RelativeLayout rlSubmit;
    /**
     * Static, so each onCreateView points these at the newest fragment's views.
     */
    public static EditText etMobile;
    public static EditText etAmount;
    public static EditText etRemark;
    private Preferences pref;
    private CustomLoader loader;
    private VolleyService myVolleyService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_balance,
                container, false);

        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);
        etAmount = (EditText) view.findViewById(R.id.amountPayment);
        etMobile = (EditText) view.findViewById(R.id.mobilePayment);
        etRemark = (EditText) view.findViewById(R.id.remark);
        // Prefill a payment passed in through preferences, then clear it
        if (!pref.get("PAYMENTMOBILE").equals("")){
            etMobile.setText(pref.get("PAYMENTMOBILE"));
            etAmount.setText(pref.get("PAYMENTAMOUNT"));
            pref.set("PAYMENTMOBILE", "");
            pref.commit();
            etRemark.requestFocus();
        }
        setClickListioner();
        return view;
    }

    public void setClickListioner() {
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a minimum length is checked: "98765432101" (11 characters) passes, and
                // non-digits are not rejected here. Amount is only checked for being non-empty.
                if (etMobile.getText().toString().length() < 10) {
                    Utils.showMessage(getActivity(), "Please enter user mobile number.", 200);
                } else if (etAmount.getText().toString().isEmpty()) {
                    Utils.showMessage(getActivity(), "Please enter amount.", 200);
                } else if (Utils.isNetworkConnectedAvail(getActivity())) {
                    hitBalanceTransferAPI();

                } else {
                    Utils.showMessage(getActivity(), "Please check your internet connection.", 200);
                }
            }
        });
    }

    private void hitBalanceTransferAPI() {
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(SendBalance.this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" +getString(R.string.balTransfer);
        // The tag is not read by volleySuccess, which always hands the reply to parseJson.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Body is {"RAKUSORECHARGEIT": {userId, creditUserId, amount, remark, token}}, with the
     * entered mobile number sent as creditUserId. A JSONException is only printed.
     */
    public JSONObject createJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userId",pref.get("USERID"));
            json_data.put("creditUserId",etMobile.getText().toString());
            json_data.put("amount",etAmount.getText().toString());
            json_data.put("remark",etRemark.getText().toString());
            json_data.put("token",pref.get("Token"));
            json.put("RAKUSORECHARGEIT",json_data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The loader is hidden before parsing. A non-"Success" response shows the server message and
     * keeps the form filled for another attempt.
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

    @Override
    public void volleyError(String requestType, VolleyError error) {
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
