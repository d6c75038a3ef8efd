/*
 * Hosts the main screen after login and swaps role-specific fragments into one container. onCreate
 * reads the stored USERTYPE. A Retailer gets home position 0 and the four dealer or distributor
 * types get position 1. Any other value sends the user back to Login. Drawer items, the Home item
 * and the back key all go through displayView, which maps a position number to a new fragment and
 * commits it onto the back stack. The header shows the balance and business name saved in
 * Preferences, and the balance can be refreshed later through the static setAmount.
 */
package multi.recharge.usmanimulti.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import multi.recharge.usmanimulti.R;
import multi.recharge.usmanimulti.externalactivity.Login;
import multi.recharge.usmanimulti.fregment.common.BalanceRequestList;
import multi.recharge.usmanimulti.fregment.common.ChangePassword;
import multi.recharge.usmanimulti.fregment.common.CommissionRate;
import multi.recharge.usmanimulti.fregment.common.Complain;
import multi.recharge.usmanimulti.fregment.common.OperatorCommission;
import multi.recharge.usmanimulti.fregment.common.SearchRecharge;
import multi.recharge.usmanimulti.fregment.common.SendBalanceRequest;
import multi.recharge.usmanimulti.fregment.common.SendComplainList;
import multi.recharge.usmanimulti.fregment.parent.BalanceRequestRecive;
import multi.recharge.usmanimulti.fregment.parent.ChildList;
import multi.recharge.usmanimulti.fregment.parent.Parent;
import multi.recharge.usmanimulti.fregment.parent.ReciveComplainList;
import multi.recharge.usmanimulti.fregment.parent.Registration;
import multi.recharge.usmanimulti.fregment.parent.SendBalance;
import multi.recharge.usmanimulti.fregment.retailer.DataCard;
import multi.recharge.usmanimulti.fregment.retailer.DthRecharge;
import multi.recharge.usmanimulti.fregment.retailer.MobileRecharge;
import multi.recharge.usmanimulti.fregment.retailer.PostPaid;
import multi.recharge.usmanimulti.fregment.retailer.RechargeHistory;
import multi.recharge.usmanimulti.fregment.retailer.Retailer;
import multi.recharge.usmanimulti.library.CustomLoader;
import multi.recharge.usmanimulti.library.CustomTextView;
import multi.recharge.usmanimulti.library.Preferences;

