/*
 * Lists the complaints the server returns for the current user and lets the user mark a pending
 * one as cancelled or solved, with a remark. onCreateView builds the loader and two popups, wires
 * their buttons and requests the list. volleySuccess sends each reply by its request tag to
 * parseJson (fill the list) or parseStatusJson (report the status change). Tapping a pending row
 * stores its complaint id in preferences and opens the action popup. Choosing an action sets the
 * status field and opens the remark popup, whose Submit posts the id, status and remark together.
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
import multi.recharge.usmanimulti.adopters.ReciveComplainListAdopter;
import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Preferences;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReciveComplainList extends Fragment implements VolleyResult {
    ListView historyListView;
    private CustomLoader loader;
    private Preferences pref;
    private VolleyService myVolleyService;
    ReciveComplainListAdopter reciveComplainAdopter;
    private AlertDialog popup;
    private AlertDialogRemark remarkPopup;
    /**
     * Set to "Cancel" or "Solved" by the action popup buttons before the remark popup opens;
     * createStatusJsonObejct sends it as is, so it is empty until one of those buttons has been
     * tapped.
     */
    String status = "";
    /**
     * Filled by parseJson, which clears it for each list reply.
     */
    ArrayList<HashMap<String, String>> RequestHistory = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recive_complain_list,
                container, false);
        pref= new Preferences(getActivity());
        loader= new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        historyListView=(ListView) view.findViewById(R.id.BalanceRequestList);
        // The two dialog constructors assign the static button and EditText fields used below, so
        // they must run before the listeners are attached; each new dialog replaces those fields
        // with its own views.
        popup = new AlertDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        remarkPopup = new AlertDialogRemark(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // Offline, the list is not requested and the Dashboard switches away: view 0 when the
        // stored USERTYPE is exactly "Retailer", otherwise view 1.
        if (Utils.isNetworkConnectedAvail(getActivity())) {
            reciveComplainListAPI();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();

            if(pref.get("USERTYPE").equals("Retailer")){
                ((Dashboard)getActivity()).displayView(0);
            }
            else {
                ((Dashboard) getActivity()).displayView(1);
            }
        }
        AlertDialog.llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.cancel();
            }
        });

        // Both action buttons close the action popup, open the remark popup and record which
        // status the later request will send.
        AlertDialog.llCancelComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.cancel();
                remarkPopup.show();
                status="Cancel";
            }
        });

        AlertDialog.llSolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.cancel();
                remarkPopup.show();
                status="Solved";
            }
        });

        AlertDialogRemark.rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarkPopup.cancel();
            }
        });
        // Submitting the remark closes the popup and posts the change; the remark text is read
        // when the request body is built, so it must still be in the field at this point.
        AlertDialogRemark.rlSolveComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarkPopup.cancel();
                changeComplainStatusAPI();
            }
        });

        return view;
    }

    /**
     * The loader is made non-cancelable so it stays up until parseStatusJson or volleyError
     * dismisses it; the reply comes back through volleySuccess under the tag "COMPLAINSTATUS".
     */
    private void changeComplainStatusAPI() {
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(ReciveComplainList.this, getActivity());
        // Endpoint URL is the concatenation http + server + "/" + apiPath + "/" + endpoint, each
        // part taken from string resources.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.changeComplainStatus);
        myVolleyService.postDataVolley("COMPLAINSTATUS", url, createStatusJsonObejct());
    }

    /**
     * Builds {"RAKUSORECHARGEIT": {userId, complainId, status, remark, token}}, where complainId
     * is the one stored when the row was tapped. A JSONException is only printed, and the object
     * built so far is still returned.
     */
    public JSONObject createStatusJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userId", pref.get("USERID"));
            json_data.put("complainId", pref.get("COMPLAINID"));
            json_data.put("status", status);
            json_data.put("remark", AlertDialogRemark.etRemark.getText().toString());
            json_data.put("token", pref.get("Token"));
            json.put("RAKUSORECHARGEIT", json_data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same request pattern as changeComplainStatusAPI, but tagged "COMPLAINLIST" so volleySuccess
     * hands the reply to parseJson.
     */
    private void reciveComplainListAPI() {
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(ReciveComplainList.this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.reciveComplainList);
        myVolleyService.postDataVolley("COMPLAINLIST", url, createJsonObejct());
    }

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
     * Cancels the loader first, then does nothing more if the reply lacks the wrapper key. On
     * "Success" it updates the Dashboard amount and the BALANCE preference, then rebuilds
     * RequestHistory from the "data" array. Each element must have all seven string fields; if one
     * is missing, getString throws and a toast shows the error. Rows copied before that point stay
     * in the list, but the adapter is not rebuilt.
     */
    private void parseJson(JSONObject response) {
        loader.cancel();

        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {
                    Dashboard.setAmount(resobj.getString("amount"));
                    pref.set("BALANCE",resobj.getString("amount"));
                    RequestHistory.clear();
                    JSONArray historyList=resobj.getJSONArray("data");
                    for (int i =0 ; i<historyList.length() ; i++){
                        JSONObject obj=historyList.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("complainId",obj.getString("complainId"));
                        map.put("rechargeId",obj.getString("rechargeId"));
                        map.put("complain",obj.getString("complain"));
                        map.put("adminRemark",obj.getString("adminRemark"));
                        map.put("status",obj.getString("status"));
                        map.put("dateTime",obj.getString("dateTime"));
                        map.put("sendBy",obj.getString("sendBy"));
                        RequestHistory.add(map);
                    }
                    // An empty "data" array leaves the ListView's adapter untouched, so no adapter
                    // is set when the first reply is empty.
                    if(RequestHistory.size()>0)
                        runAdapter();

                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Rebuilds the adapter over RequestHistory on every successful list reply. onNameClick treats
     * the id it gets as a decimal row index: id "2" selects the third map. A non-numeric id makes
     * parseInt throw NumberFormatException.
     */
    public void runAdapter() {
        reciveComplainAdopter = new ReciveComplainListAdopter(getActivity(), RequestHistory) {
            @Override
            protected void onNameClick(View v, String id) {
                int indexId=Integer.parseInt(id);
                // Only pending complaints can be cancelled or solved
                if(RequestHistory.get(indexId).get("status").equals("Pending")){
                    // Committing the id to preferences is how it reaches createStatusJsonObejct
                    // after the two popups.
                    pref.set("COMPLAINID",RequestHistory.get(indexId).get("complainId"));
                    pref.commit();
                    popup.show();
                }
            }

        };
        historyListView.setAdapter(reciveComplainAdopter);
    }

    @Override
    public void volleySuccess(String requestType, JSONObject response) {
        // The tag is the first argument given to postDataVolley; an unknown tag is ignored.
        switch (requestType) {
            case "COMPLAINLIST":
                parseJson(response);
                break;
            case "COMPLAINSTATUS":
                parseStatusJson(response);
                break;

            default:
                break;
        }

    }

    /**
     * On "Success" it updates the Dashboard amount, shows the server message and asks the
     * Dashboard for view 19. Unlike parseJson it does not write BALANCE. Other responses only show
     * the message.
     */
    private void parseStatusJson(JSONObject response) {
        loader.cancel();

        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {
                    Dashboard.setAmount(resobj.getString("amount"));
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();
                    ((Dashboard)getActivity()).displayView(19);
                } else {
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // The same generic message is shown for both request tags; hiding the loader lets the user
        // retry.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }

    /**
     * Remark popup; each construction overwrites the static fields, which the fragment reads to
     * attach listeners and to get the remark text.
     */
    public static class AlertDialogRemark extends Dialog {
        public static EditText etRemark;
        public static RelativeLayout rlCancel;
        public static RelativeLayout rlSolveComplain;

        public AlertDialogRemark(final Context context, int theme){
            super(context, theme);
            //use custom layout.xml as popup.
            this.setContentView(R.layout.payment_cancel_remark_popup);
            rlCancel = (RelativeLayout) this.findViewById(R.id.Cancel);
            rlSolveComplain = (RelativeLayout) this.findViewById(R.id.Submit);
            etRemark = (EditText) this.findViewById(R.id.Remark);
        }
    }

    /**
     * Action popup with Cancel, Cancel Complaint and Solve buttons, exposed through static fields
     * set in the constructor.
     */
    public static class AlertDialog extends Dialog {

        public static LinearLayout llSolve;
        public static LinearLayout llCancelComplain;
        public static LinearLayout llCancel;
        Preferences pref=new Preferences(getContext());

        public AlertDialog(final Context context, int theme){
            super(context, theme);
            //use custom layout.xml as popup.
            this.setContentView(R.layout.complain_recive_popup);
            llCancel = (LinearLayout) this.findViewById(R.id.Cancel);
            llSolve = (LinearLayout) this.findViewById(R.id.SolveComplain);
            llCancelComplain = (LinearLayout) this.findViewById(R.id.CancelComplain);
        }
    }
}
