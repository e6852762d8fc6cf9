/*
 * Hosts a full-screen player for one asset id, which launch passes in as an intent extra. onCreate
 * reads that id and lets any saved instance state override it. It then registers with the player
 * event bus and shows a playback fragment for the id straight away. When the bus reports
 * AUTH_SUCCESS, a playback fragment for the same asset is shown once more and replaces the first.
 * Pressing back logs a finish progress event if the session is authenticated, then closes the
 * activity, and onDestroy releases the authentication helper obtained in onCreate.
 */
package au.com.belnebex.components.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import app.core.FirebaseEventTracker;
import app.log.Logger;

import au.com.belnebex.R;
import au.com.fenlelix.ottplayersdk.OTTPlayerEventBus;
import au.com.fenlelix.ottplayersdk.OTTPlayerEvents;
import au.com.fenlelix.ottplayersdk.authentication.AuthenticationHelper;
import au.com.fenlelix.ottplayersdk.di.OTTPlayerSDKComponentKt;
import au.com.fenlelix.ottplayersdk.playback.PlaybackFragment;

public class KayoWrapperActivity extends AppCompatActivity {

    private static final String TAG = "KayoWrapperActivity";
    private final boolean enabled = false;
    /**
     * Starts empty, then holds the id from the intent or from restored state. getStringExtra gives
     * null when the extra is absent, and the TextUtils.isEmpty check in handlePlayerEvent treats
     * null and empty alike.
     */
    private String selectedAssetId = "";
    private boolean authReplayed = false;
    private FirebaseEventTracker analytics;

    /**
     * authReplayed is set after the first replay, so later AUTH_SUCCESS events do not open
     * a new player.
     */
    private void handlePlayerEvent(OTTPlayerEvents playerEvent) {
        Logger.log(TAG, "Received event: " + playerEvent.name() + ", Extra object: "
                + (playerEvent.getExtraObject() != null ? playerEvent.getExtraObject().toString() : "null"));

        switch (playerEvent) {
            case AUTH_SUCCESS:
                // authReplayed is not written to saved state, so a recreated activity starts with
                // it false and can replay again on its next AUTH_SUCCESS.
                if (!authReplayed && !TextUtils.isEmpty(selectedAssetId)) {
                    showFragment(PlaybackFragment.Companion.newInstance(selectedAssetId));
                    authReplayed = true;
                }
                break;
        }
    }

    protected void showFragment(Fragment fragment) {
        // Pops the top back-stack entry before adding the new one, so the fragment from onCreate
        // and the AUTH_SUCCESS replay replace each other instead of stacking.
        getSupportFragmentManager().popBackStackImmediate();
        // The fragment's class name serves as both the fragment tag and the back-stack entry name.
        String tag = fragment.getClass().getName();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    private AuthenticationHelper authenticationHelper;

    public static void launch(Context context, String assetId) {
        Intent i = new Intent(context, KayoWrapperActivity.class);
        i.putExtra(EXTRA_SELECTED_ASSET_ID, assetId);
        context.startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Logs the finish event only for an authenticated session. After an AUTH_SUCCESS replay,
        // selectedAssetId still holds the played id, so that is the id logged.
        if(authenticationHelper!=null && authenticationHelper.isAuthenticated().blockingGet()){
            analytics.logVideoAudioProgress(selectedAssetId,"","0","finish","live_video_stream","","");
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = new FirebaseEventTracker(this);
        setContentView(R.layout.activity_kayo_stream);

        authenticationHelper = OTTPlayerSDKComponentKt.getSDKComponent(getApplication()).getAuthenticationHelper();
        selectedAssetId = getIntent().getStringExtra(EXTRA_SELECTED_ASSET_ID);

        if(savedInstanceState!=null){
            // On recreation the saved id wins over the intent's. The "" default means a bundle
            // without the key yields an empty id rather than null.
            selectedAssetId = savedInstanceState.getString(EXTRA_SELECTED_ASSET_ID,"");
        }

        // Each bus event is forwarded through onPlayerEvent to handlePlayerEvent, and the activity
        // itself is passed as the second argument.
        OTTPlayerEventBus.INSTANCE.registerListener(events -> onPlayerEvent(events), this);
        playAsset(selectedAssetId);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper fetched from the SDK component in onCreate.
        authenticationHelper.release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(outState!=null){
            // Written before super so the id is in the bundle that onCreate reads back after
            // recreation.
            outState.putString(EXTRA_SELECTED_ASSET_ID,selectedAssetId);
        }
        super.onSaveInstanceState(outState);
    }

    private void onPlayerEvent(OTTPlayerEvents event) {
        handlePlayerEvent(event);
    }

    private void playAsset(String assetId) {
        showFragment(PlaybackFragment.Companion.newInstance(assetId));
    }

    /**
     * One key names both the launch intent extra and the saved-state entry, so both lookups in
     * onCreate use it.
     */
    private static final String EXTRA_SELECTED_ASSET_ID = "KEY_SELECTED_ASSET_ID";

    static {
        // Runs once when the class is loaded and turns on AppCompat vector drawable loading from
        // resources for the process, before this activity inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

}
