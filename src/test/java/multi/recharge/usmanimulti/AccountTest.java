/*
 * Checks the screens outside the dashboard and the dashboard's own controls: the splash, login
 * with its remember option, sign-up, password reset, the home chosen by user type, the drawer and
 * logout. Tests read the session back through Preferences under the keys the app stores. console()
 * captures what the server prints, which is how the test learns a reset password. Two tests also
 * feed an empty reply straight into a screen's volleySuccess to check that its loader closes.
 */
package multi.recharge.usmanimulti;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.externalactivity.AppLoncher;
import multi.recharge.usmanimulti.externalactivity.ForgotPassword;
import multi.recharge.usmanimulti.externalactivity.Login;
import multi.recharge.usmanimulti.externalactivity.Registration;
import multi.recharge.usmanimulti.fregment.common.ChangePassword;
import multi.recharge.usmanimulti.fregment.parent.Parent;
import multi.recharge.usmanimulti.fregment.retailer.Retailer;
import multi.recharge.usmanimulti.library.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Test
    public void launcherOpensLoginAfterTheSplash() throws Exception {
        // setup() runs the splash through its start-up; next() then idles the main looper until
        // the splash has started Login, so a delayed start is covered.
        Activity splash = Robolectric.buildActivity(AppLoncher.class).setup().get();
        assertTrue(next() instanceof Login);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View root = login.getWindow().getDecorView();
        assertEquals("Please Enter Username.", toastAfter(login.findViewById(R.id.Button)));
        type(root, R.id.Username, "retailer");
        assertEquals("Please Enter Password.", toastAfter(login.findViewById(R.id.Button)));
        type(root, R.id.Password, "wrong");
        assertEquals("Invalid username or password.", toastAfter(login.findViewById(R.id.Button)));
        // None of the three refusals starts another activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginStoresTheSessionAndRemembersTheUser() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.Username, "retailer");
        type(login.getWindow().getDecorView(), R.id.Password, "retail@123");
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.Button).performClick();
        assertTrue(next() instanceof Dashboard);
        Preferences pref = new Preferences(login);
        assertEquals("1000", pref.get("BALANCE"));
        assertEquals("3", pref.get("USERID"));
        assertEquals("Usmani Mobile Shop", pref.get("BUSINESS_NAME"));
        assertEquals("Retailer", pref.get("USERTYPE"));
        // The test checks only that a token is present, since it does not fix the token's value.
        assertFalse(pref.get("Token").isEmpty());

        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("retailer", ((EditText) again.findViewById(R.id.Username)).getText().toString());
        assertEquals("retail@123", ((EditText) again.findViewById(R.id.Password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void signUpChecksTheFormRegistersAndRefusesATakenUsername() throws Exception {
        Registration form = Robolectric.buildActivity(Registration.class).setup().get();
        View root = form.getWindow().getDecorView();
        View register = form.findViewById(R.id.Button);
        // Position 0 of the user-type spinner counts as no choice; position 1 is registered as a
        // Retailer, as the login below confirms.
        assertEquals("Please select user type.", toastAfter(register));
        ((Spinner) form.findViewById(R.id.userType)).setSelection(1);
        assertEquals("Please enter your name.", toastAfter(register));
        type(root, R.id.name, "New Shop");
        type(root, R.id.email, "not-an-email");
        assertEquals("Invalid email address.", toastAfter(register));
        type(root, R.id.email, "new@example.com");
        assertEquals("Please enter your mobile number.", toastAfter(register));
        type(root, R.id.mobile, "98765");
        assertEquals("Please enter ten digit mobile number.", toastAfter(register));
        type(root, R.id.mobile, "9876500001");
        assertEquals("Please enter username.", toastAfter(register));
        type(root, R.id.username, "new shop");
        // The username field drops the space as it is typed: "new shop" is stored as "newshop",
        // the name then used to log in.
        assertEquals("newshop", ((EditText) form.findViewById(R.id.username)).getText().toString());
        assertEquals("Please enter password.", toastAfter(register));
        type(root, R.id.password, "secret12");
        assertEquals("Registration successful, please login.", toastAfter(register));
        assertTrue(next() instanceof Login);
        assertEquals("Retailer", new Preferences(login("newshop", "secret12")).get("USERTYPE"));

        Registration twice = Robolectric.buildActivity(Registration.class).setup().get();
        root = twice.getWindow().getDecorView();
        ((Spinner) twice.findViewById(R.id.userType)).setSelection(2);
        type(root, R.id.name, "Other");
        type(root, R.id.email, "other@example.com");
        type(root, R.id.mobile, "9876500002");
        type(root, R.id.username, "newshop");
        type(root, R.id.password, "secret34");
        assertEquals("Username already exists.", toastAfter(twice.findViewById(R.id.Button)));
        // The empty reply is tagged USERLOGIN and lacks the fields of a real one; the check is
        // only that the loader dialog is no longer showing.
        assertTrue(loaderClosesOnAnEmptyReply(twice.findViewById(R.id.Button), twice));
    }

    @Test
    public void forgotPasswordMailsANewOne() throws Exception {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        View send = forgot.findViewById(R.id.Button);
        assertEquals("Please enter valid username.", toastAfter(send));
        type(forgot.getWindow().getDecorView(), R.id.email, "nobody");
        assertEquals("Username not found.", toastAfter(send));
        type(forgot.getWindow().getDecorView(), R.id.email, "retailer");
        // The toast wait runs inside console(), so the mail the server prints while handling the
        // request is captured.
        String console = console(() -> assertEquals("A new password has been mailed to you.", toastAfter(send)));
        assertTrue(next() instanceof Login);
        // The new password is taken as the run of non-space characters after the fixed text.
        Matcher mail = Pattern.compile("new password of retailer is (\\S+)").matcher(console);
        assertTrue(console, mail.find());

        Login old = Robolectric.buildActivity(Login.class).setup().get();
        type(old.getWindow().getDecorView(), R.id.Username, "retailer");
        type(old.getWindow().getDecorView(), R.id.Password, "retail@123");
        // After the reset the old password is refused, and the mailed one logs in.
        assertEquals("Invalid username or password.", toastAfter(old.findViewById(R.id.Button)));
        assertTrue(login("retailer", mail.group(1)) != null);

        ForgotPassword again = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(again.getWindow().getDecorView(), R.id.email, "nobody");
        // The request for an unknown user is sent, but the reply fed in directly is the empty one.
        assertTrue(loaderClosesOnAnEmptyReply(again.findViewById(R.id.Button), again));
    }

    @Test
    public void dashboardShowsTheHomeOfTheUserType() throws Exception {
        Dashboard retailer = login("retailer", "retail@123");
        assertTrue(screen(retailer) instanceof Retailer);
        assertEquals("\u20B9 1000", ((TextView) retailer.findViewById(R.id.Amount)).getText().toString());
        assertEquals("Usmani Mobile Shop", ((TextView) retailer.findViewById(R.id.companyName)).getText().toString());
        assertTrue(screen(login("dealer", "dealer@123")) instanceof Parent);

        // The admin account gets no home: the dashboard finishes and Login opens again.
        Dashboard admin = login("admin", "admin@123");
        assertTrue(admin.isFinishing());
        assertTrue(next() instanceof Login);
    }

    @Test
    public void drawerOpensFromTheMenuAndHomeReturns() throws Exception {
        Dashboard dashboard = login("dealer", "dealer@123");
        DrawerLayout drawer = dashboard.findViewById(R.id.DrawerLayoutContainer);
        // One second of posted main-thread work runs before the menu is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dashboard.findViewById(R.id.naveMenu).performClick();
        // Fifty steps of 20 ms give the slide one second of clock time, and computeScroll() moves
        // the drawer on each step.
        for (int frame = 0; frame < 50; frame++) {
            // Robolectric draws no frames: the drawer's slide advances as the renderer would run it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The drawer rows can be clicked once it is open, and Home brings back the dealer's Parent
        // home.
        dashboard.findViewById(R.id.ChangePassword).performClick();
        assertTrue(screen(dashboard) instanceof ChangePassword);
        dashboard.findViewById(R.id.Home).performClick();
        assertTrue(screen(dashboard) instanceof Parent);
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        Dashboard dashboard = login("retailer", "retail@123");
        dashboard.findViewById(R.id.LogOut).performClick();
        assertTrue(next() instanceof Login);
        assertTrue(dashboard.isFinishing());
        // Logout empties the stored token and user id, which Preferences.get reads back as "".
        assertEquals("", new Preferences(dashboard).get("Token"));
        assertEquals("", new Preferences(dashboard).get("USERID"));
    }

    /**
     * What the server stand-in prints on its console while the action runs.
     */
    static String console(Action action) throws Exception {
        // System.out is global to the JVM, so output from the server running in this process is
        // captured too.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing action does not leave later output redirected.
            System.setOut(out);
        }
        return printed.toString();
    }
}
