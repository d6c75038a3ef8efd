/*
 * Tests the dealer's screens: adding a retailer, sending balance, paging and searching the user
 * list, and acting on balance requests and complaints that a retailer sent. Several tests log in
 * first as the retailer to create requests or complaints, then as the dealer. All of this runs
 * against the one server started for the test, so data carries over between the two sessions.
 * tap() and scrollToEnd() drive the list rows and the paging listener directly instead of through
 * touch and scrolling.
 */
package multi.recharge.usmanimulti;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.fregment.parent.BalanceRequestRecive;
import multi.recharge.usmanimulti.fregment.parent.Parent;
import multi.recharge.usmanimulti.fregment.parent.ReciveComplainList;
import multi.recharge.usmanimulti.fregment.parent.SendBalance;
import multi.recharge.usmanimulti.fregment.retailer.Retailer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static multi.recharge.usmanimulti.AccountScreensTest.complain;
import static multi.recharge.usmanimulti.AccountScreensTest.drawer;
import static multi.recharge.usmanimulti.AccountScreensTest.requestBalance;
import static multi.recharge.usmanimulti.AccountTest.console;
import static multi.recharge.usmanimulti.RetailerTest.header;
import static multi.recharge.usmanimulti.RetailerTest.list;
import static multi.recharge.usmanimulti.RetailerTest.mobileRecharge;
import static multi.recharge.usmanimulti.RetailerTest.open;
import static multi.recharge.usmanimulti.RetailerTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DealerTest extends AppTest {

    static void tap(ListView list, int position) {
        // getView() with a null convertView builds a fresh row, and clicking its listRow view runs
        // the listener set on it, with no need for the row to be laid out.
        list.getAdapter().getView(position, null, list).findViewById(R.id.listRow).performClick();
    }

    /**
     * Scrolls the list to its last row and lets it come to rest there.
     */
    static void scrollToEnd(ListView list) throws Exception {
        // AbsListView keeps the screen's scroll listener in this private field and has no getter;
        // getDeclaredField throws NoSuchFieldException where the field is absent.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int rows = list.getAdapter().getCount();
        // Reports every row as visible from the first: with 5 rows, first 0 plus 5 visible equals
        // the total of 5, which marks the end of the list.
        listener.onScroll(list, 0, rows, rows);
        // The idle state follows, as after a real fling; the paging test shows the next page
        // arriving after both calls.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void addUserChecksTheFormAndCreatesARetailer() throws Exception {
        Dashboard dashboard = login("dealer", "dealer@123");
        View form = open(dashboard, R.id.Registration);
        View submit = form.findViewById(R.id.Submit);
        assertEquals("Please enter name.", toastAfter(submit));
        type(form, R.id.name, "New Corner Shop");
        // Text that is not a number is refused as a missing number, and 5 digits are refused as
        // invalid.
        type(form, R.id.mobile, "call me");
        assertEquals("Please enter mobile no.", toastAfter(submit));
        type(form, R.id.mobile, "98765");
        assertEquals("Please enter valid mobile no.", toastAfter(submit));
        type(form, R.id.mobile, "9811122233");
        assertEquals("Please enter address.", toastAfter(submit));
        type(form, R.id.address, "Main Road");
        // A 5-digit pin code is refused, and the 6-digit one below is accepted.
        type(form, R.id.pincode, "40001");
        assertEquals("Please enter valid pin code.", toastAfter(submit));
        type(form, R.id.pincode, "400001");
        // The server prints the new user's login and password; the regex takes each as a run of
        // non-space characters, and logging in with them opens a Retailer home.
        String console = console(() -> assertEquals("User added successfully.", toastAfter(submit)));
        assertTrue(screen(dashboard) instanceof Parent);
        Matcher sms = Pattern.compile("your login is (\\S+) with password (\\S+)").matcher(console);
        assertTrue(console, sms.find());
        assertTrue(screen(login(sms.group(1), sms.group(2))) instanceof Retailer);
    }

    @Test
    public void sendBalanceMovesItToTheDealersUser() throws Exception {
        Dashboard dashboard = login("dealer", "dealer@123");
        View form = open(dashboard, R.id.SendPayment);
        type(form, R.id.mobilePayment, "9000000001");
        type(form, R.id.amountPayment, "300");
        // 9000000001 belongs to no user under this dealer, while 9000000004 does.
        assertEquals("No user with this mobile number under you.", toastAfter(form.findViewById(R.id.Submit)));
        type(form, R.id.mobilePayment, "9000000004");
        type(form, R.id.amountPayment, "60000");
        // 60000 is more than the dealer holds, while 300 goes through.
        assertEquals("Insufficient balance.", toastAfter(form.findViewById(R.id.Submit)));
        type(form, R.id.amountPayment, "300");
        assertEquals("Balance transferred successfully.", toastAfter(form.findViewById(R.id.Submit)));
        assertTrue(screen(dashboard) instanceof Parent);
        open(dashboard, R.id.PaymentRequest);
        // Opening another screen refreshes the header: moving 300 leaves 49700 of the dealer's
        // 50000, and the receiver, who held 400, then reads 700.
        waitFor(() -> header(dashboard).equals("\u20B9 49700"));
        assertEquals("\u20B9 700", header(login("shop4", "shop4@123")));
    }

    @Test
    public void userListPagesAndSearches() throws Exception {
        Dashboard dashboard = login("dealer", "dealer@123");
        View screen = open(dashboard, R.id.UserList);
        ListView users = list(dashboard, R.id.ChildListVIew);
        // The first page holds 5 users; scrolling to the end loads one more, the sixth row.
        assertEquals(5, users.getAdapter().getCount());
        assertEquals("Usmani Mobile Shop", row(users, 0, R.id.AgentName));
        scrollToEnd(users);
        waitFor(() -> users.getAdapter().getCount() == 6);
        assertEquals("9000000008", row(users, 5, R.id.Mobile));

        // An empty search field is refused before any request.
        assertEquals("Please enter mobile number.", toastAfter(screen.findViewById(R.id.Search)));
        type(screen, R.id.Mobile, "9000000005");
        screen.findViewById(R.id.Search).performClick();
        waitFor(() -> users.getAdapter().getCount() == 1);
        assertEquals("Star Telecom", row(users, 0, R.id.AgentName));
        assertEquals("500", row(users, 0, R.id.Amount));
        // While a search result is shown, reaching the end starts no page load, so no loader
        // shows.
        scrollToEnd(users);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(screen, R.id.Mobile, "");
        // Clearing the field makes the next end-of-list scroll load the full list again from its
        // first page of 5.
        scrollToEnd(users);
        waitFor(() -> users.getAdapter().getCount() == 5);
        assertEquals("Usmani Mobile Shop", row(users, 0, R.id.AgentName));

        type(screen, R.id.Mobile, "9000000001");
        // Enter in the mobile field runs the same search, and a number with no user empties the
        // list.
        assertEquals("No user found with this mobile number.", awaitToast(() ->
                screen.findViewById(R.id.Mobile).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))));
        assertEquals(0, users.getCount());
    }

    @Test
    public void receivedBalanceRequestIsSentOrCancelled() throws Exception {
        Dashboard retailer = login("retailer", "retail@123");
        requestBalance(retailer, "500", 0);
        requestBalance(retailer, "200", 0);
        Dashboard dashboard = login("dealer", "dealer@123");
        open(dashboard, R.id.PaymentRequest);
        ListView requests = list(dashboard, R.id.BalanceRequestList);
        assertEquals(2, requests.getAdapter().getCount());
        // Row 0 is the 500 request, the one sent first, as the prefilled amount below shows.
        assertEquals("Usmani Mobile Shop", row(requests, 0, R.id.UserName));
        tap(requests, 0);
        // The dialog views are read through static fields of the screen; Send opens SendBalance
        // prefilled with the requester's mobile and the requested amount.
        BalanceRequestRecive.AlertDialog.llSend.performClick();
        View form = screen(dashboard).getView();
        assertTrue(screen(dashboard) instanceof SendBalance);
        assertEquals("9000000003", ((EditText) form.findViewById(R.id.mobilePayment)).getText().toString());
        assertEquals("500", ((EditText) form.findViewById(R.id.amountPayment)).getText().toString());
        assertEquals("Balance transferred successfully.", toastAfter(form.findViewById(R.id.Submit)));

        open(dashboard, R.id.PaymentRequest);
        ListView again = list(dashboard, R.id.BalanceRequestList);
        assertEquals("Success", row(again, 0, R.id.Status));
        tap(again, 0);
        // A request already marked Success opens no dialog when tapped.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(again, 1);
        BalanceRequestRecive.AlertDialog.llCancelRequest.performClick();
        // Cancelling needs a remark, and the retailer later sees that remark in the sent list.
        assertEquals("Please enter remark.", toastAfter(BalanceRequestRecive.AlertDialogRemark.rlCancelRequest));
        BalanceRequestRecive.AlertDialogRemark.etRemark.setText("Payment not received");
        assertEquals("Request cancelled.", toastAfter(BalanceRequestRecive.AlertDialogRemark.rlCancelRequest));
        assertTrue(screen(dashboard) instanceof BalanceRequestRecive);
        assertEquals("Cancel", row(list(dashboard, R.id.BalanceRequestList), 1, R.id.Status));

        Dashboard sender = login("retailer", "retail@123");
        drawer(sender, R.id.SendPaymentRequest);
        ListView sent = list(sender, R.id.BalanceRequestList);
        assertEquals("Payment not received", row(sent, 1, R.id.AdminRemark));
    }

    @Test
    public void receivedComplaintIsSolvedOrCancelled() throws Exception {
        Dashboard retailer = login("retailer", "retail@123");
        mobileRecharge(retailer, "9876543210", "100", 1);
        // The second recharge is expected to get id 1002, the next after 1001.
        mobileRecharge(retailer, "9123456789", "100", 3);
        complain(retailer, "1001", "Recharge not received");
        complain(retailer, "1002", "Wrong number recharged");
        Dashboard dashboard = login("dealer", "dealer@123");
        open(dashboard, R.id.Complain);
        ListView complaints = list(dashboard, R.id.BalanceRequestList);
        assertEquals(2, complaints.getAdapter().getCount());
        assertEquals("Usmani Mobile Shop", row(complaints, 0, R.id.SendBy));
        tap(complaints, 0);
        ReciveComplainList.AlertDialog.llSolve.performClick();
        ReciveComplainList.AlertDialogRemark.etRemark.setText("Refund processed");
        // The same rlSolveComplain button submits both outcomes; the earlier click on llSolve or
        // llCancelComplain picked which one.
        assertEquals("Complaint updated.", toastAfter(ReciveComplainList.AlertDialogRemark.rlSolveComplain));
        ListView reloaded = list(dashboard, R.id.BalanceRequestList);
        assertEquals("Solved", row(reloaded, 0, R.id.Status));
        tap(reloaded, 1);
        ReciveComplainList.AlertDialog.llCancelComplain.performClick();
        ReciveComplainList.AlertDialogRemark.etRemark.setText("Number was typed wrong");
        assertEquals("Complaint updated.", toastAfter(ReciveComplainList.AlertDialogRemark.rlSolveComplain));
        assertEquals("Cancel", row(list(dashboard, R.id.BalanceRequestList), 1, R.id.Status));

        Dashboard sender = login("retailer", "retail@123");
        drawer(sender, R.id.Complain);
        ListView sent = list(sender, R.id.BalanceRequestList);
        assertEquals("Solved", row(sent, 0, R.id.Status));
        assertEquals("Refund processed", row(sent, 0, R.id.AdminRemark));
        // Solving fills in the solve date that was empty while the complaint was pending.
        assertFalse(row(sent, 0, R.id.SolveDate).isEmpty());
    }
}
