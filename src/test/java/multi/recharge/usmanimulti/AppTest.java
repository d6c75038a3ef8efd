package multi.recharge.usmanimulti;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import multi.recharge.usmanimulti.dashboard.Dashboard;
import multi.recharge.usmanimulti.externalactivity.Login;
import multi.recharge.usmanimulti.library.VolleyResult;
import multi.recharge.usmanimulti.stub.RechargeServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens in Robolectric against the recharge server stand-in, started afresh for
 * each test on the port of R.string.server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    RechargeServer server;

    @Before
    public void startServer() throws Exception {
        String address = RuntimeEnvironment.getApplication().getString(R.string.server);
        server = new RechargeServer(Integer.parseInt(address.substring(address.indexOf(':') + 1)));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main thread until done holds, while replies come in from the server.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /**
     * Waits for the next activity that the app starts, and starts it.
     */
    static Activity next() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    interface Action {
        void run() throws Exception;
    }

    /**
     * Runs the action and waits for the toast that answers it.
     */
    static String awaitToast(Action action) throws Exception {
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    static String toastAfter(View clicked) throws Exception {
        return awaitToast(() -> assertTrue(clicked.performClick()));
    }

    /**
     * Clicks, answers the request at once with a reply that lacks the envelope, and tells whether
     * the loader closed.
     */
    static boolean loaderClosesOnAnEmptyReply(View clicked, VolleyResult screen) {
        clicked.performClick();
        screen.volleySuccess("USERLOGIN", new JSONObject());
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static Dashboard login(String username, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.Username, username);
        type(login.getWindow().getDecorView(), R.id.Password, password);
        login.findViewById(R.id.Button).performClick();
        return (Dashboard) next();
    }

    /**
     * The fragment that the dashboard shows, once its transaction has run.
     */
    static Fragment screen(Dashboard dashboard) {
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.framecontainer);
    }
}
