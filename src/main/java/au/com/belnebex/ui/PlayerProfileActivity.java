/*
 * Shows a player profile screen. Launch extras built by Builder are handed to a fragment placed in
 * the container, and bindPlayer fills the header with the player's image, name and playing style.
 * The activity keeps the last bound player and binds it again in onResume, so the header is
 * restored when the screen returns to the foreground. On large screens it uses a dialog theme, and
 * its navigation action, shown only there, closes the screen just like back does.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import app.matchday.PlayerInfo;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.ui.fragment.BundleKeys;
import au.com.belnebex.util.CircularNetworkImageView;
import au.com.belnebex.util.DeviceUtils;

import com.android.volley.toolbox.NetworkImageView;

public class PlayerProfileActivity extends ToolbarActivity {
    private ViewFinder viewFinder;
    private PlayerInfo playerInfo;

    /**
     * Entry point for launching: set fields on the returned Builder, then call start.
     */
    public static Builder newBuilder(){
        return new Builder();
    }

    private static void startWithArgs(Context context, Bundle args) {
        final Intent intent = new Intent(context, PlayerProfileActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(DeviceUtils.isLargeScreen(this)){
            // Applied before super.onCreate and setContentView so the dialog theme takes effect
            // for the inflated views.
            setTheme(R.style.AppTheme_Dialog);
        }

        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        viewFinder = new ViewFinder(this);

        Bundle arguments = getIntent().getExtras();
        // The launch extras become the fragment's arguments.
        Fragment fragment = Fragment.instantiate(this, BundleKeys.class.getName(), arguments);
        showFragment(fragment);
    }

    @Override
    public void onSetupToolbar() {
    }

    @Override
    public void onFragmentsReady() {
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_player_profile;
    }

    /**
     * Replaces whatever is in the container, so a second call swaps the fragment instead of
     * stacking it.
     */
    protected void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until bindPlayer has run at least once; until then nothing is rebound.
        if (playerInfo != null) {
            bindPlayer(playerInfo);
        }
    }

    /**
     * Can be called repeatedly. Each call hides the icon view and resets the image to the generic
     * default before loading, so a player without an image never shows the previous one. A null
     * player still gets the image reset and the header height, but the name and style text are
     * left as they were.
     */
    public void bindPlayer(PlayerInfo player) {
        playerInfo = player;

        viewFinder.find(R.id.player_icon)
                .visible(false);
        viewFinder.find(R.id.nav_action)
                .visible(DeviceUtils.isLargeScreen(this))
                .onClick(v -> onNavigationClick(v));

        CircularNetworkImageView imageView = viewFinder.find(R.id.player_icon)
                .as(CircularNetworkImageView.class);
        imageView.setImageBitmap(null);
        imageView.setDefaultImageResId(R.drawable.player_generic);

        if (player != null) {
            if (!TextUtils.isEmpty(player.getPlayerImage())) {
                // set a placeholder URL before the real one
                imageView.setImageUrl("http://www.google.com/xyz.png", CricketApp.getImageLoader());
                imageView.setImageUrl(player.getPlayerImage(), CricketApp.getImageLoader());
            }

            viewFinder.find(R.id.txt_player_name)
                    .text(player.getPlayerName());

            viewFinder.find(R.id.txt_player_info)
                    .text(player.getPlayingStyle());
        }

        // Height and background depend on the banner URL. Without one, the header uses the normal
        // height and the theme's primary colour; with one, it uses the extended height and loads
        // the banner.
        String bannerUrl = null;
        NetworkImageView img = viewFinder.find(R.id.toolbarImage)
                .as(NetworkImageView.class);

        ViewGroup.LayoutParams layoutParams = viewFinder.find(R.id.appBar)
                .as(LinearLayout.class)
                .getLayoutParams();

        int layoutHeight;
        if (TextUtils.isEmpty(bannerUrl)) {
            layoutHeight = (int) getResources().getDimension(R.dimen.profile_top_height_normal);
            img.setBackgroundColor(CricketApp.getAppTheme()
                    .getPrimaryColor()   );
        } else {
            layoutHeight = (int) getResources().getDimension(R.dimen.profile_top_height_extended);
            img.setImageUrl(bannerUrl, CricketApp.getImageLoader());
        }
        // The height is set only when the app bar has layout params; the getDimension value is
        // truncated to an int.
        if (layoutParams != null) {
            layoutParams.height = layoutHeight;
        }
    }

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * Collects launch extras in a bundle with every key preset to an empty string, tab 0 and no
     * replay feature, so unset fields still arrive with a value. Each setter overwrites one key
     * and returns the builder for chaining.
     */
    public static class Builder {
        Bundle args;
        private Builder(){
            args = new Bundle();

            args.putString("player_id", "");
            args.putString(BundleKeys.PLAYER_NAME, "");
            args.putString(BundleKeys.TEAM_NAME, "");

            args.putString(BundleKeys.POSITION, "");
            args.putString(BundleKeys.BATTING_STYLE, "");
            args.putString(BundleKeys.BOWLING_STYLE, "");
            args.putString(BundleKeys.COUNTRY, "");
            args.putInt(BundleKeys.TAB_INDEX, 0);
            args.putBoolean("hasVideoReplayFeature", false);


        }

        /**
         * Each call launches with the current bundle, so the same builder can be started again.
         */
        public void start(Context context){
            startWithArgs(context, args);
        }


        public Builder setPlayerId(String val){
            args.putString("player_id", val);
            return this;
        }

        public Builder setPlayerName(String val){ args.putString(BundleKeys.PLAYER_NAME, val); return this; }

        public Builder setTeamName(String val){ args.putString(BundleKeys.TEAM_NAME, val); return this; }

        public Builder setVideoReplayFeature(boolean val){
            args.putBoolean("hasVideoReplayFeature", val);
            return this;
        }


    public Builder setTabIndex(int val){
            args.putInt(BundleKeys.TAB_INDEX, val);
            return this;
        }

        public Builder setPosition(String val){ args.putString(BundleKeys.POSITION, val); return this; }

        public Builder setBattingStyle(String val){ args.putString(BundleKeys.BATTING_STYLE, val); return this; }

        public Builder setBowlingStyle(String val){ args.putString(BundleKeys.BOWLING_STYLE, val); return this; }

        public Builder setCountry(String val){ args.putString(BundleKeys.COUNTRY, val); return this; }
    }
}
