/*
 * Drives the retailer's screens through their views after a login as the retailer: it taps
 * home-screen tiles, fills forms and compares the messages, the balance header, the stored BALANCE
 * preference and the rows of the history, search and commission lists with fixed values. The four
 * recharge tests share rechargeAndRefuse, which changes per screen only in the tile, the fragment
 * class, the field ids and an Operator callback that picks the operator. open and list read
 * whatever fragment screen returns at that moment, so they must come after the tap that shows the
 * wanted screen. Each test logs in on its own, and the counts expect a retailer with no earlier
 * recharges.
 */
package multi.recharge.usmanimulti;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.fregment.common.CommissionRate;
import multi.recharge.usmanimulti.fregment.retailer.DataCard;
import multi.recharge.usmanimulti.fregment.retailer.DthRecharge;
import multi.recharge.usmanimulti.fregment.retailer.MobileRecharge;
import multi.recharge.usmanimulti.fregment.retailer.PostPaid;
import multi.recharge.usmanimulti.fregment.retailer.Retailer;
import multi.recharge.usmanimulti.library.Preferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RetailerTest extends AppTest {

    /**
     * Taps a tile of the home screen and returns the screen it opens.
     */
    static View open(Dashboard dashboard, int tile) {
        // screen is asked twice: the first view holds the tile, and the click is expected to swap
        // the shown fragment, so only the second call returns the view of the opened screen.
        screen(dashboard).getView().findViewById(tile).performClick();
        return screen(dashboard).getView();
    }

    /**
     * The activity's view with id Amount, which the tests read as the balance, written with the
     * rupee sign as in "₹ 900".
     */
    static String header(Dashboard dashboard) {
        return ((TextView) dashboard.findViewById(R.id.Amount)).getText().toString();
    }

    /**
     * The outcome of this recharge is not checked here; the toast text is dropped, and callers
     * check its effect through the lists. Position 1 shows as Airtel and position 3 as Jio in the
     * later tests.
     */
    static void mobileRecharge(Dashboard dashboard, String number, String amount, int operator) throws Exception {
        View form = open(dashboard, R.id.Mobile);
        ((Spinner) form.findViewById(R.id.SPoperatorName)).setSelection(operator);
        type(form, R.id.mobileNo, number);
        type(form, R.id.Amount, amount);
        toastAfter(form.findViewById(R.id.Submit));
    }

    /**
     * Recharges 100 of the 1000 the retailer has, then asks 5000 more, which is refused.
     */
    static void rechargeAndRefuse(int tile, Class<? extends Fragment> screen, int numberId, int amountId, Operator operator) throws Exception {
        Dashboard dashboard = login("retailer", "retail@123");
        View form = open(dashboard, tile);
        assertTrue(screen.isInstance(screen(dashboard)));
        operator.choose(form);
        type(form, numberId, "9876543210");
        type(form, amountId, "100");
        assertEquals("Recharge of Rs 100 to 9876543210 successful.", toastAfter(form.findViewById(R.id.Submit)));
        assertEquals("\u20B9 900", header(dashboard));
        // The same balance is expected in preferences under BALANCE, as a bare number.
        assertEquals("900", new Preferences(dashboard).get("BALANCE"));
        // A successful recharge is expected to go back to the Retailer home screen, which is why
        // the tile is opened again below.
        assertTrue(screen(dashboard) instanceof Retailer);

        form = open(dashboard, tile);
        operator.choose(form);
        type(form, numberId, "9876543210");
        type(form, amountId, "5000");
        // 5000 is more than the 900 left, so the recharge is refused and the balance stays as it
        // is.
        assertEquals("Insufficient balance.", toastAfter(form.findViewById(R.id.Submit)));
        // On a refusal the form stays open, unlike on success.
        assertTrue(screen.isInstance(screen(dashboard)));
        // Home is tapped first because the refused form is still showing and open needs the home
        // screen's tiles.
        dashboard.findViewById(R.id.Home).performClick();
        open(dashboard, R.id.RechargeHistory);
        // One row only: the refused recharge leaves nothing in the history.
        assertEquals(1, list(dashboard, R.id.HistoryListView).getAdapter().getCount());
        assertEquals("\u20B9 900", header(dashboard));
    }

    /**
     * Picks the operator on an opened form; spinner screens set a position, and the data card
     * types a name into an AutoCompleteTextView.
     */
    interface Operator {
        void choose(View form);
    }

    static Operator spinner(int position) {
        return form -> ((Spinner) form.findViewById(R.id.SPoperatorName)).setSelection(position);
    }

    @Test
    public void mobileRechargeChecksItsFieldsInOrder() throws Exception {
        Dashboard dashboard = login("retailer", "retail@123");
        View form = open(dashboard, R.id.Mobile);
        View submit = form.findViewById(R.id.Submit);
        // At the spinner's starting position the operator check fails first.
        assertEquals("Please select operator name.", toastAfter(submit));
        ((Spinner) form.findViewById(R.id.SPoperatorName)).setSelection(1);
        // Letters are refused with the message for a missing number, not for an invalid one.
        type(form, R.id.mobileNo, "call me");
        assertEquals("Please enter mobile number.", toastAfter(submit));
        // Five digits pass the presence check but fail the validity check; the ten digits typed
        // next pass both.
        type(form, R.id.mobileNo, "98765");
        assertEquals("Please enter valid mobile number.", toastAfter(submit));
        type(form, R.id.mobileNo, "9876543210");
        assertEquals("Please enter amount.", toastAfter(submit));
        // 9 is below the minimum; 10 is accepted, so the bound is inclusive.
        type(form, R.id.Amount, "9");
        assertEquals("Amount greater or equal to 10.", toastAfter(submit));
        type(form, R.id.Amount, "10");
        // With every field valid the form goes on to submit; the cast expects the shown fragment
        // to be MobileRecharge.
        assertTrue(loaderClosesOnAnEmptyReply(submit, (MobileRecharge) screen(dashboard)));
    }

    @Test
    public void mobileRecharge() throws Exception {
        rechargeAndRefuse(R.id.Mobile, MobileRecharge.class, R.id.mobileNo, R.id.Amount, spinner(1));
    }

    @Test
    public void dthRecharge() throws Exception {
        // The field ids differ by screen: DTH, data card and post-paid use amount in lower case,
        // the mobile form Amount.
        rechargeAndRefuse(R.id.Dth, DthRecharge.class, R.id.dthNumber, R.id.amount, spinner(2));
    }

    @Test
    public void dataCardRecharge() throws Exception {
        // The data card screen has no operator spinner, so its operator name is typed.
        rechargeAndRefuse(R.id.DataCard, DataCard.class, R.id.number, R.id.amount,
                form -> ((AutoCompleteTextView) form.findViewById(R.id.operatorName)).setText("Jio Data Card"));
    }

    @Test
    public void postPaidBill() throws Exception {
        rechargeAndRefuse(R.id.PostPaid, PostPaid.class, R.id.number, R.id.amount, spinner(3));
    }

    static ListView list(Dashboard dashboard, int id) throws Exception {
        ListView list = screen(dashboard).getView().findViewById(id);
        // The adapter is set some time after the screen opens, and getAdapter would give null
        // before then.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static String row(ListView list, int position, int id) {
        // The row view is built anew from the adapter with no view to reuse, so rows that are not
        // on screen can be read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeHistoryListsTheUsersRecharges() throws Exception {
        Dashboard dashboard = login("retailer", "retail@123");
        mobileRecharge(dashboard, "9876543210", "150", 1);
        open(dashboard, R.id.RechargeHistory);
        ListView history = list(dashboard, R.id.HistoryListView);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("\u20B9 150", row(history, 0, R.id.Amount));
        assertEquals("9876543210", row(history, 0, R.id.Mobile));
        // Spinner position 1 on the mobile form shows as Airtel.
        assertEquals("Airtel", row(history, 0, R.id.OperatorName));
        assertEquals("Success", row(history, 0, R.id.Status));
        // Two digits, a word, two digits, then hours and minutes with AM or PM.
        assertTrue(row(history, 0, R.id.Date).matches("\\d\\d \\w+ \\d\\d \\d\\d:\\d\\d [AP]M"));
    }

    @Test
    public void searchRechargeFindsTheRechargesToOneNumber() throws Exception {
        Dashboard dashboard = login("retailer", "retail@123");
        mobileRecharge(dashboard, "9876543210", "100", 1);
        mobileRecharge(dashboard, "9123456789", "200", 3);
        View search = open(dashboard, R.id.SearchRecharge);
        // An empty number is refused before any search is made.
        assertEquals("Please enter mobile number.", toastAfter(search.findViewById(R.id.Search)));
        type(search, R.id.Mobile, "9876543210");
        search.findViewById(R.id.Search).performClick();
        ListView found = list(dashboard, R.id.HistoryListView);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("\u20B9 100", row(found, 0, R.id.Amount));

        type(search, R.id.Mobile, "9123456789");
        // The Enter key on the number field is expected to search as the button does.
        search.findViewById(R.id.Mobile).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The list already has an adapter, so list would return at once; waiting for the first row
        // to change holds until the new result is in.
        waitFor(() -> row(found, 0, R.id.Mobile).equals("9123456789"));
        assertEquals(1, found.getAdapter().getCount());
        // Spinner position 3 on the mobile form shows as Jio.
        assertEquals("Jio", row(found, 0, R.id.OperatorName));

        type(search, R.id.Mobile, "9000000000");
        search.findViewById(R.id.Search).performClick();
        // A number with no recharges is expected to empty the list.
        waitFor(() -> found.getCount() == 0);
    }

    @Test
    public void operatorCommissionSumsWhatTheRechargesEarned() throws Exception {
        Dashboard dashboard = login("retailer", "retail@123");
        mobileRecharge(dashboard, "9876543210", "100", 1);
        mobileRecharge(dashboard, "9876543210", "300", 1);
        mobileRecharge(dashboard, "9123456789", "200", 3);
        open(dashboard, R.id.OperatorCommission);
        ListView commission = list(dashboard, R.id.CommissionListView);
        // Three recharges to two operators give two rows, with Airtel first.
        assertEquals(2, commission.getAdapter().getCount());
        assertEquals("Airtel", row(commission, 0, R.id.OperatorName));
        // Airtel got 100 and 300, so 400 earning ₹ 10 means 2.5 %; Jio got 200, earning ₹ 4, which
        // is 2 %.
        assertEquals("\u20B9 10", row(commission, 0, R.id.Amount));
        assertEquals("Jio", row(commission, 1, R.id.OperatorName));
        assertEquals("\u20B9 4", row(commission, 1, R.id.Amount));
    }

    @Test
    public void commissionRateListsTheRatePerOperatorAndService() throws Exception {
        Dashboard dashboard = login("retailer", "retail@123");
        dashboard.findViewById(R.id.CommissionRate).performClick();
        assertTrue(screen(dashboard) instanceof CommissionRate);
        ListView rates = list(dashboard, R.id.CommissionListView);
        // One row per operator and service; row 4 is Tata Play's DTH rate, shown as a percentage.
        assertEquals(15, rates.getAdapter().getCount());
        assertEquals("Tata Play", row(rates, 4, R.id.OperatorName));
        assertEquals("DTH", row(rates, 4, R.id.Service));
        assertEquals("3 %", row(rates, 4, R.id.Amount));
    }
}
