/*
 * Full-screen splash screen that waits DELAY milliseconds, then opens Login and finishes itself.
 */
package multi.recharge.usmanimulti.externalactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import multi.recharge.usmanimulti.R;

public class AppLoncher extends Activity {
    /**
     * Splash duration in milliseconds, passed to postDelayed.
     */
    private int DELAY = 1200;
    TextView txtM, txtR;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_app_loncher);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AppLoncher.this, Login.class));
                finish();
            }
        }, DELAY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the delay must not open the login screen afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}
