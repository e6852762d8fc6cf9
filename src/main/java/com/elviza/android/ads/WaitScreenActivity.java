/*
 * Shows a full-screen wait layout that closes when a local broadcast with ACTION_CLOSE_WAIT_SCREEN
 * arrives or after ten seconds, whichever comes first. The close receiver is registered in
 * onCreate and removed in onDestroy, and the Back key does nothing while the screen is shown.
 */
package com.elviza.android.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WaitScreenActivity extends Activity {

    private static final String LOG_TAG = "WaitScreenActivity";
    /**
     * Only broadcasts sent through LocalBroadcastManager inside this process reach the receiver.
     */
    static final String ACTION_CLOSE_WAIT_SCREEN = "com.elviza.android.ads.CLOSE_WAIT_SCREEN";
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // Registered before the layout is set, so a close broadcast sent any time after this point
        // finishes the screen.
        lbm.registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE_WAIT_SCREEN));

        setContentView(R.layout.elviza_app_open_wait_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        hideSystemUi();

        // Close the wait screen after a time limit if no close broadcast has finished it.
        LVDOAdUtil.postDelayed(this::closeIfTimedOut, 10 * 1000);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // Hides the navigation and status bars; without an immersive flag the system shows them
        // again when the user touches the screen.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    /**
     * False once finish() has run or the activity is destroyed, and also if the check throws, so a
     * late timeout does not finish the screen a second time.
     */
    private boolean isWindowActive() {
        try {
            return !(isFinishing() || isDestroyed());
        } catch (Exception ex) {
            return false;
        }
    }

    private void closeIfTimedOut() {
        if (isWindowActive()) {
            ChocolateLogger.w(LOG_TAG, "Wait screen time limit reached. Closing now.");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the wait screen is showing.
    }
}
