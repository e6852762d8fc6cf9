/*
 * Shows account settings. startWithState and start pass launch_state, from_state and
 * free_live_stream_id. onCreate shows AccountSettingsFragment when launch_state is 102. For any
 * other state it shows the fragment only when app storage reports the user is logged in, and
 * otherwise leaves the screen empty.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;

import au.com.belnebex.ui.BaseActivity;

import app.fragments.AccountSettingsFragment;

public class MyAccountActivity extends BaseActivity {
    /**
     * Overwritten in onCreate, where a missing extra reads as 0, not 102.
     */
    private int launchState = 102;

    public static void startWithState (Context context, int launchState, boolean fromState, String liveStreamId) {
        Intent intent = new Intent(context, MyAccountActivity.class );
        intent.putExtra("launch_state", launchState);
        intent.putExtra("from_state",fromState);
        intent.putExtra("free_live_stream_id",liveStreamId);
        context.startActivity(intent);
    }



    /**
     * Same as startWithState with no live stream id.
     */
    public static void start(Context context, int launchState, boolean fromState) {
        startWithState( context, launchState, fromState, null);
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to the current fragment first, then to the base class.
        Fragment fragment = this.getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back sets result code 1000 and finishes the activity.
        this.setResult(1000);
        this.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.settings_my_account);
        this.launchState = this.getIntent().getIntExtra("launch_state", 0);
        this.getIntent().getBooleanExtra("from_state", false);
        if (this.launchState == 102) {
            this.showFragment(new AccountSettingsFragment());
            return;
        }

        if(CricketApp.getAppStorage().isLoggedIn()){
            this.showFragment(new AccountSettingsFragment());

        }



    }
 }
