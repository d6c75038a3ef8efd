/*
 * Exercises the account screens of the dashboard: changing the password, filing a complaint,
 * listing sent complaints, and sending and listing balance requests. Each test logs in against the
 * server that AppTest starts for it. It then drives the forms by typing into fields, clicking and
 * reading the toast that answers. DealerTest shares the helpers drawer, complain and
 * requestBalance to create complaints and requests for a dealer to act on.
 */
package multi.recharge.usmanimulti;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.externalactivity.Login;
import multi.recharge.usmanimulti.fregment.common.BalanceRequestList;
import multi.recharge.usmanimulti.fregment.common.Complain;
import multi.recharge.usmanimulti.fregment.common.SendBalanceRequest;
import multi.recharge.usmanimulti.fregment.common.SendComplainList;
import multi.recharge.usmanimulti.fregment.parent.Parent;
import multi.recharge.usmanimulti.fregment.retailer.Retailer;

import org.junit.Test;

import static multi.recharge.usmanimulti.RetailerTest.header;
import static multi.recharge.usmanimulti.RetailerTest.list;
import static multi.recharge.usmanimulti.RetailerTest.mobileRecharge;
import static multi.recharge.usmanimulti.RetailerTest.open;
import static multi.recharge.usmanimulti.RetailerTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountScreensTest extends AppTest {

    /**
     * Opens a row of the drawer and returns the screen it shows.
     */
    static View drawer(Dashboard dashboard, int item) {
        // The row is clicked inside slidLayout without opening the drawer; screen() then idles the
        // main looper so the fragment transaction runs before its view is read.
        dashboard.findViewById(R.id.slidLayout).findViewById(item).performClick();
        return screen(dashboard).getView();
    }

    static String complain(Dashboard dashboard, String rechargeId, String text) throws Exception {
        View form = open(dashboard, R.id.Complain);
        type(form, R.id.rechargeId, rechargeId);
        type(form, R.id.complain, text);
        return toastAfter(form.findViewById(R.id.Submit));
    }

    static String requestBalance(Dashboard dashboard, String amount, int bank) throws Exception {
        View form = drawer(dashboard, R.id.SendPaymentRequest).findViewById(R.id.AddNew);
        form.performClick();
        // The drawer row opens the list of sent requests, and AddNew opens the form in its place,
        // so the view is fetched again; the earlier one belongs to the list.
        form = screen(dashboard).getView();
        type(form, R.id.amount, amount);
        // These payment values pass the form's checks, while
        // balanceRequestChecksItsFieldsAndIsSent shows "UP" and "1234" failing them.
        type(form, R.id.paymentmode, "NEFT");
        type(form, R.id.paymentId, "UTR12345");
        ((Spinner) form.findViewById(R.id.bank)).setSelection(bank);
        return toastAfter(form.findViewById(R.id.Submit));
    }

    @Test
    public void changePasswordChecksItsFieldsAndChangesIt() throws Exception {
        // Each check fires only once the fields before it are filled, so the toasts here follow
        // the order of the form's checks.
        Dashboard dashboard = login("dealer", "dealer@123");
        View form = drawer(dashboard, R.id.ChangePassword);
        View submit = form.findViewById(R.id.Submit);
        assertEquals("Please enter old password.", toastAfter(submit));
        type(form, R.id.oldPass, "wrong@123");
        type(form, R.id.newPass, "short");
        // "short" has 5 characters, below the minimum of 8, while "newpass@1" has 9.
        assertEquals("Minimum password length 8 character.", toastAfter(submit));
        type(form, R.id.newPass, "newpass@1");
        assertEquals("Please enter confirm password.", toastAfter(submit));
        type(form, R.id.confrimPass, "newpass@2");
        assertEquals("New password and confirm password are not same.", toastAfter(submit));
        type(form, R.id.confrimPass, "newpass@1");
        // Every local check passes now, so this refusal comes from the server, which still holds
        // dealer@123.
        assertEquals("Old password is incorrect.", toastAfter(submit));
        type(form, R.id.oldPass, "dealer@123");
        assertEquals("Password changed, please login again.", toastAfter(submit));
        assertTrue(next() instanceof Login);
        assertTrue(dashboard.isFinishing());
        assertTrue(screen(login("dealer", "newpass@1")) instanceof Parent);
    }

    @Test
    public void complaintIsFiledOnARechargeOfTheUser() throws Exception {
        Dashboard dashboard = login("retailer", "retail@123");
        // One recharge comes first so that an id exists to complain about; the test expects the
        // server to number it 1001, while 999 matches no recharge.
        mobileRecharge(dashboard, "9876543210", "100", 1);
        View form = open(dashboard, R.id.Complain);
        assertTrue(screen(dashboard) instanceof Complain);
        assertEquals("Please enter recharge id.", toastAfter(form.findViewById(R.id.Submit)));
        type(form, R.id.rechargeId, "1001");
        // A three-letter complaint is refused as if it were empty, so some minimum length is
        // checked.
        type(form, R.id.complain, "bad");
        assertEquals("Please enter complain.", toastAfter(form.findViewById(R.id.Submit)));
        type(form, R.id.rechargeId, "999");
        type(form, R.id.complain, "Recharge not received");
        assertEquals("Invalid recharge id.", toastAfter(form.findViewById(R.id.Submit)));
        type(form, R.id.rechargeId, "1001");
        assertEquals("Complaint registered.", toastAfter(form.findViewById(R.id.Submit)));
        // A filed complaint returns the retailer to the Retailer home.
        assertTrue(screen(dashboard) instanceof Retailer);
    }

    @Test
    public void sentComplaintsListTheUsersComplaints() throws Exception {
        Dashboard dashboard = login("retailer", "retail@123");
        mobileRecharge(dashboard, "9876543210", "100", 1);
        complain(dashboard, "1001", "Recharge not received");
        // The drawer's Complain row opens the list of sent complaints, while the Complain entry
        // reached through open() shows the form.
        drawer(dashboard, R.id.Complain);
        assertTrue(screen(dashboard) instanceof SendComplainList);
        ListView complaints = list(dashboard, R.id.BalanceRequestList);
        assertEquals(1, complaints.getAdapter().getCount());
        assertEquals("1001", row(complaints, 0, R.id.RechargeId));
        assertEquals("Recharge not received", row(complaints, 0, R.id.Complain));
        assertEquals("Pending", row(complaints, 0, R.id.Status));
        // A pending complaint has no solve date yet, so the cell reads empty.
        assertEquals("", row(complaints, 0, R.id.SolveDate));
        drawer(dashboard, R.id.ChangePassword);
        // Popping back to the list rebuilds its view; the count must stay at one, with no
        // duplicate rows.
        dashboard.getSupportFragmentManager().popBackStack();
        assertEquals(1, list(dashboard, R.id.BalanceRequestList).getAdapter().getCount());
        screen(dashboard).getView().findViewById(R.id.AddNew).performClick();
        assertTrue(screen(dashboard) instanceof Complain);
        // Back from the form skips the list and returns to the Retailer home, leaving one
        // back-stack entry.
        dashboard.onBackPressed();
        assertTrue(screen(dashboard) instanceof Retailer);
        assertEquals(1, dashboard.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void balanceRequestsSentListTheUsersRequests() throws Exception {
        Dashboard dashboard = login("retailer", "retail@123");
        requestBalance(dashboard, "500", 1);
        drawer(dashboard, R.id.SendPaymentRequest);
        assertTrue(screen(dashboard) instanceof BalanceRequestList);
        ListView requests = list(dashboard, R.id.BalanceRequestList);
        assertEquals(1, requests.getAdapter().getCount());
        // Amounts show with the rupee sign and a space before the number.
        assertEquals("\u20B9 500", row(requests, 0, R.id.Amount));
        assertEquals("HDFC Bank", row(requests, 0, R.id.BankName));
        assertEquals("Pending", row(requests, 0, R.id.Status));
    }

    @Test
    public void balanceRequestChecksItsFieldsAndIsSent() throws Exception {
        Dashboard dashboard = login("retailer", "retail@123");
        // A wrong header value is set first, so the wait below passes only after the form
        // refreshes the header from the server's balance of 1000.
        Dashboard.setAmount("stale");
        drawer(dashboard, R.id.SendPaymentRequest).findViewById(R.id.AddNew).performClick();
        View form = screen(dashboard).getView();
        assertTrue(screen(dashboard) instanceof SendBalanceRequest);
        waitFor(() -> header(dashboard).equals("\u20B9 1000"));
        View submit = form.findViewById(R.id.Submit);
        assertEquals("Please enter amount.", toastAfter(submit));
        type(form, R.id.amount, "500");
        type(form, R.id.paymentmode, "UP");
        assertEquals("Please enter Payment mode.", toastAfter(submit));
        type(form, R.id.paymentmode, "UPI");
        type(form, R.id.paymentId, "1234");
        assertEquals("Please enter payment Id.", toastAfter(submit));
        type(form, R.id.paymentId, "UTR12345");
        // This remark is fifty-one characters long: five runs of 0 to 9 and one more 0. The empty
        // remark typed next is accepted.
        type(form, R.id.remark, "012345678901234567890123456789012345678901234567890");
        assertEquals("Length of remark is less than 50.", toastAfter(submit));
        type(form, R.id.remark, "");
        ((Spinner) form.findViewById(R.id.bank)).setSelection(3);
        assertEquals("Balance request sent.", toastAfter(submit));
        assertTrue(screen(dashboard) instanceof Retailer);
        drawer(dashboard, R.id.SendPaymentRequest);
        // Spinner position 3 is stored as the bank that this list row shows.
        assertEquals("Punjab National Bank", row(list(dashboard, R.id.BalanceRequestList), 0, R.id.BankName));
    }
}
