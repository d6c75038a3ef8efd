/*
 * Lets the user file a complaint about a recharge and sends it to the server. Tapping Submit
 * checks the recharge id, the complaint text and the network, then posts a JSON body built from
 * those fields, the spinner choice and stored user data through VolleyService. The reply comes
 * back to this fragment through the VolleyResult callbacks. A "Success" reply shows the server
 * message and switches the Dashboard back to a home view, and any other outcome only shows a
 * message. The loader is shown for the length of the request and hidden in both callbacks.
 */
package multi.recharge.usmanimulti.fregment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class Complain extends Fragment implements VolleyResult {

    /**
     * Kept non-cancelable while a request is in flight. It is hidden in parseJson or volleyError.
     */
    private CustomLoader loader;
    private VolleyService myVolleyService;
    Preferences pref;
    Spinner spComplainTo;
    EditText etComplain, etRecharge;
    RelativeLayout rlSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_complain, container, false);
        // Supplies USERID and Token for the request body, and USERTYPE for choosing the view after
        // success.
        pref = new Preferences(getActivity());

        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        spComplainTo = (Spinner) view.findViewById(R.id.ComplainTo);

        // Spinner choices come from the SendTo array resource, and the chosen entry is sent
        // unchanged as sendTo.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.SendTo, R.layout.spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spComplainTo.setAdapter(adapter);

        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);
        etComplain = (EditText) view.findViewById(R.id.complain);
        etRecharge = (EditText) view.findViewById(R.id.rechargeId);

        // Runs only after all three views are bound, because the click handler reads them.
        setClickListener();

        return view;
    }

    public void setClickListener() {
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks are made in order and the first failure stops the rest. The recharge id
                // must be non-empty. The complaint must be at least 5 characters, so "late" (4) is
                // rejected and "late!" passes; spaces count toward the length. The network is
                // checked last, so no request is made without valid input.
                if (etRecharge.getText().toString().length() == 0) {
                    Utils.showMessage(getActivity(), "Please enter recharge id.", 200);
                } else if (etComplain.getText().toString().length() < 5) {
                    Utils.showMessage(getActivity(), "Please enter complain.", 200);
                } else if (Utils.isNetworkConnectedAvail(getActivity())) {
                    hitComplainApi();
                } else {
                    Utils.showMessage(getActivity(), "Please check your internet connection.", 200);
                }
            }
        });
    }

    public void hitComplainApi() {
        // Made non-cancelable before it is shown, so it stays up until a callback hides it.
        loader.setCancelable(false);
        loader.show();
        // A new service is created for each submit, with this fragment as the receiver of its
        // callbacks.
        myVolleyService = new VolleyService(this, getActivity());
        // The URL has the shape http + server + "/" + apiPath + "/" + addComplain. No slash is
        // added between the http and server resources.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.addComplain);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Builds {"RAKUSORECHARGEIT": {userId, sendTo, rechargeId, complain, token}}. The inner object
     * is wrapped last, so if any put throws, the stack trace is printed and an empty outer object
     * is returned.
     */
    public JSONObject createJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userId", pref.get("USERID"));
            json_data.put("sendTo", spComplainTo.getSelectedItem());
            json_data.put("rechargeId", etRecharge.getText().toString());
            json_data.put("complain", etComplain.getText().toString());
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
        // Hidden before parsing, so it goes away on every path, including a reply without the key
        // and a JSON error.
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                // The comparison with "Success" is exact and case-sensitive. Any other value shows
                // the server's message as a long toast and stays on this screen.
                if (resobj.getString("response").equals("Success")) {
                    Utils.showMessage(getActivity(), resobj.getString("message"), 200);
                    // Goes to Dashboard view 0 for a "Retailer" user and view 1 for anyone else.
                    // The cast requires the host activity to be a Dashboard.
                    if (pref.get("USERTYPE").equals("Retailer")) {
                        ((Dashboard) getActivity()).displayView(0);
                    } else {
                        ((Dashboard) getActivity()).displayView(1);
                    }
                } else {
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply, such as a missing "response" or "message", reaches here and shows
            // the exception text.
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // Every Volley error shows one fixed message, whatever its cause.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
