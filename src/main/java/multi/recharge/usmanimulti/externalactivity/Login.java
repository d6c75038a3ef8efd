/*
 * Collects a username and password, checks them locally and posts them with the device id to the
 * login endpoint through VolleyService. The "remember me" choice is written to Preferences before
 * the request goes out. A "Success" reply stores balance, user id, company name, user type and
 * token in Preferences and opens Dashboard, which reads those keys to pick its home fragment and
 * header. Links lead to the forgot-password and registration screens.
 */
package multi.recharge.usmanimulti.externalactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class Login extends Activity implements View.OnClickListener, VolleyResult {
    EditText etUsername, etPassword;
    CheckBox chkBox;
    TextView txtForgot, txtRegister;
    CustomLoader loader;
    RelativeLayout rlLogin;
    Preferences pref;

    private VolleyService myVolleyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        pref = new Preferences(Login.this);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);
        etUsername = (EditText) findViewById(R.id.Username);
        etPassword = (EditText) findViewById(R.id.Password);
        rlLogin = (RelativeLayout) findViewById(R.id.Button);
        chkBox = (CheckBox) findViewById(R.id.checkBox);
        txtForgot = (TextView) findViewById(R.id.forgotPass);
        txtRegister = (TextView) findViewById(R.id.regisLink);

        rlLogin.setOnClickListener(this);
        txtForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gotoOtherActivity(Login.this, ForgotPassword.class);
            }
        });
        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gotoOtherActivity(Login.this, Registration.class);
            }
        });
        // Prefills only when IsRember holds exactly "Yes". The key spelling must match the one
        // written in onClick.
        if (pref.get("IsRember").equals("Yes")) {
            etUsername.setText(pref.get("Username"));
            etPassword.setText(pref.get("Password"));
            chkBox.setChecked(true);
        }

    }

    @Override
    public void onClick(View view) {
        // The username is checked before the password, so only the first missing field is
        // reported.
        if (etUsername.getText().toString().length() == 0) {
            Toast.makeText(this, "Please Enter Username.", Toast.LENGTH_SHORT).show();
        } else if (etPassword.getText().toString().length() == 0) {
            Toast.makeText(this, "Please Enter Password.", Toast.LENGTH_SHORT).show();
        } else {
            if (Utils.isNetworkConnectedAvail(Login.this)) {
                // The remember choice is saved before the request, so it sticks even if the login
                // then fails. Unchecking it erases any stored username and password.
                if (chkBox.isChecked()) {
                    pref.set("Username", etUsername.getText().toString());
                    pref.set("Password", etPassword.getText().toString());
                    pref.set("IsRember", "Yes");
                    pref.commit();
                } else {
                    pref.set("Username", "");
                    pref.set("Password", "");
                    pref.set("IsRember", "No");
                    pref.commit();
                }
                LoginApi();
            } else {
                Toast.makeText(Login.this, "Please check your internet connection.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void LoginApi() {
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, this);
        // The URL is the scheme resource, then server, then apiPath, then the endpoint name,
        // joined with slashes.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.UserLogin);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Produces {"RAKUSORECHARGEIT":{"username","password","deviceId"}}; Utils.getDeviceID supplies
     * the device value.
     */
    public JSONObject createJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("username", etUsername.getText().toString());
            json_data.put("password", etPassword.getText().toString());
            json_data.put("deviceId", Utils.getDeviceID(Login.this));
            json.put("RAKUSORECHARGEIT", json_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void volleySuccess(String requestType, JSONObject response) {
        // The loader is cancelled before parsing, so later cancel calls in parseJson find it
        // already gone.
        loader.cancel();
        parseJson(response);
    }

    private void parseJson(JSONObject response) {
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {
                    // The amount goes both to the static field and to the BALANCE preference that
                    // Dashboard displays.
                    Dashboard.amount = resobj.getString("amount");
                    pref.set("BALANCE", resobj.getString("amount"));
                    pref.set("USERID", resobj.getString("userId"));
                    pref.set("BUSINESS_NAME", resobj.getString("companyName"));
                    // Dashboard recognises Retailer and four dealer or distributor values. Any
                    // other usertype sends the user straight back to this screen.
                    pref.set("USERTYPE", resobj.getString("usertype"));
                    pref.set("Token", resobj.getString("token"));
                    pref.commit();
                    Utils.gotoOtherActivity(Login.this, Dashboard.class);
                    loader.cancel();

                } else {
                    loader.cancel();
                    // Shows the value of the "response" field itself, not a "message" field.
                    Toast.makeText(this, resobj.getString("response"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
            Toast.makeText(Login.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super already finishes this activity, so this second finish() changes nothing.
        finish();
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        loader.cancel();
        // Shows the VolleyError's string form, which is its class name plus any message.
        Toast.makeText(Login.this, String.valueOf(error), Toast.LENGTH_SHORT).show();
    }

}
