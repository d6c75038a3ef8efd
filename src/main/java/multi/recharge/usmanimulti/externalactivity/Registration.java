/*
 * Collects a new account's user type, name, email, mobile, username and password, checks them in a
 * fixed order when the register button is tapped, and posts them to the registration endpoint as
 * one JSON object nested under a single wrapper key. onCreate must run first, because it binds the
 * views, fills the user-type spinner and creates the loader that every later step uses. A submit
 * goes from onClick to hitRegistrationApi, which shows the loader and sends the body from
 * createJsonObejct. VolleyService answers through volleySuccess or volleyError, and both of them
 * hide the loader.
 */
package multi.recharge.usmanimulti.externalactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends Activity implements View.OnClickListener, VolleyResult {

    private VolleyService myVolleyService;
    EditText etEmail, etPass, etName, etUsername, etMobile;
    RelativeLayout rlRegister, rlBack;
    private CustomLoader loader;
    Spinner spUserTYpe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);


        etName = (EditText) findViewById(R.id.name);
        etEmail = (EditText) findViewById(R.id.email);
        etMobile = (EditText) findViewById(R.id.mobile);
        etPass = (EditText) findViewById(R.id.password);
        etUsername = (EditText) findViewById(R.id.username);
        rlRegister = (RelativeLayout) findViewById(R.id.Button);
        rlBack = (RelativeLayout)findViewById(R.id.Back);
        spUserTYpe = (Spinner)findViewById(R.id.userType);

        // The spinner lists the R.array.userType entries, and onClick treats the first of them as
        // no choice made.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.userType, R.layout.outer_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spUserTYpe.setAdapter(adapter);

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoOtherActivity(Registration.this, Login.class);
            }
        });


        // Strips every space as the user types. Calling setText inside afterTextChanged fires this
        // watcher again, but that pass finds no space and changes nothing, so it stops. Example:
        // "ab c" becomes "abc", with the cursor moved to index 3 at the end.
        etUsername.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String result = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(result)) {
                    etUsername.setText(result);
                    etUsername.setSelection(result.length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);

        rlRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks run top to bottom and stop at the first failure, which shows a toast and moves
        // focus or opens the spinner. An ArrayAdapter's item id equals its position, so id 0 means
        // the first entry is still selected.
        if (spUserTYpe.getSelectedItemId() == 0) {
            Toast.makeText(Registration.this, "Please select user type.", Toast.LENGTH_SHORT).show();
            spUserTYpe.performClick();
        } else if (etName.getText().toString().length() == 0) {
            Toast.makeText(Registration.this, "Please enter your name.", Toast.LENGTH_SHORT).show();
            etName.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
            Toast.makeText(Registration.this, "Invalid email address.", Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
        } else if (etMobile.getText().toString().length() == 0) {
            Toast.makeText(Registration.this, "Please enter your mobile number.", Toast.LENGTH_SHORT).show();
            etMobile.requestFocus();
        } else if (etMobile.getText().toString().length() < 10) {
            Toast.makeText(Registration.this, "Please enter ten digit mobile number.", Toast.LENGTH_SHORT).show();
            etMobile.requestFocus();
        } else if (etUsername.getText().toString().isEmpty()) {
            Toast.makeText(Registration.this, "Please enter username.", Toast.LENGTH_SHORT).show();
            etUsername.requestFocus();
        } else if (etPass.getText().toString().length() == 0) {
            Toast.makeText(Registration.this, "Please enter password.", Toast.LENGTH_SHORT).show();
            etPass.requestFocus();
        } else {
            // Connectivity is checked only after every field passes. When offline, nothing is sent
            // and the loader never appears.
            if (Utils.isNetworkConnectedAvail(Registration.this)) {
                hitRegistrationApi();
            } else {
                Toast.makeText(Registration.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void hitRegistrationApi() {
        // Not cancelable, so only volleySuccess or volleyError can close the loader while the
        // request is pending.
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, this);
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.userRegister);
        // The "USERLOGIN" tag comes back as requestType, which volleySuccess ignores.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Builds { wrapperKey: { userTypeName, companyName, email, mobile, username, password } },
     * with the name field sent as companyName. If a put throws, the trace is printed and the
     * object built so far is returned.
     */
    public JSONObject createJsonObejct() {

        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userTypeName", spUserTYpe.getSelectedItem());
            json_data.put("companyName", etName.getText().toString());
            json_data.put("email", etEmail.getText().toString());
            json_data.put("mobile", etMobile.getText().toString());
            json_data.put("username", etUsername.getText().toString());
            json_data.put("password", etPass.getText().toString());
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
        // Hiding the loader first closes it on every outcome, including a reply that lacks the
        // wrapper key and is otherwise ignored.
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                // Only the exact, case-sensitive "Success" leads on to Login. Any other value
                // shows the server's message and stays on this screen.
                if (resobj.getString("response").equals("Success")) {
                    Toast.makeText(Registration.this, resobj.getString("message"), Toast.LENGTH_SHORT).show();
                    loader.hide();
                    Utils.gotoOtherActivity(Registration.this, Login.class);
                } else {
                    loader.hide();
                    Toast.makeText(Registration.this, resobj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            // A missing "response" or "message" key ends up here and is shown as an error toast.
            e.printStackTrace();
            Toast.makeText(Registration.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        Toast.makeText(Registration.this, "Something is wrong please contact to service provider.", Toast.LENGTH_SHORT).show();
        loader.hide();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and then Login is opened.
        super.onBackPressed();
        Utils.gotoOtherActivity(this, Login.class);
    }
}
