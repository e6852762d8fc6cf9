/*
 * Runs the app's main tabbed screen. It binds five bottom-bar TabViews to TabHandler tabs and
 * swaps the matching fragment into the content container. It also drives a right-hand drawer
 * holding a LiveStreamsFragment, plus an animated live menu item shown while the shared data cache
 * reports a live match. Launch intents are routed by an "action" extra kept in pendingAction,
 * which survives recreation through saved state and is consumed once in onResume. From there it
 * dispatches to notification, widget, app-link and live stream or radio handlers, most of which
 * start other activities. All delayed work (drawer opening, stream starts, the repeating menu
 * animation, the live refresh) runs through one main-thread Handler, and onPause removes the
 * animation and refresh runnables.
 */
package au.com.belnebex.ui;

import au.com.belnebex.ui.helper.ViewFinder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.model.azure.Video;
import au.com.belnebex.components.home.ui.HomeFragment;
import au.com.belnebex.cricketv2.feature.player.profile.PlayerActivity;
import au.com.belnebex.service.StreamingRadioService;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.ui.view.AppToolbar;
import au.com.belnebex.ui.view.TabView;
import au.com.belnebex.util.AppConstants;
import au.com.belnebex.util.TabHandler;
import au.com.belnebex.util.VideoJsonConverter;
import au.com.belnebex.util.AppUtils;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.snackbar.Snackbar;

import app.core.AnalyticsTracker;
import app.core.AnalyticsTracker2;
import app.core.MatchStreamManager;

import app.viewmodel.HomeViewModel;
import app.viewmodel.ViewModelFactory2;

import app.feed.VideoItem;

import app.fragment.LiveStreamsFragment;

import app.fragments.BaseListFragment;
import app.fragments.MatchesFragment;
import app.fragments.NewsListFragment2;
import app.fragments.SettingsFragment;
import fragments.VideosFragment;

import data.DataHolder;

import screens.SecondaryTabActivity;
import screens.StreamRequestListener;

import app.log.Logger;

import startup.AppInitializer;

import applink.AppLinkParser;

