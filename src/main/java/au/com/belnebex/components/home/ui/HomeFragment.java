/*
 * Drives the home screen: it builds the collapsing app bar, header icons and sponsor links, then
 * loads fixtures and news through a NewsData loader and shares the results with other screens as
 * Otto bus events. MatchDayManager callbacks, location permission requests and a timed
 * LocationHelper fetch feed the match-day tile. OIDC login, profile initials, onboarding and the
 * rating prompt run through an activity-scoped HomeViewModel. The view model is created in
 * onCreate before the view is built, the bus is registered while the view is built and
 * unregistered in onDestroyView, and location work started in onResume is stopped again in
 * onPause.
 */
package au.com.belnebex.components.home.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.components.matchday.ui.MatchDayShowCaseActivity;
import au.com.belnebex.cricketv2.model.social.UserProfileInfo;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MyAccountActivity;
import au.com.belnebex.ui.OnBoardingCricketIDActivity;
import au.com.belnebex.ui.view.PullDownRefreshLayout;
import au.com.belnebex.util.AppConstants;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.DateHelper;
import au.com.belnebex.util.RatingPromptScheduler;
import au.com.belnebex.util.ScrollingAppBarBehavior;
import au.com.belnebex.util.SecurePreferences;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.TabHandler;
import au.com.belnebex.util.BitmapUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.bralevik.common.ui.widget.OMTextView;

import com.squareup.otto.Subscribe;

import loader.ArticleListener;

import app.core.AnalyticsTracker;
import app.core.AnalyticsTracker2;
import app.core.FirebaseEventTracker;
import app.core.MatchStreamManager;

import app.fixture.NewsData;

import app.model.FixtureListHolder;
import app.model.FlagHolder;
import app.model.IndexFlagHolder;
import app.model.ModelHolderB;
import app.model.ModelHolderC;
import app.model.ModelHolderE;
import app.model.ModelHolderF;

import app.fragments.BaseListFragment;
import app.fragments.PromoPopoverFragment;
import app.fragments.RateAppBottomSheetFragment;

import app.location.LocationHelper;

import app.log.Logger;

import app.matchday.MatchDayManager;

import tracing.Analytics2;

import app.prefs.AppPreferences;

import app.config.SectionType;

