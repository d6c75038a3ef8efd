/*
 * Lists balance requests received from other users and lets the user act on a pending one.
 * onCreateView builds the loader and both dialogs, wires their buttons and, when online, posts the
 * list request tagged "BALANCEREQUEST"; volleySuccess sends its reply to parseJson, which fills
 * RequestHistory and sets the adapter. Tapping a Pending row stores its amount, mobile number and
 * request id in Preferences and opens the action popup, whose cancel action opens the remark
 * dialog. Submitting a remark posts a request tagged "CANCELREQUEST" built from the stored
 * PAYMENTID, and parseCancelJson handles its reply, so a row must be tapped before a cancel is
 * sent.
 */
package multi.recharge.usmanimulti.fregment.parent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.adopters.BalanceRequestReciveListAdopter;
import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Preferences;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceRequestRecive extends Fragment implements VolleyResult {
    ListView historyListView;
    private Preferences pref;
    private CustomLoader loader;
    /**
     * Action popup for a tapped Pending row; its buttons are reached through the static fields of
     * AlertDialog.
     */
    private AlertDialog popup;
    private VolleyService myVolleyService;
    /**
     * Remark dialog opened from the popup; the text typed into it goes into the cancel request
     * body.
     */
    private AlertDialogRemark remarkPopup;
    BalanceRequestReciveListAdopter historyAdopter;
    /**
     * Rows of the last list reply, one map per request; the adapter and the row click handler both
     * read this same list by position.
     */
    ArrayList<HashMap<String, String>> RequestHistory = new ArrayList<HashMap<String, String>>();


    public BalanceRequestRecive() {
        // Required empty public constructor
    }

        @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance_request_recive, container, false);

        pref = new Preferences(getActivity());

        // The dialogs are built here, before the listeners below, because their constructors fill
        // the static button fields those listeners attach to.
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        popup = new AlertDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        remarkPopup = new AlertDialogRemark(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        historyListView = (ListView) view.findViewById(R.id.BalanceRequestList);

        // Without a connection the list cannot load, so the user is sent back to a Dashboard
        // screen picked by USERTYPE: 0 for "Retailer", 1 for anyone else.
        if (Utils.isNetworkConnectedAvail(getActivity())) {
            hitBalanceRequestList();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            if (pref.get("USERTYPE").equals("Retailer")) {
                ((Dashboard) getActivity()).displayView(0);
            } else {
                ((Dashboard) getActivity()).displayView(1);
            }
        }

        // These static fields hold the views of the AlertDialog built last, which is the popup
        // created a few lines up.
        AlertDialog.llSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the Dashboard switches screens.
                popup.cancel();
                ((Dashboard) getActivity()).displayView(8);
            }
        });

        AlertDialog.llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.cancel();
            }
        });
        AlertDialog.llCancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.cancel();
                // The remark dialog acts on the PAYMENTID saved when the row was tapped in
                // runAdapter.
                remarkPopup.show();
            }
        });

        AlertDialogRemark.rlCancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length remark is rejected; a remark of just spaces passes this check
                // and is sent.
                if (AlertDialogRemark.etRemark.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter remark.", Toast.LENGTH_SHORT).show();
                    AlertDialogRemark.etRemark.requestFocus();
                } else {
                    if (Utils.isNetworkConnectedAvail(getActivity())) {
                        // The dialog closes before the request; createCancelJsonObejct reads the
                        // remark from etRemark as it builds the body.
                        remarkPopup.cancel();
                        hitCancelBalanceRequestList();
                    } else {
                        Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        AlertDialogRemark.rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkPopup.cancel();
            }
        });

        return view;
    }

    /**
     * Shows a loader the user cannot dismiss and posts the cancel request; the "CANCELREQUEST" tag
     * makes volleySuccess route the reply to parseCancelJson, which closes the loader, while
     * volleyError hides it on failure.
     */
    private void hitCancelBalanceRequestList() {
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(BalanceRequestRecive.this, getActivity());
        // The URL is built from string resources: scheme, server, API path and endpoint name,
        // joined with slashes.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.cancelBalanceRequest);

        myVolleyService.postDataVolley("CANCELREQUEST", url, createCancelJsonObejct());
    }

    /**
     * Wraps user id, the stored request id, the typed remark and the token under the
     * "RAKUSORECHARGEIT" key, the same key the replies are read from. On a JSONException the
     * object is returned with whatever was added before it.
     */
    public JSONObject createCancelJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userId", pref.get("USERID"));
            json_data.put("requestId", pref.get("PAYMENTID"));
            json_data.put("remark", AlertDialogRemark.etRemark.getText().toString());
            json_data.put("token", pref.get("Token"));
            json.put("RAKUSORECHARGEIT", json_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same pattern as the cancel call, tagged "BALANCEREQUEST" so the reply reaches parseJson.
     */
    private void hitBalanceRequestList() {
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(BalanceRequestRecive.this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.balanceRequestReciveList);

        myVolleyService.postDataVolley("BALANCEREQUEST", url, createJsonObejct());
    }

    /**
     * The list body carries only user id and token under "RAKUSORECHARGEIT".
     */
    public JSONObject createJsonObejct() {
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

    /**
     * Each list reply replaces the rows of RequestHistory. The header amount and the BALANCE pref
     * are updated before any row is read. A missing field in any row throws: earlier
     * rows stay in the list, no adapter is set, and the error is toasted. A reply without the
     * "RAKUSORECHARGEIT" key only closes the loader.
     */
    private void parseJson(JSONObject response) {
        // The loader is closed first so it goes away whatever the reply holds.
        loader.cancel();
        try {


            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {
                    Dashboard.setAmount(resobj.getString("amount"));
                    pref.set("BALANCE", resobj.getString("amount"));
                    RequestHistory.clear();
                    JSONArray historyList = resobj.getJSONArray("data");
                    for (int i = 0; i < historyList.length(); i++) {
                        JSONObject obj = historyList.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("requestId", obj.getString("requestId"));
                        map.put("dateTime", obj.getString("dateTime"));
                        map.put("mobileNumber", obj.getString("mobileNumber"));
                        map.put("companyName", obj.getString("companyName"));
                        map.put("requestAmount", obj.getString("requestAmount"));
                        map.put("status", obj.getString("status"));
                        // The map key "adminRemark" holds the server's "userRemark" field.
                        map.put("adminRemark", obj.getString("userRemark"));
                        map.put("bank_name", obj.getString("bank_name"));

                        RequestHistory.add(map);
                    }

                    // An empty "data" array sets no adapter.
                    if (RequestHistory.size() > 0) {
                        runAdapter();
                    }
                } else {
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();
                    if (pref.get("USERTYPE").equals("Retailer")) {
                        ((Dashboard) getActivity()).displayView(0);
                    } else {
                        ((Dashboard) getActivity()).displayView(1);
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Builds a new adapter over RequestHistory each time a list arrives. The click handler gets
     * the row position as text and looks the row up in RequestHistory: id "2" picks the third map.
     * Only a "Pending" row reacts; its amount, mobile number and requestId are written to
     * PAYMENTAMOUNT, PAYMENTMOBILE and PAYMENTID and committed before the popup shows, so the
     * popup's actions work on that row. Other rows do nothing.
     */
    public void runAdapter() {

        historyAdopter = new BalanceRequestReciveListAdopter(getActivity(), RequestHistory) {
            @Override
            protected void onNameClick(View v, String id) {
                int indexId=Integer.parseInt(id);
                if(RequestHistory.get(indexId).get("status").equals("Pending"))
                {
                    pref.set("PAYMENTAMOUNT",RequestHistory.get(indexId).get("requestAmount"));
                    pref.set("PAYMENTMOBILE",RequestHistory.get(indexId).get("mobileNumber"));
                    pref.set("PAYMENTID",RequestHistory.get(indexId).get("requestId"));
                    pref.commit();

                    popup.show();
                }
            }
        };
        historyListView.setAdapter(historyAdopter);
    }

    /**
     * Handles the reply to a cancel. On "Success" it updates the Dashboard amount, toasts the
     * server message and switches the Dashboard to screen 14; unlike parseJson it leaves the
     * BALANCE pref as it was. Any other response toasts the message and goes back to screen 0 or 1
     * by USERTYPE, and a JSON error toasts its message.
     */
    private void parseCancelJson(JSONObject response) {
        loader.cancel();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {
                    Dashboard.setAmount(resobj.getString("amount"));
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();
                    ((Dashboard) getActivity()).displayView(14);
                } else {
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();
                    if (pref.get("USERTYPE").equals("Retailer")) {
                        ((Dashboard) getActivity()).displayView(0);
                    } else {
                        ((Dashboard) getActivity()).displayView(1);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

        }
    }
    /**
     * Dialog for the row actions. Its constructor inflates payment_request_popup and stores the
     * three buttons in static fields, so each new instance replaces the views those fields point
     * to.
     */
    public static class AlertDialog extends Dialog {

        public static LinearLayout llCancelRequest;
        public static LinearLayout llCancel;
        public static LinearLayout llSend;


        Preferences pref = new Preferences(getContext());

        public AlertDialog(Context context, int theme) {
            super(context, theme);
            this.setContentView(R.layout.payment_request_popup);
            llCancel = (LinearLayout) findViewById(R.id.Cancel);
            llSend = (LinearLayout) findViewById(R.id.SendPayment);
            llCancelRequest = (LinearLayout) findViewById(R.id.CancelPayment);
        }
    }

    /**
     * Dialog that takes the cancel remark, built the same way: each construction replaces the
     * static submit, close and text-field views. etRemark is read both when Submit is pressed and
     * when the cancel body is built.
     */
    public static class AlertDialogRemark extends Dialog {

        public static RelativeLayout rlCancelRequest;
        public static RelativeLayout rlCancel;
        public static EditText etRemark;


        public AlertDialogRemark(Context context, int theme) {
            super(context, theme);
            this.setContentView(R.layout.payment_cancel_remark_popup);
            rlCancel = (RelativeLayout) findViewById(R.id.Cancel);
            rlCancelRequest = (RelativeLayout) findViewById(R.id.Submit);
            etRemark = (EditText) findViewById(R.id.Remark);
        }
    }


    /**
     * Routes each reply by the tag given to postDataVolley; a tag matching neither case is
     * ignored.
     */
    @Override
    public void volleySuccess(String requestType, JSONObject response) {
        switch (requestType) {
            case "BALANCEREQUEST":
                parseJson(response);
                break;
            case "CANCELREQUEST":
                parseCancelJson(response);
                break;
        }
    }

    /**
     * Any failure, for either tag, shows the same message and hides the loader; the list and the
     * prefs stay as they were.
     */
    @Override
    public void volleyError(String requestType, VolleyError error) {
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
