/*
 * Shows the retailer menu and turns each tile tap into a Dashboard screen switch by passing a
 * fixed index to displayView. Every listener casts the host activity to Dashboard, so this
 * fragment works only inside that activity.
 */
package multi.recharge.usmanimulti.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.dashboard.Dashboard;

public class Retailer extends Fragment {

    LinearLayout llMobile;
    LinearLayout llDth;
    LinearLayout llPostPaid;
    LinearLayout llDataCard;
    LinearLayout llRechargeHistory;
    LinearLayout llMoneyTransfer;
    LinearLayout llComplain;
    LinearLayout llSearchRecharge;
    LinearLayout llOperatorCommission;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_retailer, container, false);


        // Each id must exist in fragment_retailer, otherwise findViewById returns null and the
        // setOnClickListener call below fails.
        llMobile = (LinearLayout) view.findViewById(R.id.Mobile);
        llDth = (LinearLayout) view.findViewById(R.id.Dth);
        llPostPaid = (LinearLayout) view.findViewById(R.id.PostPaid);
        llDataCard = (LinearLayout) view.findViewById(R.id.DataCard);
        llRechargeHistory = (LinearLayout) view.findViewById(R.id.RechargeHistory);
        llMoneyTransfer = (LinearLayout) view.findViewById(R.id.MoneyTransfer);
        llComplain = (LinearLayout) view.findViewById(R.id.Complain);
        llSearchRecharge = (LinearLayout) view.findViewById(R.id.SearchRecharge);
        llOperatorCommission = (LinearLayout) view.findViewById(R.id.OperatorCommission);

        // The numbers are screen indexes read by Dashboard.displayView: complaints use 9, and
        // RechargeHistory sends the user to 0 when offline.
        llComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard) getActivity()).displayView(9);
            }
        });

        llMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard) getActivity()).displayView(2);
            }
        });

        llDataCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard) getActivity()).displayView(3);
            }
        });

        llDth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard) getActivity()).displayView(4);
            }
        });

        llPostPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard) getActivity()).displayView(5);
            }
        });

        // Index 6 must match the position Dashboard uses to open the recharge history screen.
        llRechargeHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard) getActivity()).displayView(6);
            }
        });

        // Indexes need not be consecutive; search uses 15 and operator commission 17, so any
        // change must follow Dashboard's numbering.
        llSearchRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard) getActivity()).displayView(15);
            }
        });

        llOperatorCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard) getActivity()).displayView(17);
            }
        });


        return view;
    }
}
