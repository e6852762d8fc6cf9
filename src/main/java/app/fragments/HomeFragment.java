/*
 * Builds the home screen: it inflates the layout, sets up a collapsing toolbar with sponsor and
 * live-match icons, and loads header-bid banners into two MAX views. Data comes from a NewsData
 * loader that loadData creates and attaches as presenter. When it finishes, onDataReady broadcasts
 * that loader as several events on the app tracker, which this fragment joins in onCreateView and
 * leaves in onDestroyView. The story and video child fragments are added into six containers once
 * per instance, guarded by fragmentsReplaced. The viewModel is fetched in onCreate, before the
 * view exists, because setupToolbar observes it while the view is built.
 */
package app.fragments;

import app.views.ViewFinder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.components.home.ui.TopStoriesFragment;
import au.com.belnebex.components.home.ui.VideoCarouselFragment;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.view.PullDownRefreshLayout;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.ScrollingAppBarBehavior;
import au.com.belnebex.util.TabNavigationState;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.core.AnalyticsTracker2;
import app.core.FirebaseEventTracker;
import app.core.MatchStreamManager;
import app.fixture.NewsData;
import app.location.LocationHelper;
import app.model.FlagHolder;
import app.model.HighlightsLoadedEvent;
import app.model.IndexFlagHolder;
import app.model.NewsLoadedEvent;
import app.model.StoriesLoadedEvent;
import app.model.VideosLoadedEvent;
import app.perf.LoadTracer;
import app.prefs.AppPreferences;
import app.viewmodel.HomeViewModel;
import app.viewmodel.ViewModelFactory2;

import app.listener.ArticleListener;

import app.config.SectionType;

import java.lang.ref.WeakReference;

public class HomeFragment extends BaseListFragment implements ArticleListener {

    private static final String TAG = HomeFragment.class.getSimpleName();
    private WeakReference<Activity> activityRef;
    /**
     * Latest loader built by loadHomeData. Pull-to-refresh reuses it, and both completion paths,
     * onHomeDataLoaded and onDataLoaded, read it back when passing data to onDataReady.
     */
    private NewsData homeLoader;
    private LocationHelper mediaPlayer;
    private ViewFinder viewHolder;
    private boolean isPendingLoad = false;
    /**
     * True from view creation until the first data arrives. loadData passes it to setLoading, so
     * only the first load shows the loading state and later reloads do not.
     */
    private boolean isLoading;
    private boolean isPlaying;
    /**
     * Set only after the child transaction commits, so the calls from onResume and onDataReady add
     * the six children once; after that both return at once.
     */
    private boolean fragmentsReplaced = false;
    private boolean isPremiumUser;
    private PullDownRefreshLayout swipeRefresh;

    public static boolean isActive = false;

    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView toolbarImage;
    private Toolbar toolbar;
    private LottieAnimationView liveAnimation;
    private HomeViewModel viewModel;

    private final boolean isAdsEnabled = false;
    private final long refreshIntervalMillis = 60 * 1000;

