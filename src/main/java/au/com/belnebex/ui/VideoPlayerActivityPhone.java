/*
 * Plays one video in a Brightcove player activity laid out for phones, with a playlist fragment
 * below the player and a cast button in the toolbar. onCreate builds the layout, hands the launch
 * extras to the playlist fragment, then copies the same extras into fields and configures the
 * BrcVideoView from them; onResume sizes the player for the current orientation and may join a
 * cast session. Player callbacks update the casting flag, which onCreateOptionsMenu reads to pick
 * which cast menu item is shown. Playlist events from the tracker bus switch the video in place,
 * while onNewIntent starts a fresh instance and finishes this one. The nested builder collects
 * extras into a Bundle and launches the activity.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import au.com.belnebex.ui.helper.ViewFinder;

import app.feed.MediaItem2;
import app.fragments.VideoPlayListFragment;
import app.prefs.AppPreferences;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.model.azure.Video;
import au.com.belnebex.api.model.azure.VideoResponse;
import au.com.belnebex.ui.view.BrcVideoView;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.JsonAssetLoader;

import com.brightcove.player.appcompat.BrightcovePlayerActivity;
import com.bumptech.glide.Glide;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.gson.reflect.TypeToken;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderProduct;

import app.cast.CastAvailability;

import startup.AppInitializer;

import com.squareup.otto.Subscribe;

import app.log.Logger;

import listeners.VideoStateListener;

public class VideoPlayerActivityPhone extends BrightcovePlayerActivity implements VideoStateListener {
    private static final String TAG = "VideoPlayerActivityPhone";
    private boolean liveVideo;
    private boolean ballReplay;
    private String videoTitle;
    private String videoId;
    private ViewFinder viewFinder;
    private MediaRouter.Callback routeCallback;
    private MediaRouteSelector routeSelector;
    private MediaRouter mediaRouter;
    private MenuItem castMenuItem;
    /**
     * Set by onPlayerStateChanged and read by onCreateOptionsMenu; each change is followed by
     * invalidateOptionsMenu so the menu is rebuilt with the matching cast item.
     */
    private boolean casting = false;
    private String fixtureId;
    private String category;
    private String seriesName;
    private String duration;
    private String thumbnailUrl;

    /**
     * Only the landscape and portrait values act; any other orientation value leaves the layout as
     * it is.
     */
    private void applyOrientation(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.debug("OrientationMyApp", "Current Orientation : Landscape");
            enterFullscreen();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.debug("OrientationMyApp", "Current Orientation : Portrait");
            exitFullscreen();
        }
    }

    /**
     * Hides the playlist container and the app bar, and sets the player height to the shorter
     * screen side, which in landscape is the full height (a 2340x1080 screen gives 1080).
     */
    private void enterFullscreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        viewFinder.id(R.id.bottom_container).gone(true);
        ViewGroup.LayoutParams layoutParams = viewFinder.id(R.id.video_container).getView(FrameLayout.class).getLayoutParams();
        if (layoutParams != null) {
            Point screenSize = AppUtils.getScreenSize(this);
            layoutParams.height = Math.min(screenSize.y, screenSize.x);
        }
        setupToolbar(true);
    }

    private void exitFullscreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        viewFinder.id(R.id.bottom_container).gone(false);
        ViewGroup.LayoutParams layoutParams = viewFinder.id(R.id.video_container).getView(FrameLayout.class).getLayoutParams();
        if (layoutParams != null) {
            Point screenSize = AppUtils.getScreenSize(this);
            // 16:9 player height based on the shorter screen side
            layoutParams.height = (Math.min(screenSize.y, screenSize.x) * 9) / 16;
        }
        setupToolbar(false);
    }

    /**
     * Copies the launch extras into fields and then configures the player, so viewFinder must
     * already exist. Missing string extras become null, except the thumbnail, which defaults to an
     * empty string; the two boolean flags default to false.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        this.videoId = extras.getString("key_video_id");
        this.videoTitle = extras.getString("key_video_title");
        this.category = extras.getString("Catagory_Taxanomy");
        this.seriesName = extras.getString("seriesName");
        this.fixtureId = extras.getString("fixtureId");
        this.duration = extras.getString("key_duration");
        this.liveVideo = extras.getBoolean("key_is_live_video");
        this.ballReplay = extras.getBoolean("key_ball_replay_video", false);
        this.thumbnailUrl = extras.getString("key_thumbnail_url", "");
        setupPlayerView();
    }

    // Joins an existing cast session when the activity was opened from a cast join link.
    private void joinCastSession() {
        // Any exception from the availability check or the cast framework is swallowed and only
        // recorded as a screen event.
        try {
            if (CastAvailability.Companion.isAvailable(this)) {
                Intent intent = getIntent();
                Uri parse = Uri.parse("https://castvideos.com/cast/join");
                Logger.info(TAG, "URI passed: " + parse);
                // The session is started only when the intent data equals the join URI exactly; a
                // null or different URI does nothing.
                if (intent.getData() != null && intent.getData().equals(parse)) {
                    CastContext.getSharedInstance(this).getSessionManager().startSession(intent);
                    Logger.info(TAG, "Uri Joined: " + parse);
                }
            }
        } catch (Exception e) {
            AppUtils.trackScreen("Cast unavailable");
        }
    }

    /**
     * Reports the current video to Insider as a product detail view with a fixed price of 1.0 AUD
     * and quantity 1. An empty or null category falls back to the single taxonomy "video". An
     * empty fixture id or series name gives an empty array, and the matching custom attribute is
     * then left out. Any exception is swallowed and recorded as a screen event.
     */
    private void sendAnalytics() {
        try {
            String[] strArr;
            if (this.category == null || this.category.equals("")) {
                strArr = new String[]{"video"};
            } else {
                strArr = new String[]{this.category};
            }
            String[] strArr2;
            if (this.fixtureId == null || this.fixtureId.equals("")) {
                strArr2 = new String[0];
            } else {
                strArr2 = new String[]{this.fixtureId};
            }
            String[] strArr3;
            if (this.seriesName == null || this.seriesName.equals("")) {
                strArr3 = new String[0];
            } else {
                // A series name of "A,B" gives ["A", "B"]; split does not trim, so "A, B" gives
                // ["A", " B"].
                strArr3 = this.seriesName.contains(",") ? this.seriesName.split(",") : new String[]{this.seriesName};
            }
            InsiderProduct createNewProduct = Insider.Instance.createNewProduct(this.videoId, this.videoTitle, strArr, this.thumbnailUrl, 1.0d, "AUD");
            createNewProduct.setQuantity(1);
            createNewProduct.setCurrency("AUD");
            createNewProduct.setTaxonomy(strArr);
            AppPreferences.getInstance(CricketApp.getInstance()).getOidcUid();
            createNewProduct.setSalePrice(1.0d);
            createNewProduct.setCustomAttributeWithString("url", this.videoId);
            createNewProduct.setCustomAttributeWithString("displayed_currency", "AUD");
            if (strArr3.length != 0) {
                createNewProduct.setCustomAttributeWithArray("tournaments", strArr3);
            }
            if (strArr2.length != 0) {
                createNewProduct.setCustomAttributeWithArray("matches", strArr2);
            }
            Insider.Instance.visitProductDetailPage(createNewProduct);
        } catch (Exception e) {
            AppUtils.trackScreen("Error while sending analytics");
        }
    }

    private static Intent buildIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, VideoPlayerActivityPhone.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Passing true hides the app bar layout and false shows it. It is called again on every
     * fullscreen change, each time reinstalling the toolbar as the action bar, clearing its title
     * and resetting the navigation listener.
     */
    private void setupToolbar(boolean visible) {
        Toolbar toolbar = viewFinder.id(R.id.tool_bar).getView(Toolbar.class);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        viewFinder.id(R.id.app_bar_layout).gone(visible);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

    }

    /**
     * Replaces whatever fragment the container already holds; commit schedules the transaction
     * rather than running it immediately.
     */
    private void loadFragment(int containerId, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName());
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment);
        transaction.commit();
    }

    /**
     * Ends any current cast session with remote playback stopped before configuring the player, so
     * both launching and switching videos drop an existing cast. The player is built from the
     * current field values, with this activity passed as its state listener, and the thumbnail is
     * loaded center-cropped into the cast image view.
     */
    private void setupPlayerView() {
        AppUtils.logMessage(TAG, "setupVideoPlayerView---");
        CastContext castContext = CastContext.getSharedInstance();
        if(castContext != null && castContext.getSessionManager() != null && castContext.getSessionManager().getCurrentCastSession() != null)
            castContext.getSessionManager().endCurrentSession(true);
        viewFinder.id(R.id.video_player).getView(BrcVideoView.class).setup(BrcVideoView.VideoConfig.create().setVideoId(videoId).setBallReplay(ballReplay).setThumbnailUrl(thumbnailUrl).setLive(liveVideo).setTitle(videoTitle).setDuration(duration), this);
        Glide.with(this).load(thumbnailUrl).centerCrop().into(viewFinder.id(R.id.cast_image).getView(ImageView.class));
    }

    @Override
    public void onPlayerStateChanged(int state) {
        // States 1 and 3 clear the casting flag, and state 3 also posts 3 on the tracker bus.
        // State 6 sets the flag and sends the Insider analytics. All other states are ignored.
        if (state != 1) {
            if (state != 3) {
                if (state == 6) {
                    casting = true;
                    invalidateOptionsMenu();
                    sendAnalytics();
                }
            } else {
                casting = false;
                invalidateOptionsMenu();
                CricketApp.getTracker().post(3);
            }
        } else {
            casting = false;
            invalidateOptionsMenu();
        }
    }

    /**
     * Event 7 shows the cast overlay with detail in its message, event 8 hides it, and other events
     * are ignored.
     */
    @Override
    public void onPlayerStateInfo(int state, String detail) {
        if (state != 7) {
            if (state == 8) {
                this.viewFinder.id(R.id.rl_cast).gone(true);
            }
        } else {
            // The detail string is substituted into the casting format string before the overlay
            // is shown.
            this.viewFinder.id(R.id.txt_cast_message).text(String.format(VideoPlayerActivityPhone.this.getString(R.string.casting), detail));
            this.viewFinder.id(R.id.rl_cast).gone(false);
        }
    }

    /**
     * When cast is available, CastContext gets the key event first and returns true if it consumes
     * it; otherwise, or on any exception, normal dispatch runs.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        try {
            if (CastAvailability.Companion.isAvailable(this)) {
                return CastContext.getSharedInstance(this).onDispatchVolumeKeyEventBeforeJellyBean(keyEvent) || super.dispatchKeyEvent(keyEvent);
            }
            return super.dispatchKeyEvent(keyEvent);
        } catch (Exception ignored) {
            return super.dispatchKeyEvent(keyEvent);
        }
    }

    /**
     * Switches the video in place when the playlist bus posts an item. liveVideo is forced to
     * false and ballReplay takes the item's live flag, the same mapping fromVideo uses; category,
     * fixtureId and seriesName keep their launch values.
     */
    @Subscribe
    public void getMessage(BrcVideoView.ItemEvent event) {
        MediaItem2 item = event.payload;
        videoId = item.getVideoId();
        videoTitle = item.getTitle();
        duration = item.getDuration();
        liveVideo = false;
        ballReplay = item.isLive();
        thumbnailUrl = item.getThumbnailUrl();
        setupPlayerView();
    }

    /**
     * Records a close event on the player, then finishes without calling super.
     */
    @Override
    public void onBackPressed() {
        viewFinder.id(R.id.video_player).getView(BrcVideoView.class).trackEvent("close", "VOD");
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        applyOrientation(configuration);
        // Records the orientation change against the current video id after the layout has been
        // adjusted.
        VideoPlayerActivity.trackOrientation(this, this.videoId);
    }

    /**
     * The order matters: viewFinder must exist before setupToolbar and readIntentExtras use it.
     * The playlist fragment receives the same extras bundle that readIntentExtras reads. The route
     * selector and callback are created here for onStart to register, and the tracker registration
     * is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lets the content lay out behind the status bar while keeping the layout stable when
        // system bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        CricketApp.getTracker().register(this);
        AppInitializer.initialize(this);
        setContentView(R.layout.activity_video_view_phone);
        viewFinder = new ViewFinder(this);
        setupToolbar(false);
        loadFragment(R.id.bottom_container, VideoPlayListFragment.class, getIntent().getExtras());
        readIntentExtras();
        mediaRouter = MediaRouter.getInstance(this);
        // Matches routes that support either the live-audio or the remote-playback control
        // category.
        routeSelector = new MediaRouteSelector.Builder().addControlCategory("android.media.intent.category.LIVE_AUDIO").addControlCategory("android.media.intent.category.REMOTE_PLAYBACK").build();
        routeCallback = new CastRouteCallback();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the real media route button and a disabled placeholder. When the route
        // button is visible, casting shows the real button; otherwise the placeholder is shown
        // instead and a tap on it only shows a toast. When the route button is hidden, the
        // placeholder stays hidden too. Returning true always displays the menu.
        getMenuInflater().inflate(R.menu.cast, menu);
        castMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        ((MediaRouteActionProvider) MenuItemCompat.getActionProvider(castMenuItem)).setRouteSelector(routeSelector);
        menu.findItem(R.id.media_route_disabled).setVisible(false);
        if (castMenuItem != null && castMenuItem.isVisible()) {
            if (casting) {
                menu.findItem(R.id.media_route_disabled).setVisible(false);
                menu.findItem(R.id.media_route_menu_item).setVisible(true);
            } else {
                menu.findItem(R.id.media_route_disabled).setVisible(true);
                menu.findItem(R.id.media_route_menu_item).setVisible(false);
                menu.findItem(R.id.media_route_disabled).setOnMenuItemClickListener(this::onCastMenuItemClicked);
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        CricketApp.getTracker().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        // Starts a new instance with the new intent's extras unchanged, without applyPlaylistData,
        // and finishes this one rather than reloading the player.
        VideoPlayerIntentBuilder.launch(new VideoPlayerIntentBuilder(), this, extras);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Value 1 is Configuration.ORIENTATION_PORTRAIT. Any other value, including undefined,
        // goes fullscreen, whereas applyOrientation ignores undefined.
        int configuration = getResources().getConfiguration().orientation;
        if (configuration == 1)
            exitFullscreen();
        else
            enterFullscreen();
        joinCastSession();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mediaRouter != null) {
            // Route discovery runs only between onStart and onStop; the request-discovery flag
            // makes the router actively scan for matching routes.
            mediaRouter.addCallback(routeSelector, routeCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        }
    }

    @Override
    protected void onStop() {
        if (mediaRouter != null) {
            mediaRouter.removeCallback(routeCallback);
        }
        super.onStop();
    }

    /**
     * Package-level entry point that the nested builder uses to create the launch intent.
     */
    static Intent createLaunchIntent(Context context, Bundle bundle) {
        return buildIntent(context, bundle);
    }

    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Returning true consumes the tap on the disabled placeholder, so no other handler runs.
     */
    private boolean onCastMenuItemClicked(MenuItem menuItem) {
        Toast.makeText(this, getString(R.string.cast_not_connected), Toast.LENGTH_SHORT).show();
        return true;
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    /**
     * Only records provider and route additions as screen events; it does not change the menu or
     * the player.
     */
    private final class CastRouteCallback extends MediaRouter.Callback {
        private CastRouteCallback() {
        }

        public void onProviderAdded(MediaRouter mediaRouter, MediaRouter.ProviderInfo providerInfo) {
            super.onProviderAdded(mediaRouter, providerInfo);
            AppUtils.trackScreen("CastService onProviderAdded");
        }

        public void onRouteAdded(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
            super.onRouteAdded(mediaRouter, routeInfo);
            AppUtils.trackScreen("CastService onRouteAdded");
        }
    }

    /**
     * Setters write extras under the keys readIntentExtras reads. Keys this activity never reads,
     * such as competitionId, teamId, key_player_id, key_share_url, is_list_item_fixed and
     * key_is_video_premium, still reach the playlist fragment, because onCreate passes the whole
     * extras bundle to it as arguments.
     */
    public static class VideoPlayerIntentBuilder {
        private Bundle params;

        public VideoPlayerIntentBuilder() {
            params = new Bundle();
        }

        // Fills in title, duration and thumbnail from the playlist data when no title was given.
        private void applyPlaylistData() {
            if (TextUtils.isEmpty(params.getString("key_video_title", "")) &&
                    !TextUtils.isEmpty(params.getString("key_play_list_data", ""))) {
                String videoId = params.getString("key_video_id", "");
                VideoResponse videoResponse = new JsonAssetLoader<VideoResponse>(new TypeToken<VideoResponse>() {
                }).fromJson(params.getString("key_play_list_data", ""));
                // The first video whose id matches ignoring case supplies the values. If the JSON
                // yields no videos or there is no match, the params are left unchanged.
                if (videoResponse != null && videoResponse.videos != null && videoResponse.videos.size() > 0) {
                    for (Video video : videoResponse.videos) {
                        if (video.videoId.equalsIgnoreCase(videoId)) {
                            params.putString("key_video_title", video.title);
                            params.putString("key_duration", video.duration);
                            params.putString("key_thumbnail_url", video.thumbnailUrl);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Puts the item's live flag into ballReplay, forces liveVideo to false and stores an empty
         * playlist string, so applyPlaylistData does nothing for these params.
         */
        public VideoPlayerIntentBuilder fromVideo(MediaItem2 video) {
            setVideoId(video.getVideoId()).setBallReplay(video.isLive()).setLiveVideo(false)
                    .setShareUrl(video.getUrl()).setPlayListData("").setVideoTitle(video.getTitle())
                    .setThumbnailUrl(video.getThumbnailUrl()).setPremium(video.getKind()).setDuration(video.getDuration());
            return this;
        }

        /**
         * Only this path fills missing details from the playlist data before launching with the
         * collected params.
         */
        public void start(Context context) {
            applyPlaylistData();
            Intent intent = createLaunchIntent(context, params);
            context.startActivity(intent);
        }

        /**
         * Launches with the given bundle and not with the builder's params, and skips
         * applyPlaylistData.
         */
        static void launch(VideoPlayerIntentBuilder videoPlayerIntent, Context context, Bundle bundle) {
            videoPlayerIntent.startActivity(context, bundle);
        }

        private void startActivity(Context context, Bundle bundle) {
            Intent creater = createLaunchIntent(context, bundle);
            context.startActivity(creater);
        }

        public VideoPlayerIntentBuilder setCategory(String category) {
            params.putString("Catagory_Taxanomy", category);
            return this;
        }

        public VideoPlayerIntentBuilder setCompetitionId(String competitionId) {
            params.putString("competitionId", competitionId);
            return this;
        }

        public VideoPlayerIntentBuilder setFixtureId(String fixtureId) {
            params.putString("fixtureId", fixtureId);
            return this;
        }

        public VideoPlayerIntentBuilder setBallReplay(boolean ballReplay) {
            params.putBoolean("key_ball_replay_video", ballReplay);
            return this;
        }

        public VideoPlayerIntentBuilder setLiveVideo(boolean liveVideo) {
            params.putBoolean("key_is_live_video", liveVideo);
            return this;
        }

        public VideoPlayerIntentBuilder setListItemFixed(boolean listItemFixed) {
            params.putBoolean("is_list_item_fixed", listItemFixed);
            return this;
        }

        public VideoPlayerIntentBuilder setPlayListData(String playListData) {
            this.params.putString("key_play_list_data", playListData);
            return this;
        }

        public VideoPlayerIntentBuilder setPlayerId(String id) {
            params.putString("key_player_id", id);
            return this;
        }

        public VideoPlayerIntentBuilder setSeriesName(String seriesName) {
            params.putString("seriesName", seriesName);
            return this;
        }

        public VideoPlayerIntentBuilder setShareUrl(String shareUrl) {
            params.putString("key_share_url", shareUrl);
            return this;
        }

        public VideoPlayerIntentBuilder setTeamId(String teamId) {
            params.putString("teamId", teamId);
            return this;
        }

        public VideoPlayerIntentBuilder setThumbnailUrl(String thumbnailUrl) {
            params.putString("key_thumbnail_url", thumbnailUrl);
            return this;
        }

        public VideoPlayerIntentBuilder setVideoTitle(String videoTitle) {
            params.putString("key_video_title", videoTitle);
            return this;
        }

        public VideoPlayerIntentBuilder setDuration(String duration) {
            this.params.putString("key_duration", duration);
            return this;
        }

        public VideoPlayerIntentBuilder setVideoId(String videoId) {
            params.putString("key_video_id", videoId);
            return this;
        }

        /**
         * Stores the item's kind value as an integer extra.
         */
        public VideoPlayerIntentBuilder setPremium(int premium) {
            params.putInt("key_is_video_premium", premium);
            return this;
        }
    }
}
