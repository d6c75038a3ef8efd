/*
 * Menu screen of tiles; each tap asks the hosting Dashboard to show another screen by index. The
 * host activity must be a Dashboard, since every listener casts getActivity to it. No network
 * calls are made here.
 */
package multi.recharge.usmanimulti.fregment.parent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.Preferences;

public class Parent extends Fragment {
    LinearLayout llRegistration;
    LinearLayout llUserList,llComplain,llOperatorCommission;
    LinearLayout llSendBalance, llRechargeHistory, llPaymentRequest;
    /**
     * Static, so one Preferences object is shared by all Parent instances and replaced on each
     * onCreateView.
     */
    private static Preferences pref;
    private CustomLoader loader;
    RelativeLayout rlSubmit;

    public Parent() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_parent, container, false);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());
        llRegistration = (LinearLayout) view.findViewById(R.id.Registration);
        llUserList = (LinearLayout) view.findViewById(R.id.UserList);
        llComplain = (LinearLayout) view.findViewById(R.id.Complain);
        llSendBalance = (LinearLayout) view.findViewById(R.id.SendPayment);
        llRechargeHistory = (LinearLayout) view.findViewById(R.id.RechargeHistory);
        llPaymentRequest = (LinearLayout) view.findViewById(R.id.PaymentRequest);
        llOperatorCommission = (LinearLayout) view.findViewById(R.id.OperatorCommission);


        // The cast throws a ClassCastException when a tile is tapped if the fragment sits in any
        // other activity.
        llUserList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(10);
            }
        });

        llComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(19);
            }
        });

        llRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(7);
            }
        });

        // Index 8 is the same screen the action popup in BalanceRequestRecive opens from its send
        // button.
        llSendBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(8);
            }
        });


        // Index 14 is also the screen BalanceRequestRecive opens after a successful cancel.
        llPaymentRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(14);
            }
        });

        llOperatorCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(17);
            }
        });

        return view;
    }
}
