/*
 * Runs as a JUnit test, or from main, which exits with 0 only when that test passed. The launch
 * intent is asked of the package manager, its activity class is loaded by name and built through
 * setup with that intent. The screen is then taken from AppTest.next, and texts walks its views
 * depth first.
 */
package multi.recharge.usmanimulti;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, the way Android does: the MAIN/LAUNCHER activity
 * of the manifest, past its splash delay, then prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Activity screen = AppTest.next();
        StringBuilder shown = new StringBuilder("Screen reached: " + screen.getClass().getSimpleName());
        texts(screen.getWindow().getDecorView(), shown);
        System.out.println(shown);
    }

    static void texts(View view, StringBuilder shown) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Views that are neither a TextView nor a ViewGroup add nothing; buttons and edit
            // fields are TextViews, so their labels, text or bracketed hint are printed too.
            shown.append("\n  ").append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
