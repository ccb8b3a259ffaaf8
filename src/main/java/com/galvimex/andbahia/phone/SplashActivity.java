/*
 * Shows a full-screen splash and, after five seconds, replaces the whole task with HomeActivity.
 * The delayed close is removed in onStop and posted again in onRestart, so it only fires while the
 * splash is visible.
 */
package com.galvimex.andbahia.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.galvimex.andbahia.R;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before the hand-over.
     */
    private static final long SPLASH_TIME = 5000;

    private final Handler mHandler = new Handler();
    private Runnable mClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the navigation and status bars before the content view is set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The runnable is kept in mClose so that onStop and onRestart remove and re-post the same
        // instance.
        mHandler.postDelayed(mClose = new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, SPLASH_TIME);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The hand-over cancelled in onStop waits its full time again on return.
        mHandler.postDelayed(mClose, SPLASH_TIME);
    }

    @Override
    protected void onStop() {
        mHandler.removeCallbacks(mClose);
        super.onStop();
    }

    private void close() {
        Intent launchIntent = HomeActivity.getLaunchIntent(this, true);
        // NEW_TASK with CLEAR_TASK empties the task, so Back from the home screen cannot return to
        // the splash.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(launchIntent);
        finish();
    }
}
