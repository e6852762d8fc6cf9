/*
 * Shows one match's summary screen by listening to an activity-scoped MatchDetailViewModel and
 * rebuilding each section whenever a summary with match info arrives. onCreateContentView reads
 * the arguments and finds the views, then observeViewModel registers the observers and asks for
 * the first load. A summary then passes through setMatchData to onDataLoaded, which fills the
 * score card, buttons, player cards, report, form guide and recent meetings, then asks for the
 * next load with the spinner hidden. One Handler drives both the scroll-based toolbar title swap
 * and the live icon's one-second loop, and login-gated playback is parked in pendingAction until a
 * user profile arrives.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import au.com.belnebex.CricketApp;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.api.model.MatchBroadcastStream;
import au.com.belnebex.api.model.azure.Competition;
import au.com.belnebex.ballbyball.SummaryBallViewContainer;
import au.com.belnebex.components.home.ui.TeamFormFragment;
import au.com.belnebex.cricketv2.feature.player.profile.PlayerActivity;
import au.com.belnebex.cricketv2.model.social.UserProfileInfo;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.BuyTicketsActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.TourDetailActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.ui.view.FloatingVideoPlayerView;
import au.com.belnebex.ui.view.MatchCardDetailView;
import au.com.belnebex.ui.view.MatchSummaryInfoViewV2;
import au.com.belnebex.ui.view.MatchWrapArticleView;
import au.com.belnebex.ui.view.PlayerOfTheMatchView;
import au.com.belnebex.ui.view.ProfileCollectionViewV2;
import au.com.belnebex.ui.view.PullDownRefreshLayout;
import au.com.belnebex.ui.view.RecentMatchesView;
import au.com.belnebex.ui.view.VideoPlayerView;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import app.cast.CastAvailability;
import app.core.AnalyticsTracker2;
import app.core.MatchStreamManager;
import app.core.PendingAction;
import app.core.PushTags;
import app.feed.HighlightsLoader;
import app.feed.NewsItem;
import app.fixture.FixtureDisplay;
import app.match.MatchSummary2;
import app.prefs.AppPreferences;
import app.viewmodel.MatchDetailViewModel;

import au.com.belnebex.ui.helper.ViewFinder;

import listeners.MediaClickListener;
import errors.ErrorCallback;

import loader.ArticleListener;
import listeners.ClickListener;
import listeners.FooterCallback;
import ui.MatchCardView;
import listeners.VisibilityListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements many callback interfaces so that the views, the view model's stream status and the
 * menu can all call back into this one fragment.
 */
