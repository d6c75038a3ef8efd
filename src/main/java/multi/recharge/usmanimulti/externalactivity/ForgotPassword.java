/*
 * Sends a username to the server's forgot-password endpoint. A tap on Send checks that the field
 * is filled and that a network is available, then posts the request through VolleyService.
 * VolleyService reports back through the VolleyResult callbacks below. On a "Success" reply the
 * server's message is shown and the user returns to Login; otherwise the message is shown and the
 * screen stays.
 */
package multi.recharge.usmanimulti.externalactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity implements VolleyResult, View.OnClickListener {
    EditText etEmail;
    RelativeLayout rlSend, rlBack;

    private VolleyService myVolleyService;
    private CustomLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        etEmail = (EditText) findViewById(R.id.email);
        rlSend = (RelativeLayout) findViewById(R.id.Button);
        rlBack = (RelativeLayout) findViewById(R.id.Back);
        loader = new CustomLoader(ForgotPassword.this, android.R.style.Theme_Translucent_NoTitleBar);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gotoOtherActivity(ForgotPassword.this, Login.class);
            }
        });
        rlSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only emptiness is checked, so input made only of spaces is still sent.
        if (etEmail.getText().toString().isEmpty()) {
            Toast.makeText(ForgotPassword.this, "Please enter valid username.", Toast.LENGTH_SHORT).show();
        } else {
            if (Utils.isNetworkConnectedAvail(ForgotPassword.this)) {
                hitForgotPasswordAPI();
            } else {
                Toast.makeText(ForgotPassword.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void hitForgotPasswordAPI() {
        // The loader cannot be dismissed by the user, so it stays up until parseJson or
        // volleyError hides it.
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(ForgotPassword.this, ForgotPassword.this);
        // The scheme is fixed to http here, while Login takes its scheme from R.string.http. The
        // "USERLOGIN" tag is ignored by this class's callbacks.
        String url = "http://" + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.forgotPassword);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Builds {"RAKUSORECHARGEIT":{"username":...}}; the same wrapper key is expected around the
     * reply.
     */
    public JSONObject createJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();

        try {
            json_data.put("username", etEmail.getText().toString());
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

    /**
     * The loader is hidden first, so every reply ends the wait. A reply without the wrapper key
     * then shows nothing and leaves the user on this screen.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {
                    Toast.makeText(this, resobj.getString("message"), Toast.LENGTH_SHORT).show();
                    loader.hide();
                    Utils.gotoOtherActivity(ForgotPassword.this, Login.class);

                } else {
                    loader.hide();
                    Toast.makeText(this, resobj.getString("message"), Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {

            // For example, a reply lacking "response" or "message" lands here and shows the JSON
            // error text.
            e.printStackTrace();
            Toast.makeText(ForgotPassword.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        Toast.makeText(this, "Something is wrong please contact to service provider.", Toast.LENGTH_SHORT).show();
        loader.hide();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity and Login is then started, so back always leads to the
        // login screen.
        super.onBackPressed();
        Utils.gotoOtherActivity(ForgotPassword.this,Login.class);
    }
}
