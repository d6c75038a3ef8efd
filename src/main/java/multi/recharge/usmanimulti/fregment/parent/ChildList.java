/*
 * Shows the user's child accounts in a paged list, with a search by mobile number. onCreateView
 * wires the search icon and the Enter key to hitChildApi, loads the first page through
 * hitChildListApi and adds a scroll listener that asks for more pages. Both requests answer
 * through volleySuccess into parseJson, which appends rows to ChildListArray, stores the reply's
 * pageNo in pageNumber and rebuilds the adapter. pageNumber, index and ChildListArray are shared
 * by all these paths, and the scroll listener only pages while the search field is empty.
 */
package multi.recharge.usmanimulti.fregment.parent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.adopters.ChildListAdopter;
import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Preferences;
import multi.recharge.usmanimulti.library.Utils;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildList extends Fragment implements VolleyResult {
    ListView lstChild;
    EditText etSearch;
    ImageView imgSearch;
    public RecyclerView recyclerView;
    ChildListAdopter chilAdopter;
    private Preferences pref;
    private CustomLoader loader;
    private VolleyService myVolleyService;
    /**
     * Sent as pageNo with each list request and replaced by the pageNo of each successful reply;
     * while it is "0", parseJson clears the rows before adding the reply's.
     */
    private String pageNumber = "0";
    private LinearLayoutManager layoutManager;
    /**
     * Rows build up across pages. A search or the first page clears them.
     */
    ArrayList<HashMap<String, String>> ChildListArray = new ArrayList<HashMap<String, String>>();
    /**
     * Position the list jumps to after the next rebuild; parseJson sets it to the row count after
     * each load.
     */
    int index = 0;

    public ChildList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_list, container, false);
        lstChild = (ListView) view.findViewById(R.id.ChildListVIew);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());

        etSearch = (EditText) view.findViewById(R.id.Mobile);
        imgSearch = (ImageView) view.findViewById(R.id.Search);

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkConnectedAvail(getActivity())) {
                    Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    if (etSearch.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Rows and index are reset so the search result starts a fresh list at the
                        // top.
                        ChildListArray.clear();
                        index = 0;
                        hitChildApi();
                    }
                }
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter or the D-pad center runs a search. That key is
                // consumed even when the field is empty, and every other key returns false so
                // typing works normally.
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:

                                if (etSearch.getText().toString().isEmpty()) {
                                    Toast.makeText(getActivity(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (Utils.isNetworkConnectedAvail(getActivity())) {
                                        ChildListArray.clear();
                                        index = 0;
                                        hitChildApi();
                                    } else {
                                        Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                return true;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // The first page loads as soon as the view is made; offline, the Dashboard is sent to
        // screen 1 instead.
        if (Utils.isNetworkConnectedAvail(getActivity())) {
            hitChildListApi();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            ((Dashboard) getActivity()).displayView(1);
        }

        // Loads the next page when scrolling stops with the last row visible, unless the search
        // field holds a number, whose results are not paged.
        lstChild.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Latest values from onScroll, read when the scroll state changes.
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int currentFirstVisibleItem;
            private int totalItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            private void isScrollCompleted() {
                // The last row is on screen when the total minus the first visible position equals
                // the visible count: 20 rows, first visible 14 and 6 visible gives 20 - 14 = 6, so
                // the next page is requested once scrolling is idle.
                if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE
                        && etSearch.getText().toString().isEmpty()) {

                    hitChildListApi();
                }
            }
        });
        return view;
    }

    /**
     * Posts the typed mobile number tagged "USERBYKEY"; the loader is made non-cancelable before
     * it shows.
     */
    private void hitChildApi() {
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(ChildList.this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/"
                + getString(R.string.apiPath) + "/" + getString(R.string.searchChildByKey);
        myVolleyService.postDataVolley("USERBYKEY", url, createSingleChildJsonObejct());
    }

    /**
     * Body with user id, the typed number and the token under "RAKUSORECHARGEIT".
     */
    public JSONObject createSingleChildJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userId", pref.get("USERID"));
            json_data.put("mobileNumber", etSearch.getText().toString());
            json_data.put("token", pref.get("Token"));
            json.put("RAKUSORECHARGEIT", json_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Posts the current pageNumber tagged "USERLOGIN"; the tag is not read, since volleySuccess
     * parses every reply the same way.
     */
    private void hitChildListApi() {
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(ChildList.this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.childList);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    public JSONObject createJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userId", pref.get("USERID"));
            json_data.put("pageNo", pageNumber);
            json_data.put("token", pref.get("Token"));
            json.put("RAKUSORECHARGEIT", json_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void parseJson(JSONObject response) {
        // Hiding the loader first lets any reply, even a bad one, release the screen.
        loader.hide();
        try {
            // The first page replaces the rows.
            if (pageNumber.equals("0")) {
                ChildListArray.clear();
                index = 0;
            }

            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject resobj = response.getJSONObject("RAKUSORECHARGEIT");
                if (resobj.getString("response").equals("Success")) {
                    // pageNumber takes the reply's value before rows are read, so a later row with
                    // a missing field still leaves it updated; search replies pass through here
                    // too and need a pageNo field.
                    pageNumber = resobj.getString("pageNo");
                    JSONArray historyList = resobj.getJSONArray("data");
                    for (int i = 0; i < historyList.length(); i++) {
                        JSONObject obj = historyList.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("userId", obj.getString("userId"));
                        map.put("agentName", obj.getString("agentName"));
                        map.put("status", obj.getString("status"));
                        map.put("currentBalance", obj.getString("currentBalance"));
                        map.put("addDate", obj.getString("addDate"));
                        map.put("mobileNumber", obj.getString("mobileNumber"));

                        ChildListArray.add(map);
                    }

                    if (ChildListArray.size() > 0) {
                        runAdapter();
                        // The list is scrolled to the old row count so new rows appear below where
                        // the user was. Example: a first page of 20 rows selects 0 and sets index
                        // to 20; a second page of 20 rebuilds the adapter, selects row 20 and sets
                        // index to 40.
                        lstChild.setSelection(index);
                        index = ChildListArray.size();
                    }
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), resobj.getString("message"), Toast.LENGTH_LONG).show();

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

        }
        // A search clears the rows before its reply, so the adapter is told even when the reply
        // adds none.
        if (chilAdopter != null) {
            chilAdopter.notifyDataSetChanged();
        }
    }

    /**
     * A new adapter is built over ChildListArray on each load; its row click does nothing.
     */
    public void runAdapter() {

        chilAdopter = new ChildListAdopter(getActivity(), ChildListArray) {
            @Override
            protected void onNameClick(View v, String id) {
            }
        };
        lstChild.setAdapter(chilAdopter);
    }

    /**
     * Search and page replies share parseJson whatever the tag.
     */
    @Override
    public void volleySuccess(String requestType, JSONObject response) {
        parseJson(response);
    }

    /**
     * Failures keep the rows and pageNumber, so the next scroll to the end asks for the same page
     * again.
     */
    @Override
    public void volleyError(String requestType, VolleyError error) {
        Toast.makeText(getActivity(), "Something is wrong please contact to service provider.", Toast.LENGTH_SHORT).show();
        loader.hide();
    }
}