    /**
     * Tracker registration here is paired with unregister in onDestroyView. The load trace started
     * here is stopped in onDataReady, and onDataReady also stops it again on every later reload.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        CricketApp.getTracker().register(this);
        isLoading = true;
        LoadTracer.INSTANCE.start("home_page_load");
        activityRef = new WeakReference<>(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_new_videos, null);
        // viewHolder must exist before setupToolbar, setupRefreshListener and loadBannerAds run,
        // since they look views up through it or through rootView.
        this.viewHolder = new ViewFinder(rootView);

        swipeRefresh = viewHolder.find(R.id.swipe_refresh).as(PullDownRefreshLayout.class);
        LinearLayout homeContainer = (LinearLayout) rootView.findViewById(R.id.home_content);
        homeContainer.requestFocus();

        ((BaseActivity) getActivity()).onOrientationChanged(true);

        setupToolbar();

        setReceiverRegistered(true);
        setSponsor(CricketApp.getSponsorItem(SectionType.SectionKey.HOME));

        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        // Marks first launch as done on every view creation, not only the first.
        prefs.setFirstLaunch(false);
        isPremiumUser = prefs.isHomeLocationAlert();

        setupRefreshListener();
        loadBannerAds(rootView);
        return rootView;
    }

    /**
     * Handles taps on the toolbar image. It logs the same tracker event and partner-click event as
     * openSponsorLink and opens the same page, so both sponsor entry points report identically.
     */
    private void onSponsorClicked(View v) {
        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button",
                String.format("app/sponsor/%s/HCL", "home"));
        FirebaseEventTracker firebaseEventTracker = new FirebaseEventTracker(getContext());
        firebaseEventTracker.logDisplayPartnerEvent("partner_ad_click", "hcl", "https://www.hcltech.com/cricket-australia", "home", "url");
        AppUtils.openUrl(getContext(), "https://www.hcltech.com/cricket-australia", false);
    }

    private void openMainMenu(View view) {
        // Ignores taps that arrive while the host is missing or finishing. Hosts other than
        // MainActivity do nothing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openLiveDrawer();
        }
    }

    /**
     * Runs on each emission of the view model's LiveData, but takes the decision from the cached
     * match status rather than from the emitted value.
     */
    private void updateLiveIcon(Boolean active) {
        MatchStreamManager.MatchStatus status = CricketApp.getDataCache().getStatus();
        if (status == MatchStreamManager.MatchStatus.EXISTS) {
            // EXISTS shows the Lottie icon and restarts it from the bundled asset with infinite
            // repeat. Any other status, including null, hides the icon.
            viewHolder.find(R.id.action_icon).gone(false);
            liveAnimation.f();
            liveAnimation.setAnimation("json/anim/play_live_menu_item.json");
            liveAnimation.setRepeatCount(LottieDrawable.INFINITE);
            liveAnimation.p();
        } else {
            viewHolder.find(R.id.action_icon).gone(true);
        }
    }

    @Override
    public void loadData(Context context) {
        // Shows the loading state only while isLoading is still true, then starts a fresh loader
        // on every call.
        setLoading(isLoading);
        loadHomeData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so other fragments of the same activity that request
        // HomeViewModel get this same instance. It is created here because setupToolbar observes
        // it while the view is built.
        viewModel = ViewModelProviders.of(getActivity(), new ViewModelFactory2()).get(HomeViewModel.class);
        viewModel.initTourListController();
    }

    @Override
    public void onDestroyView() {
        CricketApp.getTracker().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Retries adding the child fragments, which does nothing once they are in place. It then
        // marks the videos tab as current before MainActivity refreshes its navigation; the cast
        // requires the host to be a MainActivity.
        super.onResume();
        loadFragments();
        TabNavigationState.getInstance().setCurrentTab(TabNavigationState.Tab.TAB_VIDEOS);
        ((MainActivity) getActivity()).updateNavigation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto refresh stays off here; new data comes only through loadData or a pull refresh.
        setAutoRefresh(false);
    }

    private void onHomeDataLoaded() {
        onDataReady(homeLoader);
    }

    private void onPullRefresh() {
        // Re-attaches the existing homeLoader instead of building a new one. onDataReady clears
        // the spinner set here.
        swipeRefresh.setRefreshing(true);
        attachPresenter(homeLoader);
    }

    private void setupRefreshListener() {
        swipeRefresh.setOnRefreshListener(this::onPullRefresh);
    }

    private void setupToolbar() {
        collapsingToolbar = viewHolder.find(R.id.collapsingToolbar).as(CollapsingToolbarLayout.class);
        toolbarImage = viewHolder.find(R.id.toolbar_image).as(ImageView.class);
        toolbar = viewHolder.find(R.id.toolbar).as(Toolbar.class);

        collapsingToolbar.setTitle("");

        // Replaces the app bar's coordinator behavior with ScrollingAppBarBehavior. requestLayout
        // makes the new behavior take effect.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                viewHolder.find(R.id.appbar).as(AppBarLayout.class).getLayoutParams();
        params.setBehavior(new ScrollingAppBarBehavior(getActivity(), null));
        viewHolder.find(R.id.appbar).as(AppBarLayout.class).requestLayout();

        getToolbar().hide();

        // There are two sponsor targets: this overlay view and the toolbar image below. Both lead
        // to the same page.
        viewHolder.find(R.id.view_hcl_click).onClick(v -> openSponsorLink(v));
        toolbarImage.setOnClickListener(v -> onSponsorClicked(v));

        liveAnimation = viewHolder.find(R.id.action_icon).as(LottieAnimationView.class);
        liveAnimation.setOnClickListener(v -> openMainMenu(v));

        // Observed with the view's lifecycle owner, so updates stop when the view is
        // destroyed.
        viewModel.getNetworkError().observe(getViewLifecycleOwner(), this::updateLiveIcon);
        onContentReady();
    }

    private void loadFragments() {
        // Returns early after a successful commit. If IllegalArgumentException is thrown while the
        // transaction is built or committed, the flag stays false and the next onResume or data
        // load tries again.
        if (fragmentsReplaced) return;

        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // replace swaps out whatever each container held, so each container ends up with
            // exactly one child. The string argument of each carousel picks its category.
            transaction.replace(R.id.container_top_stories, TopStoriesFragment.newInstance(Boolean.TRUE));
            transaction.replace(R.id.container_latest_stories, VideoCarouselFragment.newInstance(Boolean.FALSE, Boolean.FALSE, "direct hit"));
            transaction.replace(R.id.container_highlights, VideoCarouselFragment.newInstance(Boolean.FALSE, Boolean.FALSE, "highlights"));
            transaction.replace(R.id.container_videos, VideoCarouselFragment.newInstance(Boolean.FALSE, Boolean.FALSE, "interview"));
            transaction.replace(R.id.container_directhit, VideoCarouselFragment.newInstance(Boolean.FALSE, Boolean.FALSE, "from the vault"));
            transaction.replace(R.id.container_videos_small, VideoCarouselFragment.newInstance(Boolean.FALSE, Boolean.FALSE, "feature"));
            transaction.commit();
            fragmentsReplaced = true;
        } catch (IllegalArgumentException ignored) {
        }
    }

    private void loadHomeData() {
        // Each load gets a new NewsData. Its callback onHomeDataLoaded and the ArticleListener
        // onDataLoaded both end in onDataReady with homeLoader.
        NewsData loader = new NewsData(getActivity(), this::onHomeDataLoaded, this);
        homeLoader = loader;
        attachPresenter(loader);
    }

    private void onDataReady(NewsData data) {
        // The same loader goes out as five separate events, with FlagHolder(false) in between, so
        // each subscriber takes the part it needs.
        CricketApp.getTracker().post(new NewsLoadedEvent(data));
        CricketApp.getTracker().post(new VideosLoadedEvent(data));
        CricketApp.getTracker().post(new FlagHolder(false));
        CricketApp.getTracker().post(new HighlightsLoadedEvent(data));
        CricketApp.getTracker().post(new StoriesLoadedEvent(data));

        // Clearing isLoading makes later loadData calls skip the loading state. loadFragments is
        // retried here in case the resume attempt failed.
        isLoading = false;
        loadFragments();
        setLoading(false);
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        LoadTracer.INSTANCE.stop();
    }

    @Override
    public void onDataLoaded() {
        onDataReady(getLoader());
    }

    private NewsData getLoader() {
        return homeLoader;
    }

    private Handler handler = new Handler();

    private Runnable refreshTask = () -> stopPlayback();

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Does nothing until mediaPlayer is set. isPlaying is cleared only when a player was actually
     * stopped.
     */
    private void stopPlayback() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            isPlaying = false;
        }
    }

    @m6.h_2
    public void updateContainerVisibility(IndexFlagHolder data) {
        // Toggles one section by id: data.index names the view and data.selected is passed to
        // gone, so the sender chooses which section changes.
        viewHolder.find(data.index).gone(data.selected);
    }

    private void openSponsorLink(View v) {
        FirebaseEventTracker firebaseEventTracker = new FirebaseEventTracker(getContext());
        firebaseEventTracker.logDisplayPartnerEvent("partner_ad_click", "hcl", "https://www.hcltech.com/cricket-australia", "home", "url");
        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button",
                String.format("app/sponsor/%s/HCL", "home"));
        AppUtils.openUrl(getContext(), "https://www.hcltech.com/cricket-australia", false);
    }

    /**
     * Requests a 300 by 250 header bid, then loads both MAX banners in either case. On success the
     * bid response is attached as a local extra, on failure the error is attached under its own
     * key. Both views get the same input, and view must be the root that holds both banner ids.
     */
    public void loadBannerAds(View view) {
        DTBAdRequest request = new DTBAdRequest();
        request.setSizes(new DTBAdSize(
                300,
                250,
                "YOUR_AMAZON_MREC_SLOT_ID"
        ));
        request.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                MaxAdView adView = (MaxAdView) view.findViewById(R.id.elvizaBannerAd);
                adView.setLocalExtraParameter("amazon_ad_error", adError);
                adView.loadAd();

                MaxAdView adView1 = (MaxAdView) view.findViewById(R.id.elvizaBannerAdSecond);
                adView1.setLocalExtraParameter("amazon_ad_error", adError);
                adView1.loadAd();
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                MaxAdView adView = (MaxAdView) view.findViewById(R.id.elvizaBannerAd);
                adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                adView.loadAd();

                MaxAdView adView1 = (MaxAdView) view.findViewById(R.id.elvizaBannerAdSecond);
                adView1.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                adView1.loadAd();
            }
        });
    }
}