import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity implements TabHandler.OnTabSelectedListener, TabHandler.OnTabChangedListener, MatchStreamManager.StatusListener, OidcHelper.OidcResponseHandler {
    /**
     * Log tag used by onTabSelected and by the permission result logging.
     */
    private static final String TAG4 = MainActivity.class.getSimpleName();

    /**
     * Thirty seconds in milliseconds (30000); onStatusUpdated waits this long before
     * delayedLiveRunnable redraws the live menu and refreshes the data cache.
     */
    private final long LIVE_DRAWER_DELAY = TimeUnit.SECONDS.toMillis(30);
    private ViewFinder viewFinder;
    private View tabContainer;
    private TabView tabHome;
    private TabView tabScores;
    private TabView tabVideos;
    private TabView tabNews;
    private TabView tabSettings;
    /**
     * Scratch list for the video widget handlers: each handler clears it and adds one Video before
     * it is converted to the playlist JSON handed to the player.
     */
    ArrayList<Video> videos = new ArrayList<>();
    /**
     * Written by RadioInfoReceiver on each result from the radio service.
     */
    protected boolean radioActive;
    /**
     * Recreated on every onResume by startRadioService. It is sent to the radio service and, as a
     * parcelable argument, to a newly created live drawer fragment, so a fragment created later
     * receives whichever receiver is current at that moment.
     */
    protected RadioInfoReceiver radioInfoReceiver;
    /**
     * Null until onCreateOptionsMenu runs; updateLiveMenu and onPrepareOptionsMenu do nothing
     * while it is null.
     */
    protected MenuItem liveMenuItem;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private DrawerLayout drawerLayout;
    private FrameLayout rightDrawerContainer;
    /**
     * Stays -1 until updateSubscriptionState first runs. After that it is 0 when the stored launch
     * count is zero or less, and 1 when the count is positive.
     */
    private int launchState = -1;
    /**
     * Set only through setPendingFlag.
     */
    public Boolean subscriptionState = false;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, so the
     * runnables posted below run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Launch action taken from the intent's "action" extra, or from the saved state after
     * recreation. onResume acts on it once and then sets it to the empty string, so the action is
     * not repeated on later resumes.
     */
    private String pendingAction;
    private LiveDrawerToggle drawerToggle;
    private LiveStreamsFragment liveDrawerFragment;
    /**
     * Posted by onStatusUpdated and removed in onPause. It redraws the live menu and asks the data
     * cache to refresh.
     */
    private Runnable delayedLiveRunnable = new Runnable() {
        @Override
        public void run() {
            onLiveStateChanged();
        }
    };
    /**
     * Starts as NONE. updateLiveMenu moves it to ANIM_STARTED the first time a live match is seen,
     * which is the only point where the animation loop starts. A non-live status or onPause puts
     * it back to NONE, so the next live update starts the loop again.
     */
    private LiveState liveState = LiveState.NONE;
    /**
     * Read in onCreate to decide whether Facebook callbacks are created, and in onActivityResult
     * to decide whether results are forwarded to them; changed only through setCallbackEnabled.
     */
    private boolean callbackEnabled;
    /**
     * Created in onCreate and used as the live menu item's icon. Its composition arrives
     * asynchronously in applyLiveComposition once the asset has loaded.
     */
    private com.airbnb.lottie.LottieDrawable liveAnimation;
    /**
     * Posted one second after each play in playLiveAnim, and calls back into it, so the animation
     * replays every 1000 ms until onPause removes this runnable.
     */
    private Runnable restartLiveRunnable = new Runnable() {
        @Override
        public void run() {
            restartLiveAnim();
        }
    };
    private DataHolder dataHolder;
    private HomeViewModel homeViewModel;
    /**
     * Wall-clock time of the last offline snackbar; the starting value of zero lets the first
     * offline response show one.
     */
    private long lastOfflineSnackbarTime = 0;
    // Set when the account screen is to open once the Settings tab shows; Settings clears it.
    public boolean openAccountPending;

    /**
     * Registered as a field initializer, so it is in place before the activity starts, as the
     * Activity Result API requires. It requests a single runtime permission and passes the boolean
     * grant to onNotificationPermissionResult.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    granted -> onNotificationPermissionResult(granted)
            );

    /**
     * Starts the phone video player from the view model's video control, passing the playlist JSON
     * and the player id from the parsed app link. It is called by the observer added in
     * handleNotificationAction for link type 3, so it runs for each value that LiveData emits.
     */
    private void openVideoPlayer(AppLinkParser.AppLinkData appLinkData, HomeViewModel.VideoControl videoControl1) {
        VideoPlayerActivityPhone.VideoPlayerIntentBuilder intentBuilder = new VideoPlayerActivityPhone.VideoPlayerIntentBuilder();
        intentBuilder.fromVideo(videoControl1.getVideoController())
                .setPlayListData(videoControl1.getVideoListJson())
                .setPlayerId(appLinkData.getPlayerId())
                .start(this);
    }

    /**
     * Second step of playLiveStreamBundle, run after the drawer was opened. If the drawer fragment
     * already has its matches, playback starts 500 ms later. Otherwise the fragment gets a
     * StreamRequestListener carrying the fixture id. With no drawer fragment at all, nothing
     * happens.
     */
    private void queueLiveStream(String streamFixtureId) {
        if (liveDrawerFragment == null)
            return;


        if (liveDrawerFragment.isMatchesLoaded()) {
            startLiveStreamDelayed(streamFixtureId, 500);
        } else {
            liveDrawerFragment.setListener(new StreamRequestListener(this, streamFixtureId));
        }
    }

    /**
     * Radio counterpart of queueLiveStream: loaded matches lead to startLiveRadioDelayed after 500
     * ms, otherwise a StreamRequestListener is left on the fragment.
     */
    private void queueLiveRadio(String streamFixtureId) {
        if (liveDrawerFragment == null)
            return;


        if (liveDrawerFragment.isMatchesLoaded()) {
            startLiveRadioDelayed(streamFixtureId, 500);
        } else {
            liveDrawerFragment.setListener(new StreamRequestListener(this, streamFixtureId));
        }
    }

    /**
     * Run by delayedLiveRunnable. Passing true for refreshRadio makes updateLiveMenu invalidate
     * the options menu, and the shared data cache is then asked to refresh for this activity.
     */
    private void onLiveStateChanged() {
        updateLiveMenu(true, true);
        CricketApp.getDataCache().refresh(MainActivity.this);
    }

    /**
     * Listener for the Lottie asset load. It sets the composition, makes repeats play in reverse
     * and doubles the drawable's bounds, so a 24 by 24 box becomes 48 by 48. If a live match
     * already exists, it also starts playing from the halfway point.
     */
    private void applyLiveComposition(com.airbnb.lottie.LottieComposition composition) {
        liveAnimation.setComposition(composition);
        liveAnimation.setRepeatMode(com.airbnb.lottie.LottieDrawable.REVERSE);
        Rect bounds = liveAnimation.getBounds();
        bounds.set(0, 0, bounds.width() * 2, bounds.height() * 2);
        liveAnimation.setBounds(bounds);

        if (CricketApp.getDataCache().getStatus() == MatchStreamManager.MatchStatus.EXISTS) {
            liveAnimation.setProgress(0.5f);
            liveAnimation.playAnimation();
        }
    }

    /**
     * Acts only when the drawer fragment reports its matches loaded; otherwise the request is
     * dropped without a retry.
     */
    private void startLiveStream(String streamFixtureId) {
        if (liveDrawerFragment.isMatchesLoaded()) {
            liveDrawerFragment.playRadioStreamByName(streamFixtureId);
        }
    }

    /**
     * Same rule as startLiveStream: nothing is played until the drawer fragment reports its
     * matches loaded.
     */
    private void startLiveRadio(String streamFixtureId) {
        if (liveDrawerFragment.isMatchesLoaded()) {
            liveDrawerFragment.playMatchStreamByName(streamFixtureId);
        }
    }

    /**
     * Plays once and schedules restartLiveRunnable, which calls back here. The result is a replay
     * every 1000 ms until the runnable is removed.
     */
    private void playLiveAnim() {
        liveAnimation.playAnimation();
        handler.postDelayed(restartLiveRunnable, 1000);
    }

    /**
     * The null check happens when posting; the runnable then calls startLiveStream after delay
     * milliseconds.
     */
    private void startLiveStreamDelayed(final String streamFixtureId, long delay) {
        if (liveDrawerFragment == null)
            return;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLiveStream(streamFixtureId);
            }
        }, delay);
    }

    /**
     * The null check happens when posting; the runnable then calls startLiveRadio after delay
     * milliseconds.
     */
    private void startLiveRadioDelayed(final String streamFixtureId, long delay) {
        if (liveDrawerFragment == null)
            return;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLiveRadio(streamFixtureId);
            }
        }, delay);
    }

    /**
     * Called when the live drawer opens. An existing fragment is told it is ready and set
     * refreshing. When the drawer container holds no fragment, a new LiveStreamsFragment is
     * created with the current radio receiver as its argument and committed into the container.
     * Every call records the live-drawer screen view.
     */
    private void showLiveDrawer() {
        if (liveDrawerFragment != null) {
            liveDrawerFragment.onReady();
            liveDrawerFragment.setRefreshing(true);
        }

        if (isRightDrawerEmpty()) {
            liveDrawerFragment = new LiveStreamsFragment();
            Bundle arguments = new Bundle();
            // Same key that startRadioService uses for its extra, so the fragment gets the very
            // receiver instance the radio service reports to.
            arguments.putParcelable("RadioOperationReceiver", radioInfoReceiver);
            liveDrawerFragment.setArguments(arguments);


            // commit() schedules the transaction instead of running it at once, and it throws if
            // called after the activity has saved its state.
            getSupportFragmentManager().beginTransaction().replace(R.id.right_drawer_container, liveDrawerFragment).commit();
        }


        AnalyticsTracker2.getInstance().trackScreen("app/live-drawer");
    }

    /**
     * While a live match exists, the item gets the animated icon, becomes visible and posts true
     * to the view model's network-error LiveData. The animation starts only on the change from
     * NONE, and not while the activity is finishing. Otherwise the state resets, looping stops,
     * the inactive icon is set, the item is hidden and false is posted.
     */
    private void updateLiveMenu(boolean refreshContent, boolean refreshRadio) {
        if (liveMenuItem != null) {
            if (isLiveStreamAvailable()) {
                liveMenuItem.setIcon(liveAnimation);

                if (liveState == LiveState.NONE) {
                    liveState = LiveState.ANIM_STARTED;
                    if (!isFinishing())
                        playLiveAnim();
                }

                liveMenuItem.setVisible(true);
                homeViewModel.getNetworkError().postValue(true);
            } else {
                liveState = LiveState.NONE;
                liveAnimation.loop(false);

                liveMenuItem.setIcon(R.drawable.ic_action_live_inactive);
                liveMenuItem.setVisible(false);
                homeViewModel.getNetworkError().postValue(false);
            }

            if (refreshRadio) {
                // invalidateOptionsMenu leads to onPrepareOptionsMenu, which calls back in with
                // both flags false, so the menu is rebuilt only once per call.
                this.invalidateOptionsMenu();
            }
        }
    }

    /**
     * True only when the shared data cache reports MatchStatus.EXISTS.
     */
    protected boolean isLiveStreamAvailable() {
        return CricketApp.getDataCache().getStatus() == MatchStreamManager.MatchStatus.EXISTS;
    }

    /**
     * Maps the stored launch count to 0 when it is zero or negative and to 1 when it is positive;
     * for example, a count of 3 gives 1. The first call replaces the initial -1. Later calls write
     * the field only when the mapped value differs.
     */
    private void updateSubscriptionState() {
        if (launchState == -1) {
            launchState = AppPreferences.getInstance(this).getLaunchCount() <= 0 ? 0 : 1;
        } else {
            int newState = AppPreferences.getInstance(this).getLaunchCount() > 0 ? 1 : 0;
            if (newState != launchState)
                launchState = newState;
        }
    }

    /**
     * On API 33 (Tiramisu) and above, asks for POST_NOTIFICATIONS only when it is not yet granted;
     * below API 33 nothing is requested. onCreate schedules this 5000 ms after creation.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // When the system reports that a rationale should be shown, no dialog appears and
                // the request is skipped for this launch.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }

    /**
     * Saves the sp id parsed from an app link to preferences; a null or empty id leaves the stored
     * value unchanged.
     */
    private void handleAppLink(String url) {
        final String spId = AppLinkParser.Companion.parseSpId(url);

        if (!TextUtils.isEmpty(spId)) {
            AppPreferences.getInstance(this).saveSpId(spId);
        }
    }

    /**
     * Runs on every onResume. A fresh receiver on a new main-thread Handler replaces the field and
     * is sent, with the GetRadioInfo action, to StreamingRadioService, which reports back through
     * onReceiveResult.
     */
    private void startRadioService() {
        radioInfoReceiver = new RadioInfoReceiver(new Handler());
        Intent radioIntent = new Intent(this, StreamingRadioService.class);
        radioIntent.setAction("GetRadioInfo");
        radioIntent.putExtra("RadioOperationReceiver", radioInfoReceiver);
        startService(radioIntent);
    }

    /**
     * Reads string fields from the alert bundle, with "0" as the default id, so a missing bundle
     * or id starts nothing. Both flags are parsed from strings, so only "true" in any letter case
     * sets them. The content type passed to the player checks the exclusive flag first: exclusive
     * gives 106, otherwise paid gives 105, otherwise 0.
     */
    private void handleVideoHighlightAlert() {
        Bundle videoHighlightBundle = getIntent().getBundleExtra("Alert_Video_Highlight_Bundle_ID");
        String videoId = "0";
        String videoUrl = "";
        String title = "'";

        boolean isPaid = false;
        boolean isOptusExclusive = false;
        if (videoHighlightBundle != null) {
            videoId = videoHighlightBundle.getString("videoId", "0");
            videoUrl = videoHighlightBundle.getString("videoUrl", "");
            title = videoHighlightBundle.getString("title", "'");
            isPaid = Boolean.parseBoolean(videoHighlightBundle.getString("premiumContent", "false"));
            isOptusExclusive = Boolean.parseBoolean(videoHighlightBundle.getString("isOptusExclusiveContent", "false"));
        }

        if (!TextUtils.isEmpty(videoId) && !videoId.equalsIgnoreCase("0")) {
            VideoPlayerActivity.startVideo(
                    this,
                    videoId,
                    title,
                    false,
                    videoUrl,
                    isOptusExclusive ? 106 : isPaid ? 105 : 0,
                    AppUtils.getScreenSize(MainActivity.this));
            VideoPlayerActivity.trackOrientation(MainActivity.this, videoId);
        }
    }

    /**
     * Opens the live drawer, 500 ms later through openLiveDrawer, whenever the bundle is present;
     * its contents are not read.
     */
    private void handleLiveDrawerAlert() {
        Bundle bundle = getIntent().getBundleExtra("Alert_Live_Drawer_Bundle_ID");
        if (bundle != null) {
            openLiveDrawer();
        }
    }

    /**
     * Opens the bundle's url in a web view titled with the target marketing string; a missing
     * bundle or an empty or null url opens nothing.
     */
    private void handleTargetMarketingAlert() {
        Bundle targetMarketingBundle = getIntent().getBundleExtra("Alert_Video_Target_Marketing_Bundle_ID");
        String url = "";

        if (targetMarketingBundle != null) {
            url = targetMarketingBundle.getString("url");
        }

        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.openUrl(MainActivity.this, getString(R.string.title_target_marketing), url, false);
        }
    }

    /**
     * Opens match details when either the fixture id or the match id is non-empty. The flag is
     * looked up by the competition id parsed as an int, so that id must be numeric whenever it is
     * non-empty. Without a bundle, competitionId stays "0" and is still looked up, but both ids
     * are empty, so nothing starts.
     */
    private void handleMatchAlert() {
        Bundle matchBundle = getIntent().getBundleExtra("Alert_Match_Bundle_ID");
        String competitionId = "0";
        String fixtureId = "";
        String uId = "";
        boolean isFlag = false;

        if (matchBundle != null) {
            competitionId = matchBundle.getString("competitionId", "");
            fixtureId = matchBundle.getString("fixtureId");
            uId = matchBundle.getString("matchId");
        }

        if (!TextUtils.isEmpty(competitionId)) {
            isFlag = CricketApp.getInstance().isFlagSet(Integer.parseInt(competitionId));
        }

        if (!TextUtils.isEmpty(fixtureId) || !TextUtils.isEmpty(uId)) {
            MatchDetailActivity.builder()
                    .setCompetitionId(competitionId)
                    .setFixtureId(fixtureId)
                    .setMatchId(uId)
                    .setShowAnimation(true)
                    .setSource("Notification")
                    .setFlag(isFlag)
                    .start(MainActivity.this);
        }
    }

    /**
     * The id defaults to a non-empty marker, so an article opens whenever the bundle's id is not
     * "0"; the url, title, image and date are read from that same bundle.
     */
    private void handleNewsAlert() {
        Bundle bundle = getIntent().getBundleExtra("Alert_News_Bundle_ID");
        String newsID = "fromNotificationNews";


        if (bundle != null) {
            newsID = bundle.getString("id", "fromNotificationNews");
        }

        if (!TextUtils.isEmpty(newsID) && !newsID.equalsIgnoreCase("0")) {
            NewsArticleActivity.startArticle(MainActivity.this, bundle.getString("url"),
                    bundle.getString("title"), newsID,
                    bundle.getString("image"), bundle.getString("publishDate"),
                    true, null, null, null, "news");
        }
    }

    /**
     * Builds the target by appending the qs string to link; for example, link "a" and qs "?b" give
     * "a?b". A show name containing the trivia keyword, compared in lower case, opens the trivia
     * page; any other show opens the viewers' verdict page. In both cases an empty combined link
     * falls back to the matching default URL.
     */
    private void handleVerdictAlert() {
        Bundle verdictBundle = getIntent().getBundleExtra("Alert_Verdict_Bundle_ID");
        String link = verdictBundle.getString("link", "");
        String qs = verdictBundle.getString("qs", "");
        String show = verdictBundle.getString("show", "");
        link = link + qs;
        if (!TextUtils.isEmpty(show) && show.toLowerCase(Locale.US).contains("kfc")) {
            ViewersVerdictActivity.openUrl(this, getResources().getString(R.string.title_kfc_trivia), TextUtils.isEmpty(link) ? CricketApp.getKfcTriviaUrl() : link, false);
        } else {
            ViewersVerdictActivity.openUrl(this, getResources().getString(R.string.menu_viewers_verdict), TextUtils.isEmpty(link) ? CricketApp.getDefaultVerdictUrl() : link, false);
        }
    }


    /**
     * Checks the alert extras in a fixed order and handles only the first one present. An intent
     * carrying both a match bundle and a news bundle therefore opens only the match.
     */
    private void handleAlertIntent() {
        //Notification Alert Action
        if (getIntent().hasExtra("Alert_Match_Bundle_ID")) {
            handleMatchAlert();
        } else if (getIntent().hasExtra("Alert_News_Bundle_ID")) {
            handleNewsAlert();
        } else if (getIntent().hasExtra("Alert_Video_Highlight_Bundle_ID")) {
            handleVideoHighlightAlert();
        } else if (getIntent().hasExtra("Alert_Video_Target_Marketing_Bundle_ID")) {
            handleTargetMarketingAlert();
        } else if (getIntent().hasExtra("Alert_Verdict_Bundle_ID")) {
            handleVerdictAlert();
        } else if (getIntent().hasExtra("Alert_Live_Stream_Bundle_ID")) {
            playLiveStreamBundle(getIntent().getBundleExtra("Alert_Live_Stream_Bundle_ID"));
        } else if (getIntent().hasExtra("Alert_Live_Radio_Bundle_ID")) {
            playLiveRadioBundle(getIntent().getBundleExtra("Alert_Live_Radio_Bundle_ID"));
        } else if (getIntent().hasExtra("Alert_Live_Drawer_Bundle_ID")) {
            handleLiveDrawerAlert();
        }
    }

    /**
     * Handles one news widget tap, checking small, then medium, then large with else-if, so only
     * the first bundle present is used. Each branch logs a widget click with its size and opens
     * the article, but only when the id is set and is not "0".
     */
    private void handleNewsWidgetIntent() {
        if (getIntent() != null) {
            //Check for small item
            if (getIntent().hasExtra("BUNDLE_ID_NEWS_WIDGET_SMALL")) {
                Bundle smallBundle = getIntent().getBundleExtra("BUNDLE_ID_NEWS_WIDGET_SMALL");
                if (smallBundle != null) {
                    String newsID = smallBundle.getString("id");
                    if (!TextUtils.isEmpty(newsID) && !newsID.equalsIgnoreCase("0")) {
                        String url = smallBundle.getString("url");
                        String title = smallBundle.getString("title");
                        String image = smallBundle.getString("image");
                        String date = smallBundle.getString("publishDate");
                        getAnalytics().logWidgetClick("app_widget_click", "small", "news", url);
                        NewsArticleActivity.startArticle(MainActivity.this, url, title, newsID, image, date, true, null, null, null, "news");
                    }
                }
            } //Check for medium item
            else if (getIntent().hasExtra("BUNDLE_ID_NEWS_WIDGET_MEDIUM")) {
                Bundle mediumBundle = getIntent().getBundleExtra("BUNDLE_ID_NEWS_WIDGET_MEDIUM");
                if (mediumBundle != null) {
                    String newsID = mediumBundle.getString("id");
                    if (!TextUtils.isEmpty(newsID) && !newsID.equalsIgnoreCase("0")) {
                        String url = mediumBundle.getString("url");
                        String title = mediumBundle.getString("title");
                        String image = mediumBundle.getString("image");
                        String date = mediumBundle.getString("publishDate");
                        getAnalytics().logWidgetClick("app_widget_click", "medium", "news", url);
                        NewsArticleActivity.startArticle(MainActivity.this, url, title, newsID, image, date, true, null, null, null, "news");
                    }
                }
            } //Check for large item
            else if (getIntent().hasExtra("BUNDLE_ID_NEWS_WIDGET_LARGE")) {
                Bundle largeBundle = getIntent().getBundleExtra("BUNDLE_ID_NEWS_WIDGET_LARGE");
                if (largeBundle != null) {
                    String newsID = largeBundle.getString("id");
                    if (!TextUtils.isEmpty(newsID) && !newsID.equalsIgnoreCase("0")) {

                        String url = largeBundle.getString("url");
                        String title = largeBundle.getString("title");
                        String image = largeBundle.getString("image");
                        String date = largeBundle.getString("publishDate");
                        getAnalytics().logWidgetClick("app_widget_click", "large", "news", url);
                        NewsArticleActivity.startArticle(MainActivity.this, url, title, newsID, image, date, true, null, null, null, "news");
                    }
                }
            }
        }
    }

    /**
     * Unlike the news handler, the three size checks here are separate ifs, so each bundle present
     * starts its own player. Each builds a one-item list from its bundle, storing the url extra as
     * the video id and the parsed id extra as the numeric id. That list is handed to the player as
     * playlist JSON.
     */
    private void handleVideoWidgetIntent() {
        if (getIntent() != null) {
            //Check for small item
            if (getIntent().hasExtra("BUNDLE_ID_VIDEO_WIDGET_SMALL")) {
                Bundle smallBundle = getIntent().getBundleExtra("BUNDLE_ID_VIDEO_WIDGET_SMALL");
                if (smallBundle != null) {
                    videos.clear();
                    String videoID = smallBundle.getString("id");
                    if (!TextUtils.isEmpty(videoID) && !videoID.equalsIgnoreCase("0")) {
                        String id = smallBundle.getString("url");
                        String title = smallBundle.getString("title");
                        String image = smallBundle.getString("image");
                        String duration = smallBundle.getString("duration");
                        String date = smallBundle.getString("publishDate");

                        Video video = new Video();
                        // Integer.parseInt throws NumberFormatException for a non-numeric id; only
                        // empty ids and "0" are filtered out above.
                        video.id = Integer.parseInt(videoID);
                        video.videoId = id;
                        video.thumbnailUrl = image;
                        video.title = title;
                        video.duration = duration;
                        video.publishedDate = date;
                        videos.add(video);

                        VideoItem videoItem = new VideoItem(video);

                        new VideoPlayerActivityPhone.VideoPlayerIntentBuilder()
                                .fromVideo(videoItem)
                                .setListItemFixed(false)
                                .setPlayListData(VideoJsonConverter.Companion.toJson(videos))
                                .setFixtureId(video.fixtureId)
                                .start(this);

                        getAnalytics().logWidgetClick("app_widget_click", "small", "news", id);
                    }
                }
            } //Check for medium item
            if (getIntent().hasExtra("BUNDLE_ID_VIDEO_WIDGET_MEDIUM")) {
                Bundle mediumBundle = getIntent().getBundleExtra("BUNDLE_ID_VIDEO_WIDGET_MEDIUM");
                if (mediumBundle != null) {
                    videos.clear();
                    String videoID = mediumBundle.getString("id");
                    if (!TextUtils.isEmpty(videoID) && !videoID.equalsIgnoreCase("0")) {
                        String id = mediumBundle.getString("url");
                        String title = mediumBundle.getString("title");
                        String image = mediumBundle.getString("image");
                        String duration = mediumBundle.getString("duration");
                        String date = mediumBundle.getString("publishDate");

                        Video video = new Video();
                        video.id = Integer.parseInt(videoID);
                        video.videoId = id;
                        video.thumbnailUrl = image;
                        video.title = title;
                        video.duration = duration;
                        video.publishedDate = date;
                        videos.add(video);

                        VideoItem videoItem = new VideoItem(video);
                        new VideoPlayerActivityPhone.VideoPlayerIntentBuilder()
                                .fromVideo(videoItem)
                                .setListItemFixed(false)
                                .setPlayListData(VideoJsonConverter.Companion.toJson(videos))
                                .setFixtureId(video.fixtureId)
                                .start(this);

                        getAnalytics().logWidgetClick("app_widget_click", "small", "news", id);
                    }
                }
            } //Check for large item
            if (getIntent().hasExtra("BUNDLE_ID_VIDEO_WIDGET_LARGE")) {
                Bundle largeBundle = getIntent().getBundleExtra("BUNDLE_ID_VIDEO_WIDGET_LARGE");
                if (largeBundle != null) {
                    videos.clear();
                    String videoID = largeBundle.getString("id");
                    if (!TextUtils.isEmpty(videoID) && !videoID.equalsIgnoreCase("0")) {
                        String id = largeBundle.getString("url");
                        String title = largeBundle.getString("title");
                        String image = largeBundle.getString("image");
                        String duration = largeBundle.getString("duration");
                        String date = largeBundle.getString("publishDate");

                        Video video = new Video();
                        video.id = Integer.parseInt(videoID);
                        video.videoId = id;
                        video.thumbnailUrl = image;
                        video.title = title;
                        video.duration = duration;
                        video.publishedDate = date;
                        videos.add(video);

                        VideoItem videoItem = new VideoItem(video);

                        new VideoPlayerActivityPhone.VideoPlayerIntentBuilder()
                                .fromVideo(videoItem)
                                .setListItemFixed(false)
                                .setPlayListData(VideoJsonConverter.Companion.toJson(videos))
                                .setFixtureId(video.fixtureId)
                                .start(this);

                        getAnalytics().logWidgetClick("app_widget_click", "small", "news", id);
                    }
                }
            }
        }
    }

    /**
     * Reads the match fields from the small bundle or, failing that, the medium one. It logs the
     * widget event, with isLive true only when the status is exactly "Live", and opens match
     * details with the match name as the source. match_status must be present, since equals is
     * called on it directly.
     */
    private void handleMatchWidgetIntent() {
        if (getIntent() != null) {
            //Check for small item
            if (getIntent().hasExtra("BUNDLE_ID_MATCH_WIDGET_SMALL")) {
                Bundle smallBundle = getIntent().getBundleExtra("BUNDLE_ID_MATCH_WIDGET_SMALL");
                if (smallBundle != null) {
                    String matchName = smallBundle.getString("match_name");
                    boolean isGamePostponed = smallBundle.getBoolean("is_game_postponed", false);
                    String fixtureId = smallBundle.getString("fixture_id");
                    boolean hasSceneThemeUrl = smallBundle.getBoolean("has_scene_theme_url", false);
                    String compId = smallBundle.getString("comp_id");
                    String matchStatus = smallBundle.getString("match_status");
                    boolean isLive = matchStatus.equals("Live");
                    getAnalytics().logMatchWidgetEvent("app_widget_click", "small", "live scores", matchStatus, matchName, fixtureId, isLive);
                    MatchDetailActivity.builder().setSource(matchName).setMatchPostponed(isGamePostponed).setFlag(hasSceneThemeUrl).setFixtureId(fixtureId)
                            .setShowAnimation(true).setCompetitionId(compId)
                            .start(MainActivity.this);

                }
            } //Check for medium item
            else if (getIntent().hasExtra("BUNDLE_ID_MATCH_WIDGET_MEDIUM")) {
                Bundle mediumBundle = getIntent().getBundleExtra("BUNDLE_ID_MATCH_WIDGET_MEDIUM");
                if (mediumBundle != null) {
                    String matchName = mediumBundle.getString("match_name");
                    boolean isGamePostponed = mediumBundle.getBoolean("is_game_postponed", false);
                    String fixtureId = mediumBundle.getString("fixture_id");
                    boolean hasSceneThemeUrl = mediumBundle.getBoolean("has_scene_theme_url", false);
                    String compId = mediumBundle.getString("comp_id");
                    String matchStatus = mediumBundle.getString("match_status");
                    boolean isLive = matchStatus.equals("Live");
                    getAnalytics().logMatchWidgetEvent("app_widget_click", "medium", "live scores", matchStatus, matchName, fixtureId, isLive);
                    MatchDetailActivity.builder().setSource(matchName).setMatchPostponed(isGamePostponed).setFlag(hasSceneThemeUrl).setFixtureId(fixtureId)
                            .setShowAnimation(true).setCompetitionId(compId)
                            .start(MainActivity.this);
                }
            }
        }
    }

    /**
     * True only when a Facebook access token exists and lists the publish_actions permission.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Creates the callback manager that onActivityResult feeds, and attaches two callbacks to it.
     * After a successful login without publish permission, a second login asks for that
     * permission. Share outcomes are only logged. onCreate calls this only when callbackEnabled is
     * already true at that point.
     */
    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (!isPublishAllowed(MainActivity.this)) {
                    LoginManager.getInstance().logInWithPublishPermissions(MainActivity.this, Arrays.asList("publish_actions"));
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.log("Facebook", result.toString());
            }

            @Override
            public void onCancel() {
                Logger.log("Facebook", "on Canceled");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.log("Facebook", error.toString());
            }
        });
    }


    /**
     * Sets AppLovin's mediation provider to MAX before initializing that SDK. It then registers
     * the Amazon ad SDK with MAX as its ad network, MRAID versions 1.0 to 3.0 and the custom MRAID
     * policy.
     */
    private void initAds() {
        AppLovinSdk.getInstance(getBaseContext()).setMediationProvider("max");
        AppLovinSdk.initializeSdk(getBaseContext(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                System.out.println("Success");
            }
        });

        AdRegistration.getInstance("YOUR_AMAZON_APP_KEY", this);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);


    }

    /**
     * Called by LiveDrawerToggle once the right drawer has closed; it stops the drawer fragment's
     * refresh indicator if a fragment exists.
     */
    protected void onLiveDrawerClosed() {
        if (liveDrawerFragment != null) {
            liveDrawerFragment.setRefreshing(false);
        }
    }

    /**
     * Called by LiveDrawerToggle once the right drawer has opened; it turns the drawer fragment's
     * refresh indicator on if a fragment exists.
     */
    protected void onLiveDrawerOpened() {
        if (liveDrawerFragment != null) {
            liveDrawerFragment.setRefreshing(true);
        }
    }

    /**
     * The fragment's tag is the category id as a decimal string. When the current fragment already
     * has that tag, the passed fragment is not used, and a BaseListFragment simply reloads its
     * data. Nothing happens while finishing or destroyed, or for category -1.
     * commitAllowingStateLoss lets the switch proceed even after state has been saved, but the
     * change is then not kept in the saved state.
     */
    public void showFragment(int category, Fragment fragment) {
        boolean isDestroyed = isDestroyed();

        if (isFinishing() || isDestroyed)
            return;

        Fragment currentFragment = getCurrentFragment();

        if (category == -1)
            return;

        if (currentFragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, fragment, "" + category);
            ft.commitAllowingStateLoss();
        } else if (!("" + category).equalsIgnoreCase(currentFragment.getTag())) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(currentFragment);
            ft.replace(R.id.fragment_container, fragment, "" + category);
            ft.commitAllowingStateLoss();
        } else {
            if (currentFragment instanceof BaseListFragment) {
                ((BaseListFragment) currentFragment).loadData(this);
            }
        }
    }

    /**
     * Goes through onTabSelected, so nothing changes when the tab is already the selected one,
     * apart from stopping the radio.
     */
    public void selectTab(TabHandler.Tab tab) {
        onTabSelected(tab);
    }

    /**
     * Closes the live drawer if it is open, then builds a new fragment for the tab TabHandler
     * holds as selected and passes it to showFragment with the tab's text id as category. Extras
     * and Settings share SettingsFragment but keep their own ids, so switching between them still
     * replaces the fragment. An unknown text id leaves category at -1 and f null, and showFragment
     * ignores that.
     */
    public void selectTab() {
        if (drawerLayout.isDrawerOpen(rightDrawerContainer)) {
            drawerLayout.closeDrawer(rightDrawerContainer);
        }

        TabHandler.Tab currentTabState = TabHandler.getInstance().getSelectedTab();

        //Force redraw to update menu item
        invalidateOptionsMenu();

        // insert the tab's contents
        int category = -1;
        Fragment f = null;
        switch (currentTabState.mTextId) {
            case R.string.tab_item_home:
                category = R.string.tab_item_home;
                f = Fragment.instantiate(this, HomeFragment.class.getName());
                break;
            case R.string.tab_item_scores:
                category = R.string.tab_item_scores;
                f = Fragment.instantiate(this, MatchesFragment.class.getName());
                break;
            case R.string.tab_item_series:
                // Logged each time this tab's fragment is built, including when onResume rebinds
                // the tabs, in addition to the series view logged by onTabSelected.
                AnalyticsTracker.logScreenView(getBaseContext(), "news ", "app/news");

                category = currentTabState.mTextId;
                f = Fragment.instantiate(this, NewsListFragment2.class.getName());
                break;
            case R.string.tab_item_videos:
                category = R.string.tab_item_videos;
                f = Fragment.instantiate(this, VideosFragment.class.getName());
                break;
            case R.string.tab_item_extras:
            case R.string.tab_item_settings:
                category = currentTabState.mTextId;
                f = Fragment.instantiate(this, SettingsFragment.class.getName());
                break;
        }


        showFragment(category, f);
    }

    /**
     * Opens or closes the right drawer without creating the live fragment or touching its refresh
     * state.
     */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(rightDrawerContainer)) {
            drawerLayout.closeDrawer(rightDrawerContainer);
        } else {
            drawerLayout.openDrawer(rightDrawerContainer);
        }
    }

    /**
     * Closing also stops the fragment's refresh indicator. Opening also runs showLiveDrawer, which
     * creates the fragment on first use.
     */
    public void toggleLiveDrawer() {
        if (drawerLayout.isDrawerOpen(rightDrawerContainer)) {
            drawerLayout.closeDrawer(rightDrawerContainer);
            if (liveDrawerFragment != null)
                liveDrawerFragment.setRefreshing(false);
        } else {
            drawerLayout.openDrawer(rightDrawerContainer);

            showLiveDrawer();
        }
    }

    @Override
    public void onTabChanged(TabHandler.Tab tab) {

    }

    /**
     * Stops radio playback first, even when the tab is already selected. For a new tab, it logs
     * screen views and stores the tab in the shared TabHandler. It then either finishes a
     * secondary screen or rebinds the tab views and shows the tab's fragment.
     */
    @Override
    public void onTabSelected(TabHandler.Tab tab) {

        //Stop any running video if its playing
        if (CricketApp.getRadioPlayer().getPlayer() != null && CricketApp.getRadioPlayer().isPlaying()) {
            CricketApp.getRadioPlayer().stopPlayback();
        }

        if (tab != TabHandler.getInstance().getSelectedTab()) {
            if (tab.mTextId == R.string.tab_item_settings || tab.mTextId == R.string.tab_item_extras) {
                AnalyticsTracker2.getInstance().trackScreen("app/extras");
                getAnalytics().logScreenView(this, "/more", "/more");
            } else if (tab.mTextId == R.string.tab_item_videos) {
                AnalyticsTracker2.getInstance().trackScreen("app/video");
                getAnalytics().logScreenView(this, "/video", "/video");
            } else if (tab.mTextId == R.string.tab_item_series) {
                getAnalytics().logScreenView(this, "/series", "/series");
            } else if (tab.mTextId == R.string.tab_item_scores) {
                getAnalytics().logScreenView(this, "/matches", "/matches");
            }

            Logger.log(TAG4, " --- " + tab.mTabId);

            TabHandler.getInstance().setSelectedTab(tab);

            // Only true in a subclass that is also a SecondaryTabActivity. Setting the visible
            // flag before finishing lets a MainActivity resuming underneath see it in onResume,
            // show the stored tab and clear the flag.
            if (this instanceof SecondaryTabActivity && !TabHandler.getInstance().isVisible()) {
                TabHandler.getInstance().setVisible(true);
                finish();
            } else {
                bindTabs();
                selectTab();
            }
        }

    }

    // appLinkId is the link type returned by AppLinkParser.parseLinkType
    public void handleNotificationAction(String targetUrl, int appLinkId) {
        // Dispatches on the link type from AppLinkParser.parseLinkType; types outside 1 to 8 do
        // nothing. For types 1 and 5, a url ending in "live-blog" and containing "CA:" opens the
        // live blog in match details, using the fixture id parsed from the url as the match id.
        // Otherwise type 1 shows Home, and type 5 opens match details for a non-zero id or shows
        // Home.
        switch (appLinkId) {
            case 1:
                if (targetUrl.endsWith("live-blog") && targetUrl.contains("CA:")) {
                    int fixtureId = AppLinkParser.Companion.parseFixtureId(targetUrl);
                    MatchDetailActivity.builder().setCompetitionId("").setFixtureId("")
                            .setMatchId(String.valueOf(fixtureId)).setShowAnimation(true)
                            .setSource("").setFlag(false).setLiveBlogUrl(targetUrl)
                            .start(MainActivity.this);
                    // Leaves the switch so that Home is not also selected after the live blog
                    // opens.
                    break;
                }
                onTabSelected(TabHandler.Tab.TAB_HOME);
                break;

            case 2:
                onTabSelected(TabHandler.Tab.TAB_VIDEOS);
                break;

            case 3:
                // Switches to Videos, then loads the videos for the link's tag and opens the
                // player from the view model's video control. observe() is called on every such
                // link, and each observer lasts as long as this activity's lifecycle. An empty tag
                // only switches the tab.
                if (homeViewModel != null) {
                    onTabSelected(TabHandler.Tab.TAB_VIDEOS);

                    AppLinkParser.AppLinkData appLinkData = AppLinkParser.Companion.parseAppLink(targetUrl);
                    if (!TextUtils.isEmpty(appLinkData.getTag())) {
                        homeViewModel.loadVideosForTag(appLinkData.getTag());
                        homeViewModel.getVideoControl().observe(this, videoControl -> openVideoPlayer(appLinkData, videoControl));
                    }
                }
                break;

            case 4:
                onTabSelected(TabHandler.Tab.TAB_HOME);
                break;

            case 5:

                int id = AppLinkParser.Companion.parseFixtureId(targetUrl);
                if (targetUrl.endsWith("live-blog") && targetUrl.contains("CA:"))
                    MatchDetailActivity.builder().setCompetitionId("").setFixtureId("")
                            .setMatchId(String.valueOf(id)).setShowAnimation(true)
                            .setSource("").setFlag(false).setLiveBlogUrl(targetUrl)
                            .start(MainActivity.this);
                else if (id != 0) {
                    MatchDetailActivity.builder().setCompetitionId("").setFixtureId("")
                            .setMatchId(String.valueOf(id)).setShowAnimation(true)
                            .setSource("").setFlag(false)
                            .start(MainActivity.this);
                } else {
                    onTabSelected(TabHandler.Tab.TAB_HOME);
                }

                break;

            case 6:
                onTabSelected(TabHandler.Tab.TAB_NEWS);
                break;

            case 7:
                //Show news article
                NewsArticleActivity.startArticle(MainActivity.this, targetUrl, getString(R.string.news_article), "", "", "",
                        true, null, null, null, "news");
                break;

            case 8:
                // Opens the player profile only when a player id can be parsed from the url.
                String playerId = AppLinkParser.Companion.parsePlayerId(targetUrl);
                if (!TextUtils.isEmpty(playerId)) {
                    PlayerActivity.Companion.intentBuilder().setPlayerId(playerId).setFromMatches(false).setMatchType("0").start(MainActivity.this);
                }
                break;
        }
    }

    @Override
    public void setTabsVisible(boolean visible) {
        // Does nothing before bindTabs has found the tab bar; hiding uses GONE, so the bar takes
        // up no space.
        if (tabContainer != null) {
            if (visible) {
                tabContainer.setVisibility(View.VISIBLE);
            } else {
                tabContainer.setVisibility(View.GONE);
            }
        }
    }

    /*
     * Start LiveRadio
     * */
    public void playLiveStreamBundle(Bundle bundle) {
        // When live is disabled, it only opens the drawer. The fixture id comes from
        // streamFixtureId, else streamMatchId, and with neither nothing happens. If the drawer
        // fragment has its matches, the stream starts after 1000 ms. Otherwise the drawer opens
        // after 500 ms, and 1000 ms after the call queueLiveStream either starts playback a
        // further 500 ms later or leaves a listener on the fragment.
        if (bundle != null) {

            if (!CricketApp.isLiveEnabled()) {
                openLiveDrawer();
            } else {
                String fixtureId = bundle.getString("streamFixtureId", "");
                if (TextUtils.isEmpty(fixtureId)) {
                    fixtureId = bundle.getString("streamMatchId", "");
                }

                if (!TextUtils.isEmpty(fixtureId)) {
                    if (liveDrawerFragment != null && liveDrawerFragment.isMatchesLoaded()) {
                        startLiveStreamDelayed(fixtureId, 1000);
                    } else {
                        openLiveDrawer();
                        final String streamFixtureId = fixtureId;

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queueLiveStream(streamFixtureId);
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    /*
     * Start LiveStream
     * */
    public void playLiveRadioBundle(Bundle bundle) {
        // Radio counterpart of playLiveStreamBundle, with the same id lookup and timings, ending
        // in startLiveRadioDelayed or queueLiveRadio.
        if (bundle != null) {
            if (!CricketApp.isLiveEnabled()) {
                openLiveDrawer();
            } else {
                String fixtureId = bundle.getString("streamFixtureId", "");
                if (TextUtils.isEmpty(fixtureId)) {
                    fixtureId = bundle.getString("streamMatchId", "");
                }

                if (!TextUtils.isEmpty(fixtureId)) {
                    if (liveDrawerFragment != null && liveDrawerFragment.isMatchesLoaded()) {
                        startLiveRadioDelayed(fixtureId, 1000);
                    } else {
                        openLiveDrawer();
                        final String streamFixtureId = fixtureId;

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queueLiveRadio(streamFixtureId);
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    /**
     * Three independent checks run on each result. An OidcHelper auth result arriving while the
     * current fragment is Settings, Home, LiveStreams or Matches posts true to the result state
     * and fetches user details, which report back through onSuccess or onFailure. Facebook
     * receives the result only when callbacks are enabled and were created. Request code 8789
     * reloads the radio player 300 ms later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment fragment = getCurrentFragment();

        if ((fragment instanceof SettingsFragment || fragment instanceof HomeFragment || fragment instanceof LiveStreamsFragment || fragment instanceof MatchesFragment)
                && requestCode == OidcHelper.INSTANCE.getAuthRequestCode()) {
            homeViewModel.getResultState().postValue(true);
            OidcHelper.INSTANCE.getUserDetails(data, this, this);
        }

        if (callbackEnabled && callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 8789){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resumeRadioSession();
                }
            },300);

        }
    }

    /**
     * The first back press closes the live drawer if it is open; only when it is closed does back
     * reach the default handling.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(rightDrawerContainer)) {
            drawerLayout.closeDrawer(rightDrawerContainer);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * The order matters. The view model must exist before onResume posts to it, the layout must be
     * set before the toolbar and drawer views are looked up, and bindTabs must run before
     * selectTab so the tab views are wired. A saved action replaces the intent's, and because
     * onResume clears it to an empty string before state is saved, a recreated activity does not
     * replay its launch action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInitializer.initialize(this);

        if (callbackEnabled)
            initFacebook();

        // ViewModelProviders returns the same HomeViewModel instance to this activity across
        // configuration changes.
        homeViewModel = ViewModelProviders.of(this, new ViewModelFactory2()).get(HomeViewModel.class);

        pendingAction = getIntent().getStringExtra("action");
        if (savedInstanceState != null) {
            pendingAction = savedInstanceState.getString("action");
        }

        setContentView(getLayoutId());

        this.viewFinder = new ViewFinder(this);
        this.overlay = findViewById(R.id.toolbar_container);
        // The toolbar is found inside the toolbar container, and setParentView is called on it
        // before the null check below, so the layout must contain it.
        this.toolbar = (AppToolbar) overlay.findViewById(R.id.toolbar);
        this.toolBarLogo = (ImageView) overlay.findViewById(R.id.actionbar_img_bg);
        this.toolbar.setParentView(overlay);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        rightDrawerContainer = (FrameLayout) findViewById(R.id.right_drawer_container);
        // Makes the right drawer as wide as the screen.
        rightDrawerContainer.getLayoutParams().width = AppUtils.getScreenWidth(this);

        // The toggle's menu handling is overridden so that the live item toggles the live drawer
        // directly. Its false return value is not used, because onOptionsItemSelected returns true
        // itself.
        drawerToggle = new LiveDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                toggleLiveDrawer();
                return false;
            }
        };

        bindTabs();
        selectTab();

        // The drawable exists before its asset has loaded, so updateLiveMenu can already set it as
        // the icon. The composition, bounds and first play are applied later in
        // applyLiveComposition.
        liveAnimation = new com.airbnb.lottie.LottieDrawable();
        com.airbnb.lottie.LottieCompositionFactory.fromAsset(this, "json/anim/play_live_menu_item.json").addListener(composition -> applyLiveComposition(composition));

        // Asks for notification permission 5000 ms after creation.
        handler.postDelayed(() -> {
            requestNotificationPermission();
        }, 5000);

        initAds();

    }

    private static void onNotificationPermissionResult(Boolean granted) {
        granted.booleanValue();
    }

    /**
     * Stores the live item for updateLiveMenu, hides the settings, audio and TV items and shows
     * the live item, skipping any item the menu lacks. onPrepareOptionsMenu then sets the live
     * item's final state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        liveMenuItem = menu.findItem(R.id.ic_live);
        MenuItem menuAudio = menu.findItem(R.id.ic_audio);
        MenuItem menuTv = menu.findItem(R.id.ic_tv);
        MenuItem menuSettings = menu.findItem(R.id.ic_settings);

        if (menuSettings != null) {
            menuSettings.setVisible(false);
        }
        if (liveMenuItem != null) {
            liveMenuItem.setVisible(true);
        }
        if (menuAudio != null) {
            menuAudio.setVisible(false);
        }
        if (menuTv != null) {
            menuTv.setVisible(false);
        }
        return true;
    }

    /**
     * Any menu tap first acts on a playing radio: it pauses when loaded and ready, otherwise it
     * calls resume. Home is consumed without any action, the live item goes to the drawer toggle,
     * settings opens the account tab, and any other item returns false for default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (CricketApp.getRadioPlayer().isPlaying()) {
            if (CricketApp.getRadioPlayer().isLoaded() && CricketApp.getRadioPlayer().isPlayerReady()) {
                CricketApp.getRadioPlayer().pause();
            } else {
                CricketApp.getRadioPlayer().resume();
            }
        }

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;

            case R.id.ic_live:
                drawerToggle.onOptionsItemSelected(item);
                return true;

            case R.id.ic_settings:
                SettingsActivity.launchAccountTab(MainActivity.this);
                return true;

            default:
                return false;
        }
    }

    /**
     * Stops the animation loop and any pending live refresh, resets liveState so the next live
     * update restarts the animation, and clears the data cache's listener.
     */
    @Override
    public void onPause() {
        liveState = LiveState.NONE;
        handler.removeCallbacks(restartLiveRunnable);

        CricketApp.getDataCache().clearListener();
        handler.removeCallbacks(delayedLiveRunnable);

        super.onPause();
    }

    /**
     * Runs before each menu display and after every invalidateOptionsMenu. It brings the live item
     * in line with the cache status without triggering another invalidation.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (liveMenuItem != null) {
            updateLiveMenu(false, false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 101 only logs each permission with its result. For 102 and 103, the inherited
        // viewModel, when set, receives the result and is then cleared so it handles only one
        // result. Other codes are ignored.
        switch (requestCode) {
            case 101:

                if (grantResults.length > 0) {
                    int i = 0;
                    for (int r : grantResults) {
                        // Indexes permissions in step with grantResults, which the framework
                        // supplies with the same length.
                        Logger.log(TAG4, "PERMISSION : " + permissions[i] + "     :" + r);
                        i++;
                    }
                }
                break;
            case 102:
            case 103:
                if (viewModel != null) {
                    viewModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }

                viewModel = null;

                break;
        }
    }

    @Override
    protected void onResume() {
        // Every resume refreshes the data cache, redraws the live item, recomputes launchState and
        // restarts the radio query. It then attaches the drawer toggle and locks the right drawer
        // closed, so it cannot be swiped open and opens only through openDrawer calls.
        super.onResume();

        CricketApp.getDataCache().refresh(MainActivity.this);
        updateLiveMenu(false, false);
        updateSubscriptionState();
        startRadioService();

        drawerLayout.addDrawerListener(drawerToggle);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawerContainer);
        invalidateOptionsMenu();


        // Runs the pending action once and then clears it. For example, "listen_radio" toggles the
        // drawer without creating the live fragment, while "show_radio" goes through
        // openLiveDrawer, which also creates the fragment.
        if (!TextUtils.isEmpty(pendingAction)) {
            switch (pendingAction) {
                case "listen_radio":
                    //Show live drawer
                    toggleDrawer();
                    break;

                case "show_ca_notifications":
                    handleAlertIntent();
                    break;

                case "show_match_list":
                    //Go to result tab
                    onTabSelected(TabHandler.Tab.TAB_SCORE);
                    break;

                case "show_radio":
                    //Show radio
                    openLiveDrawer();
                    break;
                case "action_home":
                    onTabSelected(TabHandler.Tab.TAB_HOME);
                    break;

                case "match_details_widget":
                    handleMatchWidgetIntent();
                    break;

                case "news_details_widget":
                    handleNewsWidgetIntent();
                    break;

                case "match_detail":
                    // the older widgets' taps carry the fixture in plain extras
                    MatchDetailActivity.builder().setCompetitionId(getIntent().getStringExtra("competitionId"))
                            .setFixtureId(getIntent().getStringExtra("fixtureId")).setSource(getIntent().getStringExtra("name"))
                            .setFlag(getIntent().getBooleanExtra("hasTheme", false)).setShowAnimation(true).start(MainActivity.this);
                    break;

                case "news_detail":
                    NewsArticleActivity.startArticle(MainActivity.this, getIntent().getStringExtra("newsUrl"), getIntent().getStringExtra("title"),
                            getIntent().getStringExtra("id"), getIntent().getStringExtra("imgUrl"), getIntent().getStringExtra("time"), true, null, null, null, "news");
                    break;

                case "video_details_widget":
                    handleVideoWidgetIntent();
                    break;

                case "action_app_link":
                    // The link is logged and tracked and any sp id is stored, then the link is
                    // dispatched by its parsed type; type 0 goes no further.
                    if (getIntent() != null && getIntent().hasExtra("extra_app_link")) {
                        String targetUrl = getIntent().getStringExtra("extra_app_link");
                        if (!TextUtils.isEmpty(targetUrl)) {
                            Logger.log("AppLink", targetUrl);

                            AppUtils.trackScreen("AppLink:" + targetUrl);

                            handleAppLink(targetUrl);

                            int actionId = AppLinkParser.Companion.parseLinkType(targetUrl);


                            if (actionId != 0) {
                                handleNotificationAction(targetUrl, actionId);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            pendingAction = "";
        }


        // Set by onTabSelected in a finishing secondary screen. The chosen tab is shown here and
        // the flag is cleared, so it is acted on only once.
        if (TabHandler.getInstance().isVisible()) {
            bindTabs();
            selectTab();
            TabHandler.getInstance().setVisible(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After onResume this holds the empty string, so a restored activity has no action to
        // replay.
        outState.putString("action", pendingAction);
    }

    @Override
    public void updateTabColors() {
        // Once the bar exists, all five tab views must have been found by bindTabs, since each is
        // refreshed without a null check.
        if (tabContainer != null) {
            tabHome.updateView();
            tabScores.updateView();
            tabVideos.updateView();
            tabNews.updateView();
            tabSettings.updateView();
            tabContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.bottom_menu_bar));
        }
    }

    @Override
    protected void onOfflineResponse(Intent intent) {
        // Shows the offline snackbar at most once per SNACKBAR_INTERVAL_MILLIS. A response
        // arriving sooner after the last shown snackbar is ignored, and the timestamp moves only
        // when a snackbar is actually shown.
        if ((System.currentTimeMillis() - lastOfflineSnackbarTime) > AppConstants.SNACKBAR_INTERVAL_MILLIS) {
            lastOfflineSnackbarTime = System.currentTimeMillis();
            Snackbar.make(findViewById(android.R.id.content), R.string.txt_offline_snackbar, Snackbar.LENGTH_LONG).show();
        }
    }

    public void setOpenAccountPending(boolean openAccountPending) {
        this.openAccountPending = openAccountPending;
    }

    /**
     * A tab's fragment resumed: the tab bar and the menu show the selected tab.
     */
    public void onTabFragmentResumed() {
        updateTabColors();
        invalidateOptionsMenu();
    }

    public void onHomeTabSelected() {
        // Same effect as onTabFragmentResumed.
        onTabFragmentResumed();
    }

    /**
     * Drops the screens stacked over the tabs, before another tab is shown.
     */
    public void resetNavigation() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the Immediate form
        // finishes the pops before returning.
        getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Looks up the tab bar and, only if it exists, each of the five TabViews, giving each its tab
     * and this activity as listener and skipping any that are missing. It runs in onCreate, on
     * each tab change and when onResume honours the visible flag, so the views are reassigned each
     * time.
     */
    public void bindTabs() {

        tabContainer = viewFinder.find(R.id.tab_container).as(View.class);
        if (tabContainer != null) {
            //Setup Scores Tab
            tabScores = viewFinder.find(R.id.tab_scores).as(TabView.class);
            if (tabScores != null) {
                tabScores.setTab(TabHandler.Tab.TAB_SCORE);
                tabScores.setTabListner(this);
            }

            //Setup Videos Tab
            tabVideos = viewFinder.find(R.id.tab_videos).as(TabView.class);
            if (tabVideos != null) {
                tabVideos.setTab(TabHandler.Tab.TAB_VIDEOS);
                tabVideos.setTabListner(this);
            }

            //Setup Home Tab
            tabHome = viewFinder.find(R.id.tab_home).as(TabView.class);
            if (tabHome != null) {
                tabHome.setTab(TabHandler.Tab.TAB_HOME);
                tabHome.setTabListner(this);
            }

            //Setup News Tab
            tabNews = viewFinder.find(R.id.tab_news).as(TabView.class);
            if (tabNews != null) {
                tabNews.setTab(TabHandler.Tab.TAB_NEWS);
                tabNews.setTabListner(this);
            }

            //Setup Settings Tab
            tabSettings = viewFinder.find(R.id.tab_settings).as(TabView.class);
            if (tabSettings != null) {
                tabSettings.setTab(TabHandler.Tab.TAB_SETTINGS);
                tabSettings.setTabListner(this);
            }
        }
    }

    /**
     * Status listener callback: it redraws the live item, rebuilding the menu when showLiveStatus
     * is true, and schedules a full refresh 30 seconds later. Each call posts another copy of the
     * runnable; onPause removes every pending one.
     */
    @Override
    public void onStatusUpdated(boolean showLiveStatus) {
        updateLiveMenu(false, showLiveStatus);
        handler.postDelayed(delayedLiveRunnable, LIVE_DRAWER_DELAY);
    }


    /**
     * Receives status results from StreamingRadioService on the Handler it was created with,
     * updating radioActive and the menu.
     */
    @SuppressLint("ParcelCreator")
    private class RadioInfoReceiver extends ResultReceiver {
        public RadioInfoReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // result codes 0 and 3 report an active radio
            radioActive = resultCode == 0 || resultCode == 3;


            if (radioActive) {
                // Refreshes the radio player on the UI thread; runOnUiThread runs the lambda
                // immediately when already on that thread.
                MainActivity.this.runOnUiThread(() -> CricketApp.getRadioPlayer().refresh());

            }

            // Rebuilds the menu for every result code, not only for the active ones.
            invalidateOptionsMenu();
        }

    }

    /**
     * Second half of the replay loop: each run plays again and re-posts restartLiveRunnable.
     */
    private void restartLiveAnim() {
        playLiveAnim();
    }

    /**
     * Reloads the shared radio player; posted 300 ms after a result with request code 8789.
     */
    private static void resumeRadioSession() {
        CricketApp.getRadioPlayer().reloadPlayer();
    }

    /**
     * Static accessor that LiveDrawerToggle uses to reach the activity's drawer layout.
     */
    static DrawerLayout getDrawerLayout(MainActivity mainActivity) {
        return mainActivity.drawerLayout;
    }

    /**
     * Static accessor that LiveDrawerToggle uses to compare drawer views with the right drawer.
     */
    static FrameLayout getRightDrawerFrame(MainActivity mainActivity) {
        return mainActivity.rightDrawerContainer;
    }

    /**
     * Static bridge used by the Facebook login callback to check for publish permission.
     */
    static boolean isPublishAllowed(MainActivity mainActivity) {
        return mainActivity.hasPublishPermission();
    }

    /**
     * Looks up by container id, so it reports a fragment only after showLiveDrawer's transaction
     * has actually been executed.
     */
    private boolean isRightDrawerEmpty() {
        return getSupportFragmentManager().findFragmentById(R.id.right_drawer_container) == null;
    }

    /**
     * Affects Facebook setup only when called before onCreate; onActivityResult reads the current
     * value on each result.
     */
    public void setCallbackEnabled(boolean enabled) {
        this.callbackEnabled = enabled;
    }

    public void setPendingFlag(Boolean s) {
        subscriptionState = s;
    }

    public void closeDrawers() {
        drawerLayout.closeDrawers();
    }

    @Override
    public View onCreateView(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Reacts only to the right drawer. On open, it unlocks the drawer so the user can swipe it
     * closed. On close, it locks it closed again, matching the lock set in onResume. Both events
     * are passed to the activity so the fragment's refresh indicator follows the drawer.
     */
    private class LiveDrawerToggle extends ActionBarDrawerToggle {
        public LiveDrawerToggle(final Activity activity, final DrawerLayout drawerLayout, final int openDrawerContentDescRes, final int closeDrawerContentDescRes) {
            super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        @Override
        public void onDrawerClosed(final View drawerView) {
            if (drawerView == getRightDrawerFrame(MainActivity.this)) {
                getDrawerLayout(MainActivity.this).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, getRightDrawerFrame(MainActivity.this));

                onLiveDrawerClosed();
            }
        }

        @Override
        public void onDrawerOpened(final View drawerView) {
            if (drawerView == getRightDrawerFrame(MainActivity.this)) {
                getDrawerLayout(MainActivity.this).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, getRightDrawerFrame(MainActivity.this));

                onLiveDrawerOpened();
            }
        }

        @Override
        public void onDrawerSlide(final View drawerView, final float slideOffset) {
            //Do nothing
        }
    }

    /**
     * Toggles rather than opens: 500 ms later the drawer is closed if it is already open,
     * otherwise it is opened through toggleLiveDrawer, which also runs showLiveDrawer.
     */
    public void openLiveDrawer() {
        handler.postDelayed(() -> toggleLiveDrawerDeferred(), 500);
    }

    private void toggleLiveDrawerDeferred() {
        toggleLiveDrawer();
    }

    public DataHolder getDataHolder() {
        return dataHolder;
    }

    /**
     * States of the live menu animation kept in liveState.
     */
    private enum LiveState {
        NONE, ANIM_STARTED,
    }

    /**
     * OidcHelper callback after user details were fetched; the view model then loads the user
     * info.
     */
    @Override
    public void onSuccess() {
        homeViewModel.loadUserInfo();
    }

    /**
     * Shows the failure toast and posts false to the result state, then tracks the OIDC error code
     * when the exception carries one.
     */
    @Override
    public void onFailure(net.openid.appauth.AuthorizationException responseObj) {
        Toast.makeText(this, R.string.login_unsuccessfull_msg, Toast.LENGTH_SHORT).show();
        homeViewModel.getResultState().postValue(false);
        if (responseObj != null && responseObj.error != null)
            AppUtils.trackScreen("OIDC error:" + responseObj.error);
    }
}
