/*
 * Fragment that lets a signed-in user change their password. setClickListner runs after the views
 * are bound and installs the submit handler. That handler checks the three fields in order and,
 * when online, calls hitChangePass. hitChangePass posts the user id and token from Preferences
 * together with the old and new passwords. The reply comes back through volleySuccess to
 * parseJson. On success, parseJson opens Login and finishes the host activity, so the user signs
 * in again.
 */
package multi.recharge.usmanimulti.fregment.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.externalactivity.Login;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Preferences;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Fragment  implements VolleyResult{

    EditText etOldpassword,etNewpassword,etConfirmpassword;
    RelativeLayout rlSubmit;
    VolleyService myVolleyService;
    Preferences pref;
    CustomLoader loader;
    TextView txtView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        rlSubmit = (RelativeLayout)view.findViewById(R.id.Submit);
        etOldpassword = (EditText)view.findViewById(R.id.oldPass);
        etNewpassword = (EditText)view.findViewById(R.id.newPass);
        etConfirmpassword = (EditText)view.findViewById(R.id.confrimPass);

        setClickListner();
        return view;
    }

    private void setClickListner() {

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure and show a message through Utils.showMessage.
                // The mismatch case passes 5000 where the others pass 200.
                if (etOldpassword.getText().toString().length()==0)
                {
                    Utils.showMessage(getActivity(),"Please enter old password.",200);
                }
                else if (etNewpassword.getText().toString().length()<8) {
                    Utils.showMessage(getActivity(), "Minimum password length 8 character.", 200);
                }
                else if (etConfirmpassword.getText().toString().length()==0)
                {
                    Utils.showMessage(getActivity(),"Please enter confirm password.",200);
                }
                else if (!etNewpassword.getText().toString().equals(etConfirmpassword.getText().toString()))
                {
                    Utils.showMessage(getActivity(),"New password and confirm password are not same.",5000);
                }
                else{
                    if (Utils.isNetworkConnectedAvail(getActivity()))
                    {
                        hitChangePass();
                    }else
                    {
                        Utils.showMessage(getActivity(),"Please check your internet connection.",200);
                    }
                }
            }
        });
    }

    private void hitChangePass() {
        // Made non-cancelable before it is shown, so the loader stays up until a callback hides
        // it.
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this,getActivity());
        String url = getString(R.string.http)+getString(R.string.server)+"/"+getString(R.string.apiPath)+"/"+getString(R.string.updatePassword);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * The body is { wrapperKey: { userId, oldPassword, password, token } }, with the new password
     * sent under "password". The confirm field is not sent.
     */
    public JSONObject createJsonObejct()
    {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userId",pref.get("USERID"));
            json_data.put("oldPassword",etOldpassword.getText().toString());
            json_data.put("password",etNewpassword.getText().toString());
            json_data.put("token",pref.get("Token"));
            json.put("RAKUSORECHARGEIT",json_data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void parseJson(JSONObject response) {
        // Hiding the loader first closes it on every outcome, including a reply that lacks the
        // wrapper key.
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {
                    Utils.showMessage(getActivity(),resobj.getString("message"),200);
                    // Login is started before the host activity finishes, so the app goes straight
                    // to sign-in.
                    startActivity(new Intent(getActivity(),Login.class));
                    getActivity().finish();
                } else {
                    // Any response other than exactly "Success" keeps the user here and shows the
                    // server's message.
                    loader.hide();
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
        Utils.showMessage(getActivity(),"Something is wrong please contact to service provider.",200);
        loader.hide();
    }
}