public class MatchSummaryFragment extends BaseListFragment implements
                MediaClickListener, ArticleListener, View.OnClickListener, FooterCallback,
                MatchCardView, VisibilityListener,
                MatchStreamManager.StatusListener, ClickListener, MaxAdViewAdListener {

    /**
     * Read from the "isFromMatches" argument and only passed on to the player profile screen.
     */
    private boolean fromMatches;

    /**
     * Banner view that loads once the DTB bid request ends, whether the request succeeds or fails.
     */
    MaxAdView adView;

	/**
	 * Records whether the live icon's loop has been started, so that updateLiveMenuIcon starts it
	 * only on the transition into the available state.
	 */
	private enum AnimState {NONE, ANIM_STARTED}


	/**
	 * Set only by setMatchData, so once set it is non-null and has non-null match info; most setup
	 * methods dereference getMatchInfo() without a check and depend on this.
	 */
	private MatchSummary2 matchData;

	private PullDownRefreshLayout refreshLayout;
	private ProgressBar progressBar;
	private MatchCardDetailView matchCardView;

	private FrameLayout formGuideContainer;
	private SummaryBallViewContainer ballByBallView;
	private TextView ballByBallText;


	public MatchSummaryActionListener actionListener;


	protected MenuItem liveMenuItem;
	private com.airbnb.lottie.LottieDrawable bellAnimation;

	/**
	 * Zero hides the bell menu item; otherwise it holds one of the two alert drawables, and the
	 * selected one means the alert is on.
	 */
	private int alertIconRes = 0;
	private com.airbnb.lottie.LottieDrawable liveAnimation;

	/**
	 * Last live-update event seen from the match, compared by reference in onDataLoaded to spot a
	 * change.
	 */
	private FixtureDisplay.LiveUpdateEvent liveUpdateKey;

	/**
	 * Toolbar titles swapped by refreshRunnable: collapsedTitle while the card is still in view,
	 * expandedTitle once the page has scrolled past it.
	 */
	private String collapsedTitle;
	private String expandedTitle;

	private ViewFinder views;


	/**
	 * Runs both refreshRunnable and animRunnable; onDestroy removes both from it.
	 */
	private Handler handler = new Handler();
	private int retryCount = 0;
	private String competitionId;
	private String fixtureId;
	/**
	 * Zero means not yet measured; refreshHeaderAndScroll fills it once with a value of at least
	 * 300.
	 */
	private int cardHeight = 0;
	/**
	 * Makes the form guide child fragment get built once per load cycle; onSwipeRefresh resets it
	 * to false.
	 */
	private Boolean hasLoadedExtras = false;
	/**
	 * Stays 0 unless the host is a MatchDetailActivity, and is only passed to HighlightsLoader.
	 */
	private int tabIndex;
	private ConstraintLayout graphLayout;
	/**
	 * Makes showGraphs(true) run only for the first non-empty over list.
	 */
	private boolean graphsShown = false;
	private FrameLayout graphFrame;


	/**
	 * Updated by onVisibilityChanged; while it is false, refreshRunnable leaves the toolbar title
	 * alone.
	 */
	private boolean isActive = true;

	private final long refreshIntervalMs = TimeUnit.SECONDS.toMillis(30);

	/**
	 * Picks the toolbar title from the scroll offset. With cardHeight 300, a scrollY of 450 shows
	 * expandedTitle and a scrollY of 120 shows collapsedTitle.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted runnables can fire after the host has gone or while this page is hidden, so
			// they must bail out first.
			if (getActivity() == null || getActivity().isFinishing() || !isActive) {
				return;
			}
            // The cast below assumes the host activity is a BaseActivity.
            int scrollY = views.find(au.com.belnebex.R.id.page_scroll_view).as(NestedScrollView.class).getScrollY();

            if (scrollY > cardHeight) {
                ((BaseActivity)getActivity()).setToolbarTitle(expandedTitle);
            } else {
                ((BaseActivity)getActivity()).setToolbarTitle(collapsedTitle);

            }
		}

	};

	/**
	 * Re-entry point of the live icon loop; startLiveAnimation posts it again every second.
	 */
	private Runnable animRunnable = this::onAnimationTick;
	private AnimState animState = AnimState.NONE;

    /**
     * Deferred playback held until login. The same runnable is registered with the PendingAction
     * singleton, which is what onLoginSuccess actually runs.
     */
    private Runnable pendingAction;
	/**
	 * Replaced by the "matchName" argument in onCreateContentView, which may be null, and
	 * forwarded to GraphsFragment.
	 */
	private String matchName = "";
	private HighlightsLoader videoOptionsDialog;


	private FloatingVideoPlayerView videoPlayer;


	private MatchDetailViewModel viewModel;
	/**
	 * From the "hasVideoReplayFeature" argument and handed to the ball-by-ball view.
	 */
	private boolean hasVideoReplay;


    /**
     * Filled from the argument key "matchStaus" and forwarded to GraphsFragment under that same
     * key.
     */
    private String matchStatus = "";
	private String matchType;

	/**
	 * The view model is scoped to the activity, so sibling fragments share its data, while each
	 * observer is tied to this fragment's lifecycle. viewModel has to be assigned before
	 * loadSummary is called, and getActivity() must be non-null at this point.
	 */
	private void observeViewModel() {

		// The spinner stays up until the result-state or summary observers clear it.
		setLoading(true);

		viewModel= ViewModelProviders.of(getActivity()).get(MatchDetailViewModel.class);

		viewModel
				.getMatchSummaryLive()
				.observe(this, this::onMatchDataChanged);

		viewModel
				.getUserProfileLive()
				.observe(this, this::onUserProfileLoaded);

		// Loading-state changes go to onOidcLoginFailed, which clears loading and retries any
		// parked login action.
		viewModel
				.getLoadingState()
				.observe(this, this::onOidcLoginFailed);

		// Result-state changes switch the loading state through onLoadingChanged.
		viewModel
				.getResultState()
				.observe(this, this::onLoadingChanged);

		viewModel.getInningCache().setValue(23);

		// Non-empty over lists reveal the graphs and the ball-by-ball section.
		viewModel
				.getOverBallsLive().observe(this,this::onBallByBallLoaded);


		// Innings balls go straight to the chart view.
		viewModel
				.getBallsLive().observe(this,this::onInningsLoaded);


		// First request shows the progress bar, with empty competition, round and channel strings.
		loadSummary(fixtureId, "", "","", true);
	}

	private void onLoadingChanged(Boolean aBoolean) {
                setLoading(aBoolean);
	}


	/**
	 * Summaries that are null or have no match info are dropped by setMatchData.
	 */
	private void onMatchDataChanged(MatchSummary2 matchSummary2) {
        setMatchData(matchSummary2);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Registers on the tracker bus; onDestroyView unregisters it.
		CricketApp.getTracker().register(this);

		// Expects an arguments bundle: every key below is read from it without a null check.
		Bundle bundle = getArguments();
		graphsShown=false;

		competitionId = bundle.getString("competitionId");
		fixtureId = bundle.getString("fixtureId");
		fromMatches=bundle.getBoolean("isFromMatches");
		hasVideoReplay=bundle.getBoolean("hasVideoReplayFeature");
         // The key "matchStaus" has to match what the sender put in the bundle.
         matchStatus=bundle.getString("matchStaus");
         matchName=bundle.getString("matchName");

         matchType=bundle.getString("matchType");


		View view= inflater.inflate(au.com.belnebex.R.layout.fragment_match_summary,null);

		views = new ViewFinder(view);
		// Hidden at start; setupRecentMeetings shows the meetings view only for upcoming matches.
		views.find(au.com.belnebex.R.id.recent_meetings_view).setGone(true);
		views.find(au.com.belnebex.R.id.line_info_stats).setGone(true);
		matchCardView = view.findViewById(au.com.belnebex.R.id.view_match_card_item);
		formGuideContainer = (FrameLayout) view.findViewById(au.com.belnebex.R.id.form_guide);

		// Cleared so that the first onDataLoaded just stores the event and posts nothing.
		liveUpdateKey = null;

		// Other hosts leave tabIndex at 0.
		if (getActivity() instanceof MatchDetailActivity) {
			tabIndex = ((MatchDetailActivity) getActivity()).getTabIndex();
		}

		// Check for sticky header
		views.find(au.com.belnebex.R.id.page_scroll_view).as(NestedScrollView.class).setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));

        // For these four match types, compared ignoring case, the graph heading reads "Wagon
        // Wheel"; every other type keeps the text from the layout.
        if (matchType!= null && (matchType.equalsIgnoreCase("test")
                || matchType.equalsIgnoreCase("first class domestic") || matchType.equalsIgnoreCase("youth non official test") || matchType.equalsIgnoreCase("youth test"))) {
            final TextView txt = (TextView)view.findViewById(au.com.belnebex.R.id.graphtext);
            txt.setText("Wagon Wheel");

        }

		refreshLayout = views.find(au.com.belnebex.R.id.swipe_refresh).as(PullDownRefreshLayout.class);
        ballByBallView = (SummaryBallViewContainer) view.findViewById(au.com.belnebex.R.id.chart1);
        graphLayout = (ConstraintLayout) view.findViewById(au.com.belnebex.R.id.constraint_graph);
        ballByBallText =view.findViewById(au.com.belnebex.R.id.ballbyballtext);
        // The chart, its frame and its label stay hidden until onBallByBallLoaded receives a
        // non-empty list.
        ballByBallView.setVisibility(View.GONE);
        graphLayout.setVisibility(View.GONE);
        ballByBallText.setVisibility(View.GONE);
		progressBar= view.findViewById(au.com.belnebex.R.id.progressbarMap);
		adView=view.findViewById(au.com.belnebex.R.id.elvizaBannerAd);
        // Spinner starts hidden, and loadSummary decides its visibility.
        progressBar.setVisibility(View.GONE);

		setupRefreshListener();
		setCastVisible(false);

		// The banner load starts here, before the data arrives.
		loadAmazonAd();

		// Runs last because loadSummary uses progressBar and the observers use the views found
		// above.
		observeViewModel();

		return view;
	}

	/**
	 * Each scroll event schedules a title check 100 ms later, instead of retitling inside the
	 * scroll callback.
	 */
	private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		handler.postDelayed(refreshRunnable, 100);
	}

	/**
	 * Rebinds every section from matchData. Missing data shows the empty state and stops.
	 * Otherwise the sections are set up in a fixed order, the header is refreshed, and another
	 * load is requested without the spinner, so each delivered summary triggers the next request.
	 */
	@Override
	public void onDataLoaded() {
		if (matchData == null || matchData.getMatchInfo() == null) {
			setLoading(false);
			showNoData();
			return;
		}

		showContent();

		FixtureDisplay match = matchData.getMatchInfo();

		// Enable swipe refresh if the match has live updates
		refreshLayout.setEnabled(matchData.hasLiveUpdates());

		// The bell appears only when notifications are enabled app-wide and the match is not
		// completed; the selected icon means the alert is already on.
		if (match != null && CricketApp.isNotificationsEnabled() && !match.isCompleted()) {
			alertIconRes = match.isAlertEnabled() ?
					au.com.belnebex.R.drawable.ic_notification_alert_sel : au.com.belnebex.R.drawable.ic_notification_alert;
		} else {
			alertIconRes = 0;
		}

		// Makes onPrepareOptionsMenu run again so it picks up the new alertIconRes.
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}

		// register for status update
		if (liveUpdateKey != match.getLiveUpdateEvent()) {
			if (liveUpdateKey != null) {
				CricketApp.getTracker().post(match.getLiveUpdateEvent());
			}
			liveUpdateKey = match.getLiveUpdateEvent();
		}
		// Stream status changes on the match now reach onStatusUpdated.
		match.setStatusListener(this);



		matchCardView.setup(matchData);
		updateWatchLiveButton(match);
		updateBuyTicketsButton(match);

		setupProfileCollection();

		// Update the verdict bar
		showVerdictBar();

		setupMatchReport();

		setupPlayerOfMatch();

		setupMatchInfo();

		setupRecentMeetings();

		// Keeps the form guide child fragment from being replaced on every periodic reload; a
		// swipe refresh allows one rebuild.
		if (!hasLoadedExtras) {
			hasLoadedExtras = true;


			setupFormGuide();
		}

		// Runs after the card is bound, so the titles and card height come from the current data.
		refreshHeaderAndScroll();

		setLoading(false);

		// Follow-up load with the spinner hidden; when its result arrives, this method runs again.
		loadSummary(fixtureId, "", "","", false);

		// Ends the pull-to-refresh spinner started in onSwipeRefresh.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}


		// If the match is abandoned,  refresh the list
		if (matchData.isAbandoned()) {
			// RefreshEvent goes out on the tracker bus so that subscribers can reload their own
			// lists.
			CricketApp.getTracker().post(new RefreshEvent());
		}

	}




	/**
	 * Sets the four graph views visible or gone, then puts a new GraphsFragment into frame_graphs,
	 * for both true and false. The fragment receives the fixture, competition, name, status and
	 * type, with type defaulting to "test" when matchType is null.
	 */
	private void showGraphs(Boolean showGraphs) {

		 graphFrame = views.find(au.com.belnebex.R.id.frame_graphs).as(FrameLayout.class);

		views.find(au.com.belnebex.R.id.graphtext).setGone(!showGraphs);
		views.find(au.com.belnebex.R.id.line_graph).setGone(!showGraphs);
		views.find(au.com.belnebex.R.id.line_info).setGone(!showGraphs);
		views.find(au.com.belnebex.R.id.frame_graphs).setGone(!showGraphs);

		Fragment fragment = new GraphsFragment();

		// Makes sure a bundle exists so that the puts below have somewhere to go.
		if (fragment.getArguments() == null) {
			fragment.setArguments(new Bundle());
		}

		fragment.getArguments().putString("fixtureId", fixtureId);
		fragment.getArguments().putString("competitionId", competitionId);
        fragment.getArguments().putString("matchName", matchName);
        fragment.getArguments().putString("matchStaus", matchStatus);

		if(matchType!=null) {
			fragment.getArguments().putString("matchType", matchType);
		}else{
			fragment.getArguments().putString("matchType","test");

		}

		// Child manager, so the graphs fragment is owned by this fragment; commit() applies the
		// change later, not at once.
		getChildFragmentManager().beginTransaction().replace(au.com.belnebex.R.id.frame_graphs,fragment).commit();
	}

	/**
	 * Logs an analytics path such as "app/scores-fixtures/c1/f9/buy-tickets" for competition c1
	 * and fixture f9, then opens the fixture's ticket URL if both activities are present.
	 */
	private void onBuyTicketsTapped(FixtureDisplay fixtureDisplay, MatchDetailActivity activity, View view) {
		AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", String.format("app/scores-fixtures/%s/%s/buy-tickets", fixtureDisplay.getCompetitionId(), fixtureDisplay.getFixtureId()));
		if (getActivity() != null && activity != null) {
			AppUtils.openUrl(getActivity(), fixtureDisplay.getTicketUrl(), false);
		}
	}

	/**
	 * Shows the animated live icon only when the global stream status is EXISTS and this fixture
	 * has a stream; otherwise it resets animState, stops looping, sets the static icon and hides
	 * the item. onPrepareOptionsMenu calls this with updateMenu false, so it does not invalidate
	 * the menu again in a loop.
	 */
	private void updateLiveMenuIcon(boolean invalidateIcon, boolean updateMenu) {
		if (liveMenuItem != null) {
			// Created here as well in case onCreate had no activity and never made it.
			if (liveAnimation == null) {
				liveAnimation = new com.airbnb.lottie.LottieDrawable();
			}
			if (isStreamAvailable() && hasStreamAccess()) {
				liveMenuItem.setIcon(liveAnimation);
				// Only the move from NONE starts the loop; later calls leave the running loop
				// alone.
				if (animState == AnimState.NONE) {
					animState = AnimState.ANIM_STARTED;
					// Assumes getActivity() is non-null here.
					if (!getActivity().isFinishing()) {
						startLiveAnimation();
					}
				}
				liveMenuItem.setVisible(true);
			} else {
				// Resetting to NONE lets the loop start again when the stream comes back.
				animState = AnimState.NONE;
				liveAnimation.loop(false);
				liveMenuItem.setIcon(au.com.belnebex.R.drawable.ic_action_live_inactive);
				liveMenuItem.setVisible(false);
			}
			if (updateMenu) {
				getActivity().invalidateOptionsMenu();
			}
		}
	}

	/**
	 * The flag is passed as updateMenu, so a status change can ask for the menu to be rebuilt.
	 */
	@Override
	public void onStatusUpdated(boolean invalidateIcon) {
		updateLiveMenuIcon(false, invalidateIcon);
	}

	/**
	 * Try to play single stream(FEATURED LIVE STREAM, FOX SPORTS STREAM)
	 *
	 * @param fixtureDisplay
	 * @param broadcastStream
	 */
	private void playStream(FixtureDisplay fixtureDisplay, MatchBroadcastStream broadcastStream) {
		try {
			// The stream type decides whether login or stream authentication is checked before
			// playback.
			MatchStreamManager.StreamType streamType = MatchStreamManager.getStreamType(broadcastStream);

			switch (streamType) {
				// A free stream needs a signed-in user. Otherwise a dialog is shown and a deferred
				// call that repeats this method after login is parked.
				case FREE_STREAM:
					if (!CricketApp.getAuthManager().isLoggedIn()) {
						MatchStreamManager.showFreeLiveStreamDialog(getActivity(), broadcastStream.id);
						pendingAction = () -> playStreamAfterLogin(fixtureDisplay, broadcastStream);
						PendingAction.getInstance().setPending(pendingAction);
						return;
					}
					String streamTitle ;
					// Falls back to the stream's own name when the fixture has no stream title.
					if(TextUtils.isEmpty(fixtureDisplay.getStreamTitle())){
						streamTitle=broadcastStream.streamName;
					} else{
						streamTitle= fixtureDisplay.getStreamTitle();

					}
					// The last argument joins the ids, for example "c1_f9".
					VideoPlayerActivity.startStream(getContext(), broadcastStream.id, streamTitle, true, "",broadcastStream.channel, AppUtils.buildLaunchOptions(null),fixtureDisplay.getSubtitle(), fixtureDisplay.getStreamTitle(), fixtureDisplay.getCompetitionId() + "_" + fixtureDisplay.getFixtureId());
					break;
				case KAYO_STREAM:
					// This stream type needs an authenticated stream session: with one, the
					// wrapper opens; without one, the auth dialog opens with the stream's
					// thumbnail. Hosts that are not a BaseActivity do nothing.
					if (getActivity() instanceof BaseActivity) {
						if (((BaseActivity) getActivity()).getStreamAuth().isAuthenticated()) {
							MatchStreamManager.openKayoWrapper(getActivity(), broadcastStream.id);
						} else {
							MatchStreamManager.showFoxAuthDialog(getActivity(), broadcastStream.id, broadcastStream.thumbnailUrl);
						}
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			AppUtils.log("Exception in playing the single stream");
		}
	}

	/**
	 * The analytics path says watch when watchCount is above 0, otherwise listen. Playback starts
	 * at once only for exactly one watch option, no listen option and a cached stream, for example
	 * 1 and 0. Any other mix, such as 2 and 0, opens the activity's options sheet.
	 */
	private void onWatchLiveClicked(int watchCount, FixtureDisplay fixtureDisplay, String fixtureId, int listenCount, View view) {
		AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", String.format(watchCount > 0 ? "app/scores-fixtures/%s/%s/watch-live-stream" : "app/scores-fixtures/%s/%s/listen-live-radio", fixtureDisplay.getCompetitionId(), fixtureId));
		MatchBroadcastStream broadcastStream = CricketApp.getDataCache().getFirstLiveStream(fixtureId);
		if (watchCount == 1 && listenCount == 0 && broadcastStream != null) {
			// Just play
			playStream(fixtureDisplay, broadcastStream);
		} else if (getActivity() != null && getActivity() instanceof MatchDetailActivity) {
			((MatchDetailActivity) getActivity()).showWatchListenOptions();
		}
	}

	/**
	 * Update buy tickets button
	 * @param fixtureDisplay
	 */
	private void updateBuyTicketsButton(FixtureDisplay fixtureDisplay) {
		// Works only inside a MatchDetailActivity, which is also told the fixture id.
		if (fixtureDisplay != null && getActivity() instanceof MatchDetailActivity) {
			MatchDetailActivity activity = (MatchDetailActivity) getActivity();
			activity.setFixtureId(fixtureDisplay.getFixtureId());
			// Shown for an upcoming, not-live match with tickets, or an in-progress, incomplete
			// one with tickets; hidden otherwise. In the first case the listener is bound only
			// when the button goes from gone to visible.
			if (!activity.isMatchLive() && fixtureDisplay.hasTickets() && fixtureDisplay.isUpcoming()) {

				if (views.find(au.com.belnebex.R.id.btn_buy_ticket).getView().getVisibility() == View.GONE) {
					views.find(au.com.belnebex.R.id.btn_buy_ticket).setGone(false);
					views.find(au.com.belnebex.R.id.btn_buy_ticket).setOnClickListener(view -> onBuyTicketsTapped(fixtureDisplay, activity, view));
				}


			}
			else if (fixtureDisplay.hasTickets() && fixtureDisplay.isInProgress() && !fixtureDisplay.isCompleted())
			{
				views.find(au.com.belnebex.R.id.btn_buy_ticket).setGone(false);
				views.find(au.com.belnebex.R.id.btn_buy_ticket).setOnClickListener(view -> onBuyTicketsClicked(fixtureDisplay, activity, view));

			}else{
				views.find(au.com.belnebex.R.id.btn_buy_ticket).setGone(true);
			}

		}
	}

	/**
	 * Hidden for upcoming matches. Otherwise this fragment is set as the summary's listener before
	 * the profile view is bound.
	 */
	private void setupProfileCollection(){
		if(matchData.getMatchInfo().isUpcoming()){
			views.find(au.com.belnebex.R.id.profile_collection).setGone(true);
			return;
		}
		matchData.setListener(this);
		views.find(au.com.belnebex.R.id.profile_collection).as(ProfileCollectionViewV2.class).setup(matchData);
	}

	private void onBuyTicketsClicked(FixtureDisplay fixtureDisplay, MatchDetailActivity activity, View view) {
		AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", String.format("app/scores-fixtures/%s/%s/buy-tickets", fixtureDisplay.getCompetitionId(), fixtureDisplay.getFixtureId()));
		if (getActivity() != null && activity != null) {
			AppUtils.openUrl(getActivity(), fixtureDisplay.getTicketUrl(), false);
		}
	}

    /**
     * Left empty: data arrives through the view model observers.
     */
    @Override
    public void loadData(Context context) {

    }

    /**
	 * Update the watch button
	 *
	 * @param fixtureDisplay
	 */
	private void updateWatchLiveButton(FixtureDisplay fixtureDisplay) {
		// Shows the watch button only while the activity reports the match as live; otherwise the
		// button is hidden.
		if (fixtureDisplay != null && getActivity() instanceof MatchDetailActivity) {
			MatchDetailActivity activity = (MatchDetailActivity) getActivity();
			String fixtureId = fixtureDisplay.getFixtureId();
			activity.setFixtureId(fixtureDisplay.getFixtureId());

			if (activity.isMatchLive()) {
				// Set up only when the button goes from gone to visible, so the watch and listen
				// counts kept by the click listener stay as they were then until the button is
				// hidden and shown again.
				if (views.find(au.com.belnebex.R.id.btn_watch_live).getView().getVisibility() == View.GONE) {
					views.find(au.com.belnebex.R.id.btn_watch_live).setGone(false);

					Drawable d = BitmapUtils.getDrawable2(getContext(), au.com.belnebex.R.drawable.bg_btn_white_more_curved);
					if (d != null) {
						d.clearColorFilter();
						// The white curved background is tinted with the theme's primary color by
						// multiplying.
						d.setColorFilter(CricketApp.getThemeManager().getPrimaryColor(), PorterDuff.Mode.MULTIPLY);
					}

					int watchCount = CricketApp.getDataCache().getWatchCount(fixtureId);
					int listenCount = CricketApp.getDataCache().getListenCount(fixtureId);

					String availabilityText = getString(au.com.belnebex.R.string.watch);

					// Label choice: both counts above 0 gives watch_listen, listen alone gives
					// listen, and every other case, zero counts included, keeps watch.
					if (watchCount > 0 && listenCount > 0) {
						// Watch & Listen
						availabilityText = getString(au.com.belnebex.R.string.watch_listen);
					} else if (listenCount > 0) {
						availabilityText = getString(au.com.belnebex.R.string.listen);
					}



					views.find(au.com.belnebex.R.id.lbl_watch_listen_action).setText(availabilityText);
					views.find(au.com.belnebex.R.id.btn_watch_live).getView().setBackground(d);
					views.find(au.com.belnebex.R.id.btn_watch_live).setOnClickListener(view -> onWatchLiveClicked(watchCount, fixtureDisplay, fixtureId, listenCount, view));


				}
			} else {
				views.find(au.com.belnebex.R.id.btn_watch_live).setGone(true);
			}
		}
	}

	/**
	 * Clears the parked action both here and in the singleton so it cannot run twice, then plays.
	 */
	private void playVideoAfterLogin(View v) {
		PendingAction.getInstance().clearPending();
		pendingAction=null;
		playVideo(v);
	}

    private void playVideo(View v) {
        // If the video can play locally, the method returns without doing anything.
        if (VideoPlayerView.canPlayLocally(getContext())) {
            return;
        }

        // The floating player is attached and started only with overlay permission; without it
        // nothing plays. The other path stops the shared player and opens the full-screen
        // activity.
        if (CricketApp.isFloatingPlayerEnabled()) {
            videoPlayer = new FloatingVideoPlayerView(getContext());
            if (FloatingVideoPlayerView.hasOverlayPermission(getActivity())) {
                CricketApp.getVideoManager().attachPlayer(getContext(), videoPlayer, AppUtils.buildLaunchOptions(v));
                CricketApp.getVideoManager().showPlayer();
                videoPlayer.playVideo(matchData.getMatchInfo().getVideoId(), matchData.getMatchInfo().getStreamTitle(), true, null,
                        matchData.getMatchInfo().getStreamTier());
            }
        } else {
            CricketApp.getVideoManager().stopPlayer();
            VideoPlayerActivity.startVideo(getContext(), matchData.getMatchInfo().getVideoId(), matchData.getMatchInfo().getStreamTitle(), true, "", matchData.getMatchInfo().getStreamTier(), AppUtils.buildLaunchOptions(v));
        }
    }

	/**
	 * The report container is shown only for completed or upcoming matches that have a report;
	 * live matches always hide it.
	 */
	private void setupMatchReport(){
		if(matchData.getMatchInfo().isCompleted()||matchData.getMatchInfo().isUpcoming()) {
			if(matchData.getMatchReport()==null){
				views.find(au.com.belnebex.R.id.match_report_article_container).setGone(true);

			} else {
				views.find(au.com.belnebex.R.id.match_report_article_container).setGone(false);

				MatchWrapArticleView articleView = views.find(au.com.belnebex.R.id.match_report_article).as(MatchWrapArticleView.class);


				if (!TextUtils.isEmpty(matchData.getMatchInfo().getSubtitle())) {
					String title = matchData.getMatchInfo().getSubtitle();
				}
				articleView.setMedia(matchData.getMatchReport());
				// Taps on the report article come back to this fragment.
				articleView.setMediaClickListener(this);
			}
		} else {
			views.find(au.com.belnebex.R.id.match_report_article_container).setGone(true);

		}

	}

	/**
	 * Hidden first, so a summary without a player-of-the-match card leaves it gone.
	 */
	private void setupPlayerOfMatch() {
	views.find(au.com.belnebex.R.id.card_player_of_match).setGone(true);

		CardData potm = matchData.getPlayerOfMatchCard();
		if(potm != null) {
			views.find(au.com.belnebex.R.id.card_player_of_match).setGone(false);

			PlayerOfTheMatchView potmView = views.find(au.com.belnebex.R.id.card_player_of_match).as(PlayerOfTheMatchView.class);
			potmView.onCardClick(matchData, potm);
		}
	}

	/**
	 * Visible only for an upcoming match with a non-empty team form list, which is shown through a
	 * TeamFormFragment child.
	 */
	public void setupFormGuide() {
		formGuideContainer.setVisibility(View.GONE);

		if (!matchData.getMatchInfo().isUpcoming()) {
			formGuideContainer.setVisibility(View.GONE);
		} else if (matchData.getTeamForm() != null && matchData.getTeamForm().size() > 0) {

			formGuideContainer.setVisibility(View.VISIBLE);

			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// The raw cast needs getTeamForm() to return an ArrayList at runtime, or a
			// ClassCastException is thrown.
			transaction.replace(au.com.belnebex.R.id.form_guide, TeamFormFragment.newInstance((ArrayList) matchData.getTeamForm()));
			transaction.commit();
		} else {
			formGuideContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The recent meetings view appears only for upcoming matches; the stats divider stays hidden
	 * in every case.
	 */
	public void setupRecentMeetings() {

		views.find(au.com.belnebex.R.id.recent_meetings_view).setGone(true);
		views.find(au.com.belnebex.R.id.line_info_stats).setGone(true);

		if (!matchData.getMatchInfo().isUpcoming()) {
			views.find(au.com.belnebex.R.id.recent_meetings_view).setGone(true);
		} else {
			views.find(au.com.belnebex.R.id.recent_meetings_view).setGone(false);
			views.find(au.com.belnebex.R.id.recent_meetings_view).as(RecentMatchesView.class).updateData(matchData);
		}
	}

	public void setupMatchInfo() {

		views.find(au.com.belnebex.R.id.item_match_info).as(MatchSummaryInfoViewV2.class).bindMatch(matchData);
	}

	/**
	 * The verdict bar is hidden on every load.
	 */
	public void showVerdictBar() {
	    views.find(au.com.belnebex.R.id.bottom_verdict_bar).setGone(true);
	}

	private void setupRefreshListener() {
		refreshLayout.setOnRefreshListener(this::onSwipeRefresh);
	}


	/**
	 * Shows the spinner and allows the form guide to be rebuilt. The current data is handed to
	 * attachPresenter at once, and then a fresh load with the progress bar is requested.
	 */
	private void onSwipeRefresh() {

		refreshLayout.setRefreshing(true);
		hasLoadedExtras = false;

		if (matchData != null) {
			attachPresenter(matchData);
		}

        loadSummary(fixtureId, "", "","", true);
	}

	/**
	 * onClick calls onSecondaryAction for tag 16 and onPrimaryAction for tag 32, but only when a
	 * listener has been set.
	 */
	public interface MatchSummaryActionListener {
		void onPrimaryAction();
		void onSecondaryAction();
	}

	public static class RefreshEvent {
	}


	/**
	 * Android recreates fragments through a public no-argument constructor, so state comes from
	 * the arguments bundle.
	 */
	public MatchSummaryFragment() {
	}



	protected boolean isStreamAvailable() {
		// Checks the cache's global stream status, not a per-fixture one; hasStreamAccess below is
		// the per-fixture check.
		return CricketApp.getDataCache().getStatus() == MatchStreamManager.MatchStatus.EXISTS;
	}

	protected boolean hasStreamAccess() {
		return CricketApp.getDataCache().hasStream(fixtureId);
	}


	/**
	 * Plays once and reposts itself through animRunnable one second later, so the loop keeps going
	 * until onDestroy removes the callback.
	 */
	private void startLiveAnimation() {
		liveAnimation.playAnimation();
		handler.postDelayed(animRunnable, 1000);

	}

	private void onAnimationTick() {
		startLiveAnimation();
	}

	/**
	 * Doubles the drawable's bounds, so 24 by 24 becomes 48 by 48, and plays back and forth. When
	 * a stream already exists it starts from the midpoint.
	 */
	private void onLiveAnimationLoaded(com.airbnb.lottie.LottieComposition result) {
		liveAnimation.setComposition(result);
		Rect bounds = liveAnimation.getBounds();
		bounds.set(0, 0, bounds.width() * 2, bounds.height() * 2);
		liveAnimation.setBounds(bounds);
		liveAnimation.setRepeatMode(com.airbnb.lottie.LottieDrawable.REVERSE);

		if (MatchStreamManager.MatchStatus.EXISTS == CricketApp.getDataCache().getStatus()) {
			liveAnimation.setProgress(0.5f);
			liveAnimation.playAnimation();
		}
	}

	/**
	 * The bell drawable exists only after its composition loads; the white multiply filter tints
	 * it, and invalidating the menu lets onPrepareOptionsMenu attach it.
	 */
	private void onBellAnimationLoaded(com.airbnb.lottie.LottieComposition result) {
		bellAnimation = new com.airbnb.lottie.LottieDrawable();
		bellAnimation.setComposition(result);
		PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		bellAnimation.setColorFilter(colorFilter);
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);


		if (getContext() != null) {

			// Both animations load from assets asynchronously, so bellAnimation may still be null
			// when the menu is first prepared.
			com.airbnb.lottie.LottieCompositionFactory.fromAsset(getContext(), "json/anim/bell.json").addListener(this::onBellAnimationLoaded);

		}

		if (getActivity() != null) {
			// Created before its composition arrives so that onLiveAnimationLoaded has a drawable
			// to fill.
			liveAnimation = new com.airbnb.lottie.LottieDrawable();
			com.airbnb.lottie.LottieCompositionFactory.fromAsset(getContext(), "json/anim/play_live_menu_item.json").addListener(this::onLiveAnimationLoaded);

		}
	}

	/**
	 * Rebinds the current data after a configuration change, showing loading meanwhile.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (matchData != null) {
			setLoading(true);
			attachPresenter(matchData);
		}
	}

	/**
	 * Hiding the page pauses title updates; showing it refreshes the header at once.
	 */
	@Override
	public void onVisibilityChanged(boolean visibility) {
		isActive = visibility;
		if(visibility) {
			refreshHeaderAndScroll();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Locks the host to portrait whenever this page becomes visible to the user.
		if (isVisibleToUser) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	/**
	 * Reads both titles from the activity's team names. cardHeight is fixed once at no less than
	 * 300: a card measured at 0 before layout gives 300, and one measured at 420 gives 420.
	 */
	private void refreshHeaderAndScroll() {
		if (getActivity() instanceof MatchDetailActivity) {
			collapsedTitle = ((MatchDetailActivity) getActivity()).getTeamName(false);
			expandedTitle = ((MatchDetailActivity) getActivity()).getTeamName(true);
		}

		if (cardHeight == 0) {
			cardHeight = Math.max( matchCardView.getMeasuredHeight(), 300);
		}
		handler.post(refreshRunnable);
	}
	/**
	 * Opens the tour details when the series logo is tapped
	 * @param vfImage
	 * @param fixtureDisplay
	 */
	@Override
	public void onItemClick(View vfImage, FixtureDisplay fixtureDisplay) {
		// Only taps on the series logo with a fixture open the tour screen.
		if (vfImage.getId() == au.com.belnebex.R.id.series_logo){
			if(fixtureDisplay !=null){
				TourDetailActivity.startFromTour(getActivity(), fixtureId, competitionId, fixtureDisplay);
			}
		}
	}

    /**
     * Every banner callback below is left empty.
     */
    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {

    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdHidden(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdClicked(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {

    }

    @Override
    public void onAdExpanded(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(@NonNull MaxAd ad) {

    }

	/**
	 * Sets the spinner's visibility, marks the view model as not loaded, and forwards the request
	 * together with the progress bar. A null matchType is replaced by "" and kept, so later calls
	 * and the ball view also see "".
	 */
	private void loadSummary(String fixtureId,String competitionId,  String roundId,String channel, boolean showLoading) {
		if(showLoading) {
			progressBar.setVisibility(View.VISIBLE);

		} else {
			progressBar.setVisibility(View.GONE);
		}
		viewModel.setLoaded(false);
		if(matchType==null){
			matchType="";
		}
		viewModel.loadSummary(fixtureId, competitionId, roundId,channel, matchType,progressBar, showLoading);


	}

	@Override
	public void onClick(View view) {
		// the tag holds the action code of the tapped view
		int type = (int) view.getTag();
		switch (type) {
			// Opens the live drawer only when the host is MainActivity.
			case 4:

				if(getActivity() instanceof MainActivity){
					((MainActivity)getActivity()).openLiveDrawer();
				}
				break;
			// Switches the match's push tag. Unlike the menu path, it leaves alertIconRes
			// unchanged.
			case 8:
				// Enable or disable alert
				AnalyticsTracker2.getInstance().trackScreen("app/notifications");
				if (matchData.getMatchInfo().isAlertEnabled()) {
					PushTags.peekInstance().removeTeamTag(matchData.getMatchInfo().getPushTagId(), matchData.getMatchInfo().getPushTagName());
				} else {
					PushTags.peekInstance().addTeamTag(matchData.getMatchInfo().getPushTagId(), matchData.getMatchInfo().getPushTagName());
					CricketApp.getInstance().setScreenIndex(matchData.getMatchInfo().getFixture().legacyFixtureId);
				}
				break;
			case 16:
				if (actionListener != null) {
					actionListener.onSecondaryAction();
				}
				break;
			case 32:
				if (actionListener != null) {
					actionListener.onPrimaryAction();
				}
				break;
			// Stream tier 0 is logged as free and any other tier as premium. Signed-out users are
			// sent to login with playback parked.
			case 2:
				AnalyticsTracker2.getInstance().trackScreenWithSubtitleOptional(matchData.getMatchInfo().getStreamTier() == 0 ? "app/video/stream/free" : "app/video/stream/premium", matchData.getMatchInfo().getVideoId(), false);

				if (!CricketApp.getAuthManager().isLoggedIn()) {
					pendingAction = () -> playVideoAfterLogin(view);
					PendingAction.getInstance().setPending(pendingAction);
					OidcHelper.INSTANCE.oidcLogin(getActivity());
				} else {
					playVideo(view);
				}
				break;
			// Opens the in-app tickets screen with the fixture's ticket URL.
			case 1:
				AnalyticsTracker2.getInstance().trackScreen("app/buy-tickets");
				BuyTicketsActivity.startWithTitleResource(getActivity(), au.com.belnebex.R.string.menu_buy_tickets, matchData.getMatchInfo().getFixture().ticketUrl, true);
				break;
		}
	}

	@Override
	public void onCardClicked(CardData cardData, View view) {
		// If Replay is clicked
		if (cardData.mId == 0 && view.getId() == au.com.belnebex.R.id.replay) {
			onReplayClicked((MatchSummary2.BatsmanCard)cardData, view);
		}

		if (view.getId() == au.com.belnebex.R.id.player_name ||
				view.getId() == au.com.belnebex.R.id.player_icon ||
				view.getId() == au.com.belnebex.R.id.left_batsman_name ||
				view.getId() == au.com.belnebex.R.id.right_batsman_name ||
				view.getId() == au.com.belnebex.R.id.left_batsman ||
				view.getId() == au.com.belnebex.R.id.right_batsman) {

			// The tag holds the player id as a string; empty, "0" or "null" ids are ignored.
			String playerId = (String) view.getTag();
			if (!TextUtils.isEmpty(playerId) && !playerId.contentEquals("0") && !playerId.contentEquals("null")) {
				String playerName = "";
				String format = "";

				if (matchData != null) {
					format = matchData.getMatchInfo().getGameType();
					try {
						playerName = matchData.findPlayer(Integer.parseInt(playerId)).displayName;
					} catch(Exception ex) {
						playerName = "";
					}
				}
				PlayerActivity.Companion.intentBuilder().setPlayerId(playerId).setPlayerName(playerName)
						.setFixtureId(fixtureId).setCompetitionId(competitionId).setMatchType(format)
						.setFromMatches(fromMatches).setVideoReplayFeature(matchData.hasVideoReplays())
						.setSelectedTab(0).start(getContext());
			}
		}
	}

	/**
	 * Builds a one-item playlist from the card's video and opens the phone player in ball-replay
	 * mode.
	 */
	private void onReplayClicked(MatchSummary2.BatsmanCard cardData, View view) {

		List videoLinks=new ArrayList<>();

		videoLinks.add(cardData.getVideo());

		String playlist=CastAvailability.INSTANCE.toPlaylistData(videoLinks);

		new VideoPlayerActivityPhone.VideoPlayerIntentBuilder().setVideoId(cardData.getVideoId()).setBallReplay(true).setPlayListData(playlist).setFixtureId(fixtureId).start(getContext());

	}

	@Override
	public void onVideoClicked(String videoId, String title, View view) {
		try {
			// Success plays through the phone player; a load error or a constructor exception
			// falls back to the legacy player.
			videoOptionsDialog = new HighlightsLoader(getContext(), () -> playVideoPhone(videoId),
					error -> onVideoOptionsFailed(videoId, view, error), null, competitionId, fixtureId, tabIndex,
					viewModel.getInningNumber());
			videoOptionsDialog.load();
		} catch (Exception e) {
			playLegacyVideo(videoId, view);
		}
	}

	private void onVideoOptionsFailed(String videoId, View view, ErrorCallback error) {
		playLegacyVideo(videoId, view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the live icon without rebuilding the menu.
		updateLiveMenuIcon(false, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		setAutoRefresh(false);
	}

	/**
	 * Asks for a 320 by 50 bid. Either outcome is attached to the banner under its own key and the
	 * banner then loads, so the banner always loads after the bid ends.
	 */
	private void loadAmazonAd() {


		DTBAdRequest adRequest =new DTBAdRequest();

		adRequest.setSizes(new DTBAdSize(320, 50,"YOUR_AMAZON_SLOT_UUID"));

		adRequest.loadAd(new DTBAdCallback() {


			@Override
			public void onFailure(@NonNull AdError adError) {

				adView.setLocalExtraParameter("amazon_ad_error",adError);
				adView.loadAd();
			}

			@Override
			public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
				adView.setLocalExtraParameter("amazon_ad_response",dtbAdResponse);
				adView.loadAd();


			}
		});
	}

	private void setMatchData(MatchSummary2 matchData) {


		// Summaries that are null or have no match info are ignored, and the previous data stays
		// on screen.
		if(matchData != null && matchData.getMatchInfo() != null){
			this.matchData = matchData;
			onDataLoaded();

		}

	}

	private void onInningsLoaded(List balls) {
		// Logs the count at error level; a null list would throw here.
		Log.e("InningsBall", Integer.toString(balls.size()));
		ballByBallView.setBallData(balls);

	}

	private void onBallByBallLoaded(List balls){

		Log.e("InningsBall", Integer.toString(balls.size()));

		// A non-empty list reveals the graphs once and binds the chart. The binding expects
		// matchData to be set by then.
		if(balls.size()>0) {
			progressBar.setVisibility(View.GONE);

			graphLayout.setVisibility(View.VISIBLE);
			if (!graphsShown) {
				graphsShown = true;
				showGraphs(true);
			}

			ballByBallView.bindViewModel(viewModel, hasVideoReplay,this, fixtureId, competitionId, matchType, progressBar,matchData.hasLiveUpdates());
			ballByBallText.setVisibility(View.VISIBLE);
			ballByBallView.setVisibility(View.VISIBLE);
		} else {
			// An empty list hides the graph views and still replaces the graphs fragment.
			showGraphs(false);
		}

	}


    /**
     * Stores the profile and followed team, then runs any action parked before login.
     */
    private void onUserProfileLoaded(UserProfileInfo userProfile) {


		AppPreferences.getInstance(getActivity()).saveUserProfile(userProfile);
		OidcHelper.INSTANCE.updateFollowedTeam(getActivity(), userProfile.getFollowedteam());
		setLoading(false);
		onLoginSuccess();

	}

	private void onLoginSuccess() {

		// Drops the parked action if there is none or the user is still signed out; otherwise it
		// shows the toast and runs the singleton's pending action.
		if(pendingAction==null || !CricketApp.getAuthManager().isLoggedIn()) {
			pendingAction=null;
			return;
		}

        Toast.makeText(getActivity(), au.com.belnebex.R.string.login_successfull_msg, Toast.LENGTH_SHORT).show();

        PendingAction.getInstance().runPending();

	}

	/**
	 * Clears loading and goes through onLoginSuccess, which drops the parked action while signed
	 * out.
	 */
	private void onOidcLoginFailed(Boolean failed) {
		setLoading(false);
		onLoginSuccess();
		AppUtils.log("OIDC error");
	}
    /**
     * Clears the parked action before replaying. If the user is still signed out, playStream parks
     * it again.
     */
    private void playStreamAfterLogin(FixtureDisplay fixtureDisplay, MatchBroadcastStream broadcastStream) {
		PendingAction.getInstance().clearPending();
		pendingAction=null;
        playStream(fixtureDisplay, broadcastStream);
    }


	private void playLegacyVideo(String videoId,View view) {
		CricketApp.getVideoManager().stopPlayer();
		// Stops the shared player and opens the full-screen player with only the video id.
		VideoPlayerActivity.startVideoWithOptions(getContext(), videoId, "", false, "", 0, true, AppUtils.buildLaunchOptions(view));
	}
	private void playVideoPhone(String videoId) {
		// Reads the playlist JSON from the HighlightsLoader that made the call.
		new VideoPlayerActivityPhone.VideoPlayerIntentBuilder().setVideoId(videoId).setBallReplay(true).setPlayListData(videoOptionsDialog.buildVideoJson()).start(getContext());
	}


	@Override
	public void onDestroy() {
		// The title refresh and the live icon's one-second loop end with the fragment.
		handler.removeCallbacks(refreshRunnable);
		handler.removeCallbacks(animRunnable);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the register call in onCreateContentView.
		CricketApp.getTracker().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {


		super.onDetach();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The live item is kept so that updateLiveMenuIcon can change it later.
		getActivity().getMenuInflater().inflate(au.com.belnebex.R.menu.menu_summary, menu);
		liveMenuItem = menu.findItem(au.com.belnebex.R.id.ic_live);
		super.onCreateOptionsMenu(menu,inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The filter item is never shown on this page.
		menu.removeItem(au.com.belnebex.R.id.filter);
		if (alertIconRes == 0) {
			menu.findItem(au.com.belnebex.R.id.ic_match_alert).setVisible(false);
		} else {
			menu.findItem(au.com.belnebex.R.id.ic_match_alert).setVisible(true);


			if (bellAnimation != null) {
				// A running bell animation is left alone; otherwise the bell is set to its end
				// frame when the alert is on and its first frame when it is off.
				if (!bellAnimation.isAnimating()) {
					// set current state
					if (alertIconRes == au.com.belnebex.R.drawable.ic_notification_alert_sel) {
						bellAnimation.setProgress(1.0f);
					} else {
						bellAnimation.setProgress(0.0f);
					}
				}
				menu.findItem(au.com.belnebex.R.id.ic_match_alert).setIcon(bellAnimation);
			}
		}

		if (liveMenuItem != null) {
			// Passes false for updateMenu so this does not invalidate the menu again.
			updateLiveMenuIcon(false, false);
		}

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case au.com.belnebex.R.id.ic_match_alert:
				// Taps are ignored while bellAnimation.isAnimating() is true. The method always returns
				// false, so the event is never consumed here.
				if (bellAnimation != null && bellAnimation.isAnimating()) {
					return false;
				}
				// Turning the alert on plays the bell animation; turning it off leaves the bell to
				// be reset to frame 0 on the next prepare.
				boolean isSelected = matchData.getMatchInfo().isAlertEnabled();
				AnalyticsTracker2.getInstance().trackScreen("app/notifications");
				if (isSelected) {
					PushTags.peekInstance().removeTeamTag(matchData.getMatchInfo().getPushTagId(), matchData.getMatchInfo().getPushTagName());
					alertIconRes = au.com.belnebex.R.drawable.ic_notification_alert;
				} else {
					PushTags.peekInstance().addTeamTag(matchData.getMatchInfo().getPushTagId(), matchData.getMatchInfo().getPushTagName());
					alertIconRes = au.com.belnebex.R.drawable.ic_notification_alert_sel;
					if (bellAnimation != null) {
						bellAnimation.playAnimation();
					}
				}
				if (getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
				return false;
		}

		return false;
	}


	@Override
	public void onNewsClick(NewsItem article) {
		List<Integer> fixtureIdsFromurl= article.getNews().fixtures;
		List<Competition>competitionIdsFromUrl= article.getNews().competitions;
		List<Integer> playerIdsFromUrl= article.getNews().players;
		// Match wraps open under "Match Report" and other articles under "news".
		String titleForSection = (article.isMatchWrap()) ? "Match Report" : "news" ;
		NewsArticleActivity.startArticle(getActivity(), article.getUrl(), article.getTitle(), article.getId(),
				article.getThumbnailUrl(), article.getTime(), true,
				fixtureIdsFromurl, competitionIdsFromUrl, playerIdsFromUrl, titleForSection);
		AnalyticsTracker2.getInstance().trackScreen("/matchpage/summary");
	}

	/**
	 * Needed for tags 16 and 32 in onClick to do anything.
	 */
	public void setActionListener(MatchSummaryActionListener actionListener) {
		this.actionListener = actionListener;
	}

}