public class Dashboard extends AppCompatActivity implements View.OnClickListener {
    DrawerLayout drawerLayout;
    RelativeLayout rlSlidLayout;
    RelativeLayout rlNaveButton;
    CustomLoader loader;
    /**
     * Static so that setAmount can reach it without an instance, it points at the view of the most
     * recently created Dashboard. setAmount needs onCreate to have run first, or this is still
     * null.
     */
    public static CustomTextView cTxtAmt;
    CustomTextView cTxtName;
    LinearLayout llChangePass, llComplain, llAccount, llCommissionRate, llSendPaymentRequest, llHome, llLogout;
    private Handler mHandler;
    /**
     * The last fragment built by displayView. A position outside 0 to 19 matches no case and
     * leaves it unchanged, so the previous instance is committed again.
     */
    private Fragment fragment;
    Preferences pref;
    /**
     * Written by Login from the login response; this class itself displays the balance from the
     * BALANCE preference instead.
     */
    public static String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mHandler = new Handler();
        pref = new Preferences(this);
        rlNaveButton = (RelativeLayout) findViewById(R.id.naveMenu);
        rlSlidLayout = (RelativeLayout) findViewById(R.id.slidLayout);
        drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayoutContainer);
        cTxtAmt = (CustomTextView) findViewById(R.id.Amount);
        cTxtName = (CustomTextView) findViewById(R.id.companyName);
        llChangePass = (LinearLayout) findViewById(R.id.ChangePassword);
        llHome = (LinearLayout) findViewById(R.id.Home);
        llLogout = (LinearLayout) findViewById(R.id.LogOut);
        llComplain = (LinearLayout) findViewById(R.id.Complain);
        llCommissionRate = (LinearLayout) findViewById(R.id.CommissionRate);
        llSendPaymentRequest = (LinearLayout) findViewById(R.id.SendPaymentRequest);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);

        // The role match is exact and case-sensitive, so for example "retailer" falls through to
        // the unauthorized branch.
        if (pref.get("USERTYPE").equals("Retailer")) {
            displayView(0);
        } else if (pref.get("USERTYPE").equals("SuperDealer") || pref.get("USERTYPE").equals("MasterDealer")
                || pref.get("USERTYPE").equals("Distributor") || pref.get("USERTYPE").equals("AreaDistributor")) {
            displayView(1);
        } else {
            // After finish() the rest of onCreate still runs, so the listeners below are still
            // attached before the activity closes.
            Toast.makeText(Dashboard.this, "You are unauthorized user to login this app.", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Dashboard.this, Login.class));
            finish();
        }
        rlNaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerBtn();
            }
        });
        // Prefixes the rupee sign to the balance string exactly as stored at login; no number
        // formatting is applied.
        cTxtAmt.setText("\u20B9 " + pref.get("BALANCE"));
        cTxtName.setText(pref.get("BUSINESS_NAME"));
        llChangePass.setOnClickListener(this);

        llComplain.setOnClickListener(this);
        llSendPaymentRequest.setOnClickListener(this);
        llCommissionRate.setOnClickListener(this);
        // Logout clears only USERID, Token and PAYMENTAMOUNT. USERTYPE, BALANCE and the remembered
        // Login credentials stay in Preferences.
        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pref.set("USERID", "");
                pref.set("Token", "");
                pref.set("PAYMENTAMOUNT", "");
                pref.commit();
                startActivity(new Intent(Dashboard.this, Login.class));
                finish();
            }
        });
        // Home reuses the back-key logic, so it shows the role's home fragment rather than leaving
        // the activity.
        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Replaces the header text with a new amount, using the same rupee-sign format as onCreate.
     */
    public static void setAmount(String amount) {
        cTxtAmt.setText("\u20B9 " + amount);
    }

    @Override
    public void onClick(View view) {
        // Only these four drawer items route here, each to a fixed displayView position; Home and
        // LogOut have their own listeners.
        switch (view.getId()) {
            case R.id.ChangePassword:
                displayView(11);
                break;

            case R.id.Complain:
                displayView(18);
                break;

            case R.id.SendPaymentRequest:
                displayView(12);
                break;
            case R.id.CommissionRate:
                displayView(16);
                break;

        }
    }

    /**
     * Closes the drawer, builds a new fragment for the position and shows it. The tag is the
     * fragment's class name, and any earlier back-stack entry with that tag is popped inclusively
     * first, so a class appears at most once in the stack. For example, with a stack of [Retailer,
     * ChangePassword], displayView(0) pops both entries and then adds a fresh Retailer.
     */
    public void displayView(int position) {
        closeDrawer();
        switch (position) {
            case 0:
                fragment = new Retailer();
                break;
            case 1:
                fragment = new Parent();
                break;

            case 2:
                fragment = new MobileRecharge();
                break;

            case 3:
                fragment = new DataCard();
                break;

            case 4:
                fragment = new DthRecharge();
                break;

            case 5:
                fragment = new PostPaid();
                break;

            case 6:
                fragment = new RechargeHistory();
                break;
            case 7:
                fragment = new Registration();
                break;
            case 8:
                fragment = new SendBalance();
                break;

            case 9:
                fragment = new Complain();
                break;

            case 10:
                fragment = new ChildList();
                break;

            case 11:
                fragment = new ChangePassword();
                break;

            case 12:
                fragment = new BalanceRequestList();
                break;

            case 13:
                fragment = new SendBalanceRequest();
                break;
            case 14:
                fragment = new BalanceRequestRecive();
                break;

            case 15:
                fragment = new SearchRecharge();
                break;

            case 16:
                fragment = new CommissionRate();
                break;

            case 17:
                fragment = new OperatorCommission();
                break;

            case 18:
                fragment = new SendComplainList();
                break;

            case 19:
                fragment = new ReciveComplainList();
                break;

        }
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            try {
                // The pop is queued before the commit below, so it runs first and the new entry is
                // not removed by it.
                fragmentManager.popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction tx = fragmentManager.beginTransaction();
                tx.replace(R.id.framecontainer, fragment).addToBackStack(fragment.getClass().getName());
                tx.commit();
                // Only a hint to the runtime to collect the discarded fragments; the navigation
                // does not depend on it.
                System.gc();

            } catch (Exception e) {

            }
        }
    }

    public void drawerBtn() {
        // Opens only when the start drawer is closed; a tap while it is open does nothing.
        if (drawerLayout.isDrawerOpen(Gravity.START) == false) {
            openDrawer();
        }
    }

    public void closeDrawer() {
        // The close is posted 100 ms later on the main-thread handler, so it runs after the
        // current click and fragment work.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawer(rlSlidLayout);
            }
        }, 100);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(rlSlidLayout);
    }

    /**
     * The back key never leaves this activity. It re-shows the role's home fragment, and through
     * the inclusive pop in displayView that resets the back stack to just that one entry.
     */
    @Override
    public void onBackPressed() {
        if (pref.get("USERTYPE").equals("Retailer")) {
            displayView(0);
        } else {
            displayView(1);
        }
    }
}
