/*
 * Static, stateless helpers for the app's screens: moving to another activity, checking for a
 * connected network, reading the device's Android ID, showing a toast and toggling the soft
 * keyboard.
 */
package multi.recharge.usmanimulti.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class Utils {

    /**
     * Opens the other screen and closes the current one.
     */
    public static void gotoOtherActivity(Activity activity, Class<?> other) {
        activity.startActivity(new Intent(activity, other));
        // Finishing after the start takes the current screen off the back stack, so Back from the
        // new screen does not return here.
        activity.finish();
    }

    public static boolean isNetworkConnectedAvail(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo() is null when no network is active, and that counts as not
        // connected.
        return info != null && info.isConnected();
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Shows the message as a toast, a long one when duration (ms) is past a short toast's.
     */
    public static void showMessage(Context context, String message, int duration) {
        // The duration only picks one of the two system lengths: 3000 gives LENGTH_LONG, while
        // 2000 or less gives LENGTH_SHORT.
        Toast.makeText(context, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void ShowKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