import app.viewmodel.HomeViewModel;
import app.viewmodel.ViewModelFactory2;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeFragment extends BaseListFragment implements ArticleListener, LocationHelper.Callback, MatchDayManager.Listener, AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = HomeFragment.class.getSimpleName();

    private PullDownRefreshLayout swipeRefresh;
    private NewsData fixtureLoader;
    private ViewFinder viewHolder;
    private LocationHelper locationTracker;
    private boolean locationErrorShown;
    private boolean loading;
    private ImageView toolbarImage;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private LottieAnimationView animationView;
    private WeakReference<Activity> activityRef;
    private ImageView mainImageView2;
    private HomeViewModel homeViewModel;
    private final boolean debug = false;
    private RelativeLayout homeProfileIconWithName;
    private OMTextView shortName;
    private CarouselFeatureView carouselFeatureView;
    private CarouselFeatureView bottomCarouselFeatureView1;
    private boolean locationRequestPending;
    /**
     * Timeout in milliseconds (60 × 1000 = 60000, one minute) after which a pending location fetch
     * is abandoned by onLocationTimeout.
     */
    private final long LOCATION_FETCH_INTERVAL = 60 * 1000;
    /**
     * Created on the thread that creates the fragment, so the location timeout and the promo
     * popover both run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Held in a field so that removeCallbacks can cancel exactly the runnable that postDelayed
     * queued.
     */
    private Runnable locationTimeoutRunnable = this::onLocationTimeout;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView; the @Subscribe methods below receive events
        // only while the view exists.
        CricketApp.getBus().register(this);
        // Stays true until onFixturesLoaded runs, so loadData shows the loading state on the first
        // load.
        loading = true;
        // This trace is stopped in onFixturesLoaded, so it measures the time from building the
        // view to the first fixture result.
        Analytics2.INSTANCE.startTrace("home_page_load");
        // A weak reference, so a delayed location error does not keep a finished activity alive;
        // showLocationError checks for null before using it.
        activityRef = new WeakReference<>(getActivity());

        View root = inflater.inflate(R.layout.fragment_home, null);
        viewHolder = new ViewFinder(root);

        swipeRefresh = viewHolder.find(R.id.swipe_refresh).as(PullDownRefreshLayout.class);
        carouselFeatureView = viewHolder.find(R.id.home_carousel).as(CarouselFeatureView.class);
        bottomCarouselFeatureView1 = viewHolder.find(R.id.home_carousel_bottom).as(CarouselFeatureView.class);

        LinearLayout homeContentLayout = (LinearLayout) root.findViewById(R.id.home_content);
        homeContentLayout.requestFocus();

        ((BaseActivity) getActivity()).onOrientationChanged(true);
        setupSwipeRefresh();
        setupViews();

        setReceiverRegistered(true);

        setSponsor(CricketApp.getSponsorItem(SectionType.SectionKey.HOME));

        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        prefs.setFirstLaunch(false);
        // Seeded from preferences, so the location-services alert is shown at most once across
        // launches, not once per fragment.
        this.locationErrorShown = prefs.isHomeLocationAlert();

        // observersAttached stops the onboarding observer from being added twice when the view is
        // rebuilt; it is only set when onboarding is not yet done.
        if (!observersAttached) {
            if (!CricketApp.getAppStorage().isOnboardingDone()) {
                observersAttached = true;
                observeLoginRequired();
            }

        }
        return root;
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(() ->
                refreshFixtures()
        );
    }

    /**
     * The dialog and which arguments are unused; they only make the method fit the dialog button
     * listener.
     */
    private static void openLocationSettings(Activity activity,DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * Reuses the current loader instead of building a new one; the spinner turned on here is
     * turned off in onFixturesLoaded.
     */
    private void refreshFixtures() {
        swipeRefresh.setRefreshing(true);
        attachPresenter(fixtureLoader);
    }

    private void setupViews() {
        collapsingToolbar = viewHolder.find(R.id.collapsingToolbar).as(CollapsingToolbarLayout.class);
        toolbarImage = viewHolder.find(R.id.toolbar_image).as(ImageView.class);
        toolbar = viewHolder.find(R.id.toolbar).as(Toolbar.class);
        collapsingToolbar.setTitle("");

        AppBarLayout appBarLayout = viewHolder.find(R.id.appbar).as(AppBarLayout.class);
        appBarLayout.addOnOffsetChangedListener(this);
        // The behaviour is set on the app bar's CoordinatorLayout params, and requestLayout makes
        // the coordinator apply it.
        CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) viewHolder.find(R.id.appbar).as(AppBarLayout.class).getLayoutParams();
        params2.setBehavior(new ScrollingAppBarBehavior(getActivity(), null));
        viewHolder.find(R.id.appbar).as(AppBarLayout.class).requestLayout();

        getToolbar().init();

        viewHolder.find(R.id.view_hcl_click).onClick(view -> onPartnerAdClick(view));

        toolbarImage.setOnClickListener(view -> onLiveDrawerClick(view));

        animationView = viewHolder.find(R.id.action_icon).as(LottieAnimationView.class);
        animationView.setOnClickListener(view -> onActionIconClick(view));

        mainImageView2 = viewHolder.find(R.id.action_icon_home).as(ImageView.class);
        mainImageView2.setOnClickListener(view -> onHomeIconClick(view));

        homeProfileIconWithName = viewHolder.find(R.id.action_profile_name).as(RelativeLayout.class);
        homeProfileIconWithName.setOnClickListener(view -> onProfileNameClick(view));

        shortName = viewHolder.find(R.id.short_name).as(OMTextView.class);

        // Observed with the view's lifecycle so the observer goes away with the view;
        // updateLiveIndicator ignores the Boolean and reads the match stream status.
        homeViewModel.getNetworkError().observe(getViewLifecycleOwner(), this::updateLiveIndicator);

        // Binds the match-day tile once all views are found, because refreshMatchDayTile looks up
        // the tile through viewHolder.
        onContentReady();
    }

    /**
     * Logs the partner click to Firebase and the second analytics tracker, then opens the sponsor
     * page outside the app.
     */
    private void onPartnerAdClick(View view) {
        FirebaseEventTracker tracker = new FirebaseEventTracker(getContext());
        tracker.logDisplayPartnerEvent("partner_ad_click", "partner", "https://partner.example/home-sponsor", "home", "url");

        AnalyticsTracker2.getInstance()
                .trackEvent("UI Action", "Button", String.format("app/sponsor/%s/Partner", "home"));
        AppUtils.openUrl(getContext(), "https://partner.example/home-sponsor", false);
    }

    /**
     * Logs a live-drawer screen view and the same partner events as onPartnerAdClick, then opens
     * the same sponsor page.
     */
    private void onLiveDrawerClick(View view) {
        AnalyticsTracker.logScreenView(getContext(), "live-drawer", "app/live-drawer");
        AnalyticsTracker2.getInstance()
                .trackEvent("UI Action", "Button", String.format("app/sponsor/%s/Partner", "home"));
        FirebaseEventTracker tracker = new FirebaseEventTracker(getContext());
        tracker.logDisplayPartnerEvent("partner_ad_click", "partner", "https://partner.example/home-sponsor", "home", "url");

        AppUtils.openUrl(getContext(), "https://partner.example/home-sponsor", false);
    }

    private void onActionIconClick(View view) {
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openLiveDrawer();
        }
    }

    /**
     * Sets the notification flag before calling startOidcLogin, because that method returns
     * without doing anything while the flag is false.
     */
    private void onHomeIconClick(View view) {
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MainActivity) {
            if (!(OidcHelper.INSTANCE.isLoggedIn())) {
                AppConstants.isNotificationsEnabled = true;
                startOidcLogin();
            } else {
                MyAccountActivity.start(getActivity(), 0, false);
            }
        }
    }

    /**
     * Unlike onHomeIconClick, this does not set the flag first, so a logged-out tap starts login
     * only if the flag is already set.
     */
    private void onProfileNameClick(View view) {
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MainActivity) {
            if (!(OidcHelper.INSTANCE.isLoggedIn())) {
                startOidcLogin();
            } else {
                MyAccountActivity.start(getActivity(), 0, false);
            }
        }
    }


    private void updateLiveIndicator(Boolean isNetworkError) {


        // The icon shows only when a match stream exists; the animation is cancelled before the
        // new one is set so it restarts from the beginning and loops.
        if (CricketApp.getMatchStream().getStatus() == MatchStreamManager.MatchStatus.EXISTS) {

            viewHolder.find(R.id.action_icon).setGone(false);
            animationView.cancelAnimation();
            animationView.setAnimation("json/anim/play_live.json");
            animationView.setRepeatCount(LottieDrawable.INFINITE);
            animationView.playAnimation();

        } else {
            viewHolder.find(R.id.action_icon).setGone(true);
        }


    }

    @Override
    public void loadData(Context context) {
        // loading is still true on the first call, so the list shows its loading state until
        // onFixturesLoaded clears it.
        setLoading(loading);
        if (CricketApp.isLiveEnabled()) {
            CricketApp.getSdkHelper().init();
        }
        startFixtureLoader();
    }

    private void startFixtureLoader() {
        // The loader gets onLoaderRefresh as its refresh callback and this fragment as its
        // ArticleListener, so both completion paths end in onFixturesLoaded.
        fixtureLoader = new NewsData(
                getActivity(),
                this::onLoaderRefresh,
                this);
        attachPresenter(fixtureLoader);
    }

    @Override
    protected void onContentReady() {
        refreshMatchDayTile();
    }

    @Override
    public void onDataLoaded() {
        // Both onDataLoaded and onLoaderRefresh hand the same loader to onFixturesLoaded.
        onFixturesLoaded(getFixtureLoader());
    }

    private NewsData getFixtureLoader() {
        return fixtureLoader;
    }

    private void onLoaderRefresh() {
        onFixturesLoaded(fixtureLoader);
    }

    private void startLocationTracking() {
        // Stops any earlier helper and cancels its timeout so only one fetch and one timeout are
        // active at a time.
        if (locationTracker != null) {
            locationTracker.stop();
        }
        handler.removeCallbacks(locationTimeoutRunnable);

        locationTracker = new LocationHelper(getActivity(), this);

        locationTracker.fetchLocation();
        // If no location or error arrives within LOCATION_FETCH_INTERVAL, onLocationTimeout stops
        // the helper and clears the pending flag.
        handler.postDelayed(locationTimeoutRunnable, LOCATION_FETCH_INTERVAL);
        // Marks a fetch in flight; onStateChanged skips new permission requests while this is
        // true, and onResume restarts the fetch if it was still set.
        locationRequestPending = true;
    }

    private void onFixturesLoaded(NewsData freddy) {
        // Posts the loader wrapped in several holder types on the Otto bus so each subscriber gets
        // only its own event type; FlagHolder(false) comes right after the first two.
        CricketApp.getBus().post(new ModelHolderF(freddy));
        CricketApp.getBus().post(new ModelHolderC(freddy));
        CricketApp.getBus().post(new FlagHolder(false));
        CricketApp.getBus().post(new ModelHolderE(freddy));
        CricketApp.getBus().post(new ModelHolderB(freddy));
        loading = false;

        setLoading(false);
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            // A non-empty item list shows the top carousel and hides the bottom one; with null or
            // zero items the bottom carousel is set up instead and the top one is hidden.
            if (freddy != null && freddy.getItems() != null && freddy.getItems().size() > 0) {
                carouselFeatureView.setupCarousel(getActivity(), false);
                bottomCarouselFeatureView1.setVisibility(View.GONE);
            } else {
                bottomCarouselFeatureView1.setupCarousel(getActivity(), true);
                carouselFeatureView.setVisibility(View.GONE);
            }
        }


        // Ends the trace started in onCreateContentView; refreshes call this again.
        Analytics2.INSTANCE.stopTrace();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    @Override
    public void onLocationFound(Location location) {
        locationRequestPending = false;
        // Hands the fix to MatchDayManager and stops updates, since one location is enough.
        MatchDayManager.getInstance().onLocationChanged(location);
        locationTracker.stop();
    }

    @Override
    public void onLocationError(LocationHelper.LocationError locationError) {
        locationRequestPending = false;
        locationTracker.stop();

        // Only disabled location services lead to the alert; any other error just stops the
        // helper.
        if (locationError == LocationHelper.LocationError.LOCATION_SERVICE_DISABLED) {
            showLocationError();
        }
    }

    private void showLocationError() {
        if (activityRef != null) {
            // locationErrorShown is written to preferences before the dialog is built, so the
            // alert is not repeated even if the activity is finishing and nothing shows.
            if (!locationErrorShown) {
                locationErrorShown = true;
                AppPreferences.getInstance(CricketApp.getInstance()).setHomeLocationAlert(locationErrorShown);
                locationRequestPending = false;

                Activity activity = activityRef.get();

                if (activity != null && !activity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);

                    builder.setTitle(R.string.location_error_title_turn_on_location_service).setMessage(R.string.location_error_enable_gps_unsubscribed);

                    builder.setPositiveButton(R.string.location_error_btn_setting, (dialog, which) -> openLocationSettings(activity, dialog, which));

                    // A null listener leaves the Skip button to simply dismiss the dialog.
                    builder.setNegativeButton(R.string.location_error_btn_skip, null);
                    builder.show();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops MatchDayManager callbacks and all location work while the fragment is not visible;
        // onResume undoes each step.
        MatchDayManager.getInstance().unregisterListener();
        handler.removeCallbacks(locationTimeoutRunnable);
        if (locationTracker != null) {
            locationTracker.stop();
        }
        // The tile gets setup(true) on pause and setup(false) on resume.
        viewHolder.find(R.id.matchday_tile).as(MatchDayTileView.class).setup(true);

        AppUtils.trackScreen("@#$:--: Home Paused");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Child fragments are added on the first resume only; see loadChildFragments.
        loadChildFragments();

        TabHandler.getInstance().setSelectedTab(TabHandler.Tab.TAB_HOME);
        ((MainActivity) getActivity()).onHomeTabSelected();

        PromoPopoverFragment.schedulePopover(handler, getActivity());
        // Keeps whether a fetch was still running when the fragment paused, and clears the flag
        // before registering the listener.
        boolean locationWasPending = locationRequestPending;
        locationRequestPending = false;
        MatchDayManager.getInstance().registerListener(this);
        // Restarts a fetch cut off by onPause; the second check skips it if a new request started
        // in the meantime, for example from a listener callback.
        if (locationWasPending && !locationRequestPending) {
            startLocationTracking();
        }

        AppUtils.trackScreen("@#$:--: Home Resumed");

        viewHolder.find(R.id.matchday_tile).as(MatchDayTileView.class).setup(false);
        // With both client id and API key present, a login that was waiting gets its observers
        // re-attached, and startOidcLogin runs only if its flag is set; otherwise the view model
        // reloads the environment info.
        if (!TextUtils.isEmpty(AppPreferences.getInstance(getActivity()).getEnvInfo().getClientId()) &&
                !TextUtils.isEmpty(AppPreferences.getInstance(getActivity()).getEnvInfo().getGigyaApiKey())) {
            if (awaitingLogin) {
                observeLoginEvents();
            }

            startOidcLogin();
        } else {
            resetSession();
        }

        updateProfileView();
        observeRatingPrompt();


    }


    private void loadChildFragments() {
        // fragmentsLoaded makes the children get added once per fragment instance; if the
        // transaction throws, the flag stays false and the next resume tries again.
        if (!this.fragmentsLoaded) {

            try {

                FragmentTransaction t = getChildFragmentManager().beginTransaction();
                // With trivia enabled, two highlight carousels fill container_highlights and
                // container_videos_small; otherwise a single one fills container_videos.
                if (CricketApp.isTriviaEnabled()) {
                    t.replace(R.id.container_match_cards, MatchCarouselFragment.newInstance());
                    t.replace(R.id.container_highlights, HighlightsCarouselFragment.newInstance(false, true));
                    t.replace(R.id.container_videos_small, HighlightsCarouselFragment.newInstance(true, false));
                    t.replace(R.id.container_latest_stories, LatestStoriesFragment.newInstance());
                    t.replace(R.id.container_top_stories, TopStoriesFragment2.newInstance(true));
                } else {
                    t.replace(R.id.container_match_cards, MatchCarouselFragment.newInstance());
                    t.replace(R.id.container_videos, HighlightsCarouselFragment.newInstance(false, false));
                    t.replace(R.id.container_top_stories, TopStoriesFragment2.newInstance(true));
                    t.replace(R.id.container_latest_stories, LatestStoriesFragment.newInstance());
                }
                t.commit();

                this.fragmentsLoaded = true;

            } catch (IllegalArgumentException ex) {
                //Ignore
            }
        }
    }

    /**
     * The event carries a view id in index; selected true hides that view and false shows it.
     */
    @Subscribe
    public void updateContainerVisibility(IndexFlagHolder indexFlagHolder) {
        viewHolder.find(indexFlagHolder.index).setGone(indexFlagHolder.selected);
    }

    @Subscribe
    public void updateGameDayTile(FixtureListHolder fixtureListHolder) {
        updateGameDay(fixtureListHolder.fixtures);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.logScreenView(getActivity(), "Home ", "app/home");
        // Turns off the base list's auto refresh; this screen refreshes by pull-down and loader
        // callbacks.
        setAutoRefresh(false);
    }

    @Override
    public void onStateChanged(MatchDayManager.MatchDayState state, Fixture selectedFixture, boolean stateChanged) {
        // A location request is made only when distance targeting is on, the state is NONE or has
        // just changed, and no fetch is already pending; the tile is rebound in every case.
        if (MatchDayManager.getInstance().distanceTargetEnabled && (state == MatchDayManager.MatchDayState.NONE || stateChanged)) {
            if (!locationRequestPending) {
                try {
                    requestLocationPermission();
                } catch (Exception ex) {
                }
            }
        }
        refreshMatchDayTile();
    }

    private void refreshMatchDayTile() {
        viewHolder.find(R.id.matchday_tile).as(MatchDayTileView.class).bindFixture();
        // The showcase is considered only once a fixture is selected, and showMatchDayShowcase
        // itself shows it at most once.
        if (MatchDayManager.getInstance().getSelectedFixture() != null) {
            showMatchDayShowcase();

        }
    }

    private void requestLocationPermission() {
        // Location is requested only when the app's dark-mode or compact flag is set.
        if (CricketApp.getInstance().isDarkMode() || CricketApp.isCompact()) {
            // Rationale state is read before the request so the result callback can tell an
            // earlier denial from one now marked "don't ask again"; the non-short-circuit |
            // evaluates both checks.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    | ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

            if (lacksLocationPermission()) {
                ((BaseActivity) getActivity()).setViewModel((requestCode, permissions, grantResults) ->
                        onPermissionResult(showRationale, requestCode, permissions, grantResults));
                // Request code 102; onPermissionResult does not check the request code.
                ActivityCompat.requestPermissions(getActivity(), new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 102);
            } else {
                startLocationTracking();
            }
        }
    }

    private void onPermissionResult(boolean showRationale, int requestCode, String[] permissions, int[] grantResults) {
        try {
            // For example, results {GRANTED, DENIED} start tracking, while {DENIED, GRANTED} leave
            // granted false.
            if (grantResults.length > 0) {
                boolean granted = false;
                // Granted only while the leading results are all granted
                for (int index = 0; index < grantResults.length; index++) {
                    int permit = grantResults[index];
                    if (permit != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                    Logger.debug(TAG, "PERMISSION : " + permissions[index] + "     :" + permit);
                    granted = true;
                }
                if (granted) {
                    startLocationTracking();
                } else if (!showRationale) {
                    onPermissionDeniedPermanently();
                }
            } else if (!showRationale) {
                startLocationTracking();
            }
        } catch (Exception ex) {
            // keep
        }
    }

    private boolean lacksLocationPermission() {
        // True when either fine or coarse location is missing, so both must be granted to count as
        // permitted.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    private void onLocationTimeout() {
        // Nothing happens if no helper was ever created; the pending flag is cleared only together
        // with stopping a helper.
        if (locationTracker != null) {
            locationTracker.stop();
            locationRequestPending = false;
        }
    }

    private void updateGameDay(List<Fixture> fixtures) {
        // Fixtures go to MatchDayManager only in dark mode, and only if distance targeting is off
        // or both location permissions are held, and after a loader exists.
        if (CricketApp.getInstance().isDarkMode() &&
                (!MatchDayManager.getInstance().distanceTargetEnabled || !lacksLocationPermission())) {
            if (getFixtureLoader() != null) {
                MatchDayManager.getInstance().setFixtures(fixtures);
            }
        }
    }
    private void showMatchDayShowcase() {
        AppPreferences prefs = AppPreferences.getInstance(getContext());
        // The preference is set before launching so the showcase appears once per install even if
        // this launch fails.
        if (!prefs.isMatchDayShowcaseShown()) {
            prefs.setMatchDayShowcaseShown(true);

            Intent intent = new Intent(getActivity(), MatchDayShowCaseActivity.class);
            View content = getActivity().findViewById(android.R.id.content);
            // A pre-draw listener waits until the layout is measured, so the tile's screen
            // position and the captured content are real.
            content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int[] locations = new int[2];
                    viewHolder.find(R.id.matchday_tile).getView().getLocationOnScreen(locations);

                    String blurImageName = "blur_image.png";
                    // Removed first so the capture, blur and launch happen on one frame only.
                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    content.buildDrawingCache();
                    Bitmap bitmap = content.getDrawingCache();
                    bitmap = BitmapUtils.blurBitmap(bitmap, getContext());
                    try {
                        BitmapUtils.saveBitmapToFile(bitmap, getContext(), "blur_image.png");
                    } catch (Exception e) {
                        // If the blurred bitmap cannot be saved, the image name sent to the
                        // showcase is cleared.
                        blurImageName = "";
                    }
                    // The tile's on-screen Y position goes with the blurred screenshot, and
                    // request code 345 returns the result to the activity.
                    intent.putExtra("MD_TILE_Y_OFFSET", locations[1]);
                    intent.putExtra("blurred_image", blurImageName);
                    getActivity().startActivityForResult(intent, 345);

                    // Returning true lets the current frame draw as normal.
                    return true;
                }
            });
        }
    }


    public void updateProfileView() {
        if (OidcHelper.INSTANCE.isLoggedIn()) {

            // A logged-in user sees the initials badge instead of the plain home icon; logged out,
            // the reverse.
            shortName.setText(getUserInitials());
            homeProfileIconWithName.setVisibility(View.VISIBLE);
            mainImageView2.setVisibility(View.GONE);

        } else {


            homeProfileIconWithName.setVisibility(View.GONE);
            mainImageView2.setVisibility(View.VISIBLE);
        }
    }

    public String getUserInitials() {
        try {
            UserProfileInfo userProfileInfo = AppPreferences.getInstance(getActivity()).getUserProfile();

            if (userProfileInfo != null) {

                // Examples: first "Sam", last "Lee" gives "SL"; last blank and first "Sam" gives
                // "Sa"; first blank and last "Lee" gives "Le"; no stored profile gives "NA".
                if (!userProfileInfo.getLastname().trim().equals("")) {

                    if (!userProfileInfo.getFirstname().trim().equals("")) {

                        return userProfileInfo.getFirstname().substring(0, 1) + userProfileInfo.getLastname().substring(0, 1);

                    } else {

                        return userProfileInfo.getLastname().substring(0, 2);
                    }
                } else {

                    return userProfileInfo.getFirstname().substring(0, 2);

                }
            } else {

                return "NA";
            }


        } catch (Exception e) {
            return "  ";
        }

    }


    private void observeLoginEvents() {
        // Observed with the fragment's own lifecycle, so the observers outlive view rebuilds;
        // onResume calls this only while awaitingLogin is true.
        homeViewModel.getUserProfile().observe(this, this::onLoginSuccess);
        homeViewModel.getLoadingState().observe(this, this::onLoginError);
    }

    private void onLoginError(Boolean error) {
        // Only an explicit true is an error; false and null are ignored.
        if (!Boolean.TRUE.equals(error)) {
            return;
        }
        awaitingLogin = false;
        AppUtils.logMessage(TAG, "OIDC error");

        if (getActivity() != null) {
            OidcHelper.INSTANCE.logout(getActivity());

            getNavigator().logLoginScreen(getActivity(), "home", "fail", "", "idcricket",
                    "", "", "login");
            // isLiveStreamRunning is set by startOidcLogin, so the extra event is logged once per
            // login attempt and then cleared.
            if (AppConstants.isLiveStreamRunning) {
                AppConstants.isLiveStreamRunning=false;
                getNavigator().logEvent(getActivity(), "home", "fail",
                        "home", "login");
            }

            Toast.makeText(getActivity(), R.string.login_unsuccessfull_msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void onLoginSuccess(UserProfileInfo userInfo) {
        // Cleared before the login check, so onResume stops re-attaching observers even when this
        // callback finds no logged-in user.
        awaitingLogin = false;
        if (OidcHelper.INSTANCE.isLoggedIn() && getActivity() != null) {
            Toast.makeText(getActivity(), R.string.login_successfull_msg, Toast.LENGTH_SHORT).show();

            AppPreferences.getInstance(getActivity()).saveUserProfile(userInfo);

            getNavigator().logLoginScreen(getActivity(), "home", "success", "", "idcricket", userInfo.getSub(), userInfo.getEmail(),
                    "login");
            if (AppConstants.isLiveStreamRunning) {
                AppConstants.isLiveStreamRunning=false;
                getNavigator().logEvent(getActivity(), "home", "success",
                        "home", "login");
            }

            // The followed team is sent only when the profile has one.
            if (userInfo.getFollowedteam() != null) {
                OidcHelper.INSTANCE.updateFollowedTeam(getActivity(), userInfo.getFollowedteam());
            }

            updateProfileView();
        }
    }

    private void observeRatingPrompt() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Screen height and width in pixels go to the view model's startup checks.
            homeViewModel.startStartupChecks(displayMetrics.heightPixels, displayMetrics.widthPixels);
            // Old observers are removed first so repeated resumes do not add duplicate
            // rating-prompt handlers.
            homeViewModel.getRateDialogVisible().removeObservers(this);
            homeViewModel.getRateDialogVisible().observe(this, this::handleRatingPrompt);
        } catch (Exception ex) {
            Logger.info(TAG, "Rating prompt error");
        }
    }

    private void observeLoginRequired() {
        // Runs only before onboarding is complete; a true value from getRateCompleted then opens
        // the onboarding screen.
        homeViewModel.markRatePromptShown();
        homeViewModel.getRateCompleted().observe(this, this::handleOnboardingRequired);
    }

    private void handleOnboardingRequired(Boolean required) {
        if (required) {
            // The value is reset and the observer removed so the onboarding screen opens only
            // once.
            homeViewModel.getRateCompleted().setValue(false);
            homeViewModel.getRateCompleted().removeObservers(this);
            startActivity(new Intent(getActivity(), OnBoardingCricketIDActivity.class));
        }
    }

    private void handleRatingPrompt(Boolean visible) {
        if (visible) {
            // Reset to false so the prompt is not shown again when the observer is attached on the
            // next resume.
            homeViewModel.getRateDialogVisible().postValue(false);
            resetPromptCounters();
            showPromptDialog();
        }
    }

    private void resetPromptCounters() {
        Logger.info("MainActivity", "Clear preferences");
        // Each commit writes synchronously, so the counters are zero before the dialog appears.
        SecurePreferences.getEditor().putInt("daysCount", 0).commit();
        SecurePreferences.getEditor().putInt("matchesScreenViewCount", 0).commit();
        SecurePreferences.getEditor().putInt("newsArticleScreenViewCount", 0).commit();
        SecurePreferences.getEditor().putBoolean("isAlarmFired", false).commit();
    }

    private void showPromptDialog() {
        if (getActivity() != null) {
            RateAppBottomSheetFragment bottomSheetFragment = new RateAppBottomSheetFragment();
            bottomSheetFragment.show(getActivity().getSupportFragmentManager(),
                    RateAppBottomSheetFragment.class.getName());

            // The shown flag and today's date are stored and the scheduler is called right after
            // the sheet is requested.
            SecurePreferences.getEditor().putBoolean("isPromptShown", true).commit();
            SecurePreferences.getEditor().putString("promptDate", DateHelper.todayString()).commit();
            RatingPromptScheduler.schedule(getActivity());
        }
    }

    private void startOidcLogin() {
        // The flag is a one-shot trigger: it is consumed here, and awaitingLogin tells onResume to
        // re-attach the login observers.
        if (AppConstants.isNotificationsEnabled && getActivity() != null) {
            AppConstants.isNotificationsEnabled = false;
            AppConstants.isLiveStreamRunning=true;
            OidcHelper.INSTANCE.oidcLogin(getActivity());
            awaitingLogin = true;
        }
    }

    private void resetSession() {
        homeViewModel.loadEnvInfo();
    }

    private void onPermissionDeniedPermanently() {
    }

    @Override
    public void onAttach(Context context) {
        // Clears the pending flag on attach and detach so a new attachment never inherits a stale
        // fetch.
        locationRequestPending = false;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        locationRequestPending = false;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        CricketApp.getBus().unregister(this);
        super.onDestroyView();
    }

    /**
     * Static, so it is shared by every instance and kept across fragment re-creation while the
     * login flow is outside the app.
     */
    public static boolean awaitingLogin = false;
    private boolean observersAttached;
    private boolean fragmentsLoaded;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the activity and other fragments using the same provider
        // share this view model; it is created here because setupViews observes it while the view
        // is built.
        homeViewModel = ViewModelProviders.of(getActivity(), new ViewModelFactory2()).get(HomeViewModel.class);
        homeViewModel.initTourListController();
    }
}
