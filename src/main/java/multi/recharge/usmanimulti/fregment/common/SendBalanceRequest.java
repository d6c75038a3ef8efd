/*
 * Shows a form for filing a balance request and posts it to the server through VolleyService,
 * which answers through volleySuccess or volleyError tagged with the request type. On creation the
 * send-to, payment-mode and bank choices are filled from resource arrays. If the device is online,
 * a bank-list request is also posted; its reply updates the shown balance and fills BankId and
 * BankName. The submit button checks the inputs in order and only then posts the body built by
 * createJsonObejct. Both requests share the loader, which each request shows and each reply or
 * error hides.
 */
package multi.recharge.usmanimulti.fregment.common;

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

import java.util.ArrayList;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Preferences;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendBalanceRequest extends Fragment implements VolleyResult{
    AutoCompleteTextView autoPayMode;
    EditText etAmount,etPayment,etPaymentId,etRemark;
    Spinner spBank,spSendTo;
    RelativeLayout rlSubmit;
    /**
     * Both fields are static, so every instance of this fragment shares them; onCreateView
     * replaces pref, and each request creates a new service bound to the current instance.
     */
    private static VolleyService myVolleyService;
    private static Preferences pref;
    private CustomLoader loader;
    /**
     * parseBankJson fills these lists in parallel, so index i of BankName and BankId come from the
     * same entry; both are cleared at the start of each reply.
     */
    ArrayList<String>BankName=new ArrayList<String>();
    ArrayList<String>BankId=new ArrayList<String>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_balance_request, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        rlSubmit=(RelativeLayout)view.findViewById(R.id.Submit);
        autoPayMode = (AutoCompleteTextView) view.findViewById(R.id.paymentmode);
        etAmount=(EditText)view.findViewById(R.id.amount);
        spBank=(Spinner)view.findViewById(R.id.bank);
        spSendTo=(Spinner)view.findViewById(R.id.SendTo);
        // etPayment is cast from the same paymentmode view as autoPayMode, so validation and the
        // request read the text typed into the auto-complete field.
        etPayment=(EditText)view.findViewById(R.id.paymentmode);
        etPaymentId=(EditText)view.findViewById(R.id.paymentId);
        etRemark=(EditText)view.findViewById(R.id.remark);
        spSendTo=(Spinner)view.findViewById(R.id.SendTo);
        ArrayAdapter<CharSequence>adapterSend = ArrayAdapter.createFromResource(getActivity(),
                R.array.SendTo, R.layout.spinner);
        adapterSend.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSendTo.setAdapter(adapterSend);
        // Suggestions come from paymentModeValue, but any typed text is accepted; submit checks
        // only its length.
        String[] payMode=getResources().getStringArray(R.array.paymentModeValue);
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, payMode);
        autoPayMode.setAdapter(arrayAdapter);
        // When offline, a toast is shown and the Dashboard switches to view 0 for a Retailer and
        // view 1 for everyone else. The form is still built and returned. Online, the bank list
        // is fetched.
        if (!Utils.isNetworkConnectedAvail(getActivity())) {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            if(pref.get("USERTYPE").equals("Retailer")) {
                ((Dashboard) getActivity()).displayView(0);
            }else {
                ((Dashboard) getActivity()).displayView(1);
            }
        } else {
            getBankList();
        }
        // The bank spinner shows the banks resource array, and createJsonObejct sends the chosen
        // position plus one.
        ArrayAdapter<CharSequence>adapter=ArrayAdapter.createFromResource(getActivity(),R.array.banks,
                R.layout.spinner);adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBank.setAdapter(adapter);

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "250" matches, while "12.5", "-5" and an empty entry all fail the
                // pattern.
                String amt="[0-9]+";
                // Checks run in order and only the first failure shows a message. The amount must
                // be digits. Payment mode needs at least 3 characters and payment ID at least 5.
                // The remark may be at most 50, so an empty remark passes.
                if (!etAmount.getText()
                        .toString().matches(amt)
                        || etAmount.getText().toString().isEmpty()) {
                    Utils.showMessage(getActivity(), "Please enter amount." ,200 );

                }else if(etPayment.getText()
                        .toString().length() < 3){
                    Utils.showMessage(getActivity(), "Please enter Payment mode." ,200 );

                }else if(etPaymentId.getText()
                        .toString().length() < 5){
                    Utils.showMessage(getActivity(), "Please enter payment Id." ,200 );

                }else if(etRemark.getText()
                        .toString().length() > 50){
                    Utils.showMessage(getActivity(), "Length of remark is less than 50." ,200 );

                }else {
                    // Connectivity is checked again here, so if the connection was lost after the
                    // form opened the user gets a message and no request is sent.
                    if (Utils.isNetworkConnectedAvail(getActivity())) {
                       hitBalanceReqApi();
                    } else {
                        Utils.showMessage(getActivity(), "Please check your internet connection.", 200);
                    }
                }
            }
        });
        return view;
    }

    ///////////////////////get bank list
    private void getBankList(){
        // The loader is made non-cancelable before it is shown, so it stays up until parseBankJson
        // or volleyError hides it.
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        // The URL joins the http, server, apiPath and getBankList string resources; the tag
        // BANKLIST makes volleySuccess route the reply to parseBankJson.
        String url = getString(R.string.http) + getString(R.string.server) + "/"
                + getString(R.string.apiPath) + "/" + getString(R.string.getBankList);
        myVolleyService.postDataVolley("BANKLIST", url, createBankJsonObejct());
    }
    /**
     * Puts the stored user ID and token under one wrapper key. If put throws a JSONException, the
     * trace is printed and the object is still returned and posted.
     */
    public JSONObject createBankJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();

        try {
            json_data.put("userId", pref.get("USERID"));
            json_data.put("token", pref.get("Token"));
            json.put("RAKUSORECHARGEIT", json_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    ///////////////////////////to send balance req
    private void hitBalanceReqApi() {
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/"
                + getString(R.string.apiPath) + "/" + getString(R.string.BalanceRequest);
        myVolleyService.postDataVolley("SENDBALANCE", url, createJsonObejct());
    }

    /**
     * Reads the widgets at call time, so it must run after onCreateView has bound them; amount,
     * payment mode, ID and remark are sent as the typed strings.
     */
    public JSONObject createJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();

        try {
            json_data.put("userId", pref.get("USERID"));
            // Sends the selected SendTo entry itself rather than its position.
            json_data.put("sendTo", spSendTo.getSelectedItem());
            json_data.put("amount", etAmount.getText().toString());
            json_data.put("paymentMode", etPayment.getText().toString());
            // Sends the bank as a one-based index: position 0 is sent as 1, and position 2 as 3.
            json_data.put("bank",spBank.getSelectedItemPosition()+1);
            json_data.put("paymentId", etPaymentId.getText().toString());
            json_data.put("remark", etRemark.getText().toString());
            json_data.put("token", pref.get("Token"));
            json.put("RAKUSORECHARGEIT", json_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * On a "Success" reply, shows the server message and switches the Dashboard to view 0 for a
     * Retailer or view 1 otherwise. Any other response value shows the message as a toast and
     * leaves the form filled. A reply without the wrapper key only hides the loader.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {
                    Utils.showMessage(getActivity(), resobj.getString("message") ,200 );
                    if(pref.get("USERTYPE").equals("Retailer")) {
                        ((Dashboard) getActivity()).displayView(0);
                    }else {
                        ((Dashboard) getActivity()).displayView(1);
                    }
                } else {
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            // Reached when the response or message field is missing or has the wrong type; the
            // error text is shown as a toast.
            e.printStackTrace();
            loader.hide();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * On a "Success" reply, pushes the returned amount to Dashboard and stores it as BALANCE, then
     * copies each entry's bank_id and bank_name into the parallel lists. A JSONException partway
     * through the loop leaves the entries read so far in both lists.
     */
    private void parseBankJson(JSONObject response) {
        loader.hide();
        BankName.clear();BankId.clear();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {
                    Dashboard.setAmount(resobj.getString("amount"));
                    pref.set("BALANCE",resobj.getString("amount"));
                    JSONArray bankList=resobj.getJSONArray("data");
                    for(int i=0;i<bankList.length();i++){
                        JSONObject obj=bankList.getJSONObject(i);
                        BankId.add(obj.getString("bank_id"));
                        BankName.add(obj.getString("bank_name"));

                    }

                } else {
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
        // The tag given when posting picks the parser; an unknown tag does nothing and leaves the
        // loader showing.
        switch (requestType) {
            case "BANKLIST":
                parseBankJson(response);
                break;
            case "SENDBALANCE":
                parseJson(response);
                break;
            default:

        }

    }
    @Override
    public void volleyError(String requestType, VolleyError error) {
        // Both request types end with the same message, and the loader is hidden so the screen can
        // be used again.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider." ,200 );
        loader.hide();
    }
}
