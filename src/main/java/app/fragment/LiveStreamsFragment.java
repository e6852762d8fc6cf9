/*
 * Lists live match streams (video broadcasts and radio) in a ListView through a CardListAdapter
 * fed by a StreamFixtureLoader, and starts playback when a card is clicked. Data arrives two ways:
 * refreshMatchesPeriodically attaches the loader, whose onMatchesReady callback renders it and
 * sets matchesLoaded; before that, refreshMatches renders any cached stream response. Clicks split
 * on the view tag type. Radio and free video need a login, so the play step is stored both in
 * pendingAction and in the PendingAction singleton, then run from onResume, onMatchesReady or the
 * view model observers once the user is logged in. onCreateContentView must run before onStart and
 * setRefreshing, because it creates radioHelper and refreshTimer.
 */
package app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.model.MatchBroadcastStream;
import au.com.belnebex.api.model.RadioStream;
import au.com.belnebex.api.model.azure.StreamViewResponse;
import au.com.belnebex.cricketv2.model.social.UserProfileInfo;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.view.EmptyView;
import au.com.belnebex.ui.view.FloatingVideoPlayerView;
import au.com.belnebex.ui.view.VideoPlayerView;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.RefreshTimer;
import au.com.belnebex.util.RadioServiceHelper;
import au.com.belnebex.util.UrlBuilder;

import app.core.AnalyticsTracker2;
import app.core.MatchStreamManager;
import app.core.PendingAction;

import loader.ArticleListener;
import errors.ErrorCallback;

import app.match.MatchSummary;

import app.viewmodel.HomeViewModel;
import app.viewmodel.MatchDetailViewModel;
import app.viewmodel.ViewModelFactory2;

import app.fixtures.StreamFixtureLoader;

import app.prefs.AppPreferences;

import app.ui.adapters.CardListAdapter;

import tracing.Analytics2;

import app.fragments.BaseListFragment;

import data.DataHolder;
import data.MatchStreamLoaderListener;

import java.util.List;

public class LiveStreamsFragment extends BaseListFragment implements MatchStreamLoaderListener, DialogInterface.OnClickListener,
        RadioServiceHelper.RadioStateListener, ArticleListener {
    private static final String TAG = LiveStreamsFragment.class.getSimpleName();

    private CardListAdapter adapter;
    private MatchSummary currentMatch;
    private FloatingVideoPlayerView inlinePlayer;
    private RadioServiceHelper radioHelper;

    private StreamFixtureLoader fixtureLoader;
    /**
     * The login-gated step, also registered with PendingAction. Non-null means a deferred action
     * exists; the after-login methods set it back to null so the action runs once.
     */
    private Runnable pendingAction;
    public static int requestCode = 111;
    private ListView listView;
    private EmptyView emptyView;
    private Toolbar toolbar;

    /**
     * The stream that playback most recently started with. playInlineVideo reads its id, name and
     * channel, so it must be set first, including when playback resumes from the meter warning
     * dialog.
     */
    private MatchBroadcastStream selectedStream;
    private RefreshTimer refreshTimer;
    /**
     * Epoch milliseconds of the last loader attach. Starting at 0 makes the first refresh always
     * pass the 30 second check.
     */
    private long lastRefreshTime = 0;
    private Listener listener;
    private String fixtureId;
    /**
     * Set only by onMatchesReady. refreshMatches uses it to choose between the live loader and the
     * cached response.
     */
    private boolean matchesLoaded;
    /**
     * Only one of these two view models is assigned, depending on the host activity.
     */
    private HomeViewModel liveViewModel;
    private MatchDetailViewModel detailViewModel;

    public interface Listener {

    }

    public LiveStreamsFragment() {

    }

    /**
     * Shows the toast and runs the pending action only when a deferred action exists and the user
     * is now logged in. Every view model observer calls it.
     */
    private void showLoginSuccess() {
        if (pendingAction != null && CricketApp.getAppStorage().isLoggedIn()) {
            Toast.makeText(getActivity(), R.string.login_successfull_msg, Toast.LENGTH_SHORT).show();
            PendingAction.getInstance().runPending();
        }
    }

    /**
     * Returns early when listView is null, which is the case before onCreateContentView. The
     * adapter is created on the first call; later calls only swap its source.
     */
    private void showMatches(StreamFixtureLoader data) {
        if (listView == null) {
            return;
        }

        if (adapter == null) {
            adapter = new CardListAdapter(getActivity());
            listView.setAdapter(adapter);
        }

        adapter.setSource(data);
        // An empty source shows the empty view instead of the list. Either way the loading state
        // is cleared and the page load is tracked.
        if (adapter.getCount() == 0) {
            showErrorMessage(getResources().getString(R.string.live_video_empty_title),
                    getResources().getString(R.string.live_video_empty_subtitle));
        } else {
            showContent();
        }
        setLoading(false);
        Analytics2.instance.trackPageLoaded();
    }

    /**
     * The view models are scoped to the activity, so they are shared with other fragments there.
     * The observers are tied to this fragment's lifecycle.
     */
    private void observeViewModel() {
        if(getActivity() instanceof MatchDetailActivity)
        {
            detailViewModel = ViewModelProviders.of(getActivity(),new ViewModelFactory2()).get(MatchDetailViewModel.class);

            detailViewModel.getUserProfileLive().observe(this,this::onDetailProfileLoaded);
            detailViewModel.getLoadingState().observe(this, this::onDetailLoginError);
            detailViewModel.getResultState().observe(this, this::onDetailLoadingChanged);

        } else {
            liveViewModel = ViewModelProviders.of(getActivity(), new ViewModelFactory2()).get(HomeViewModel.class);

            liveViewModel.getUserProfile().observe(this, this::onProfileLoaded);
            liveViewModel.getLoadingState().observe(this, this::onLoginError);
            liveViewModel.getResultState().observe(this, this::onLoadingChanged);
        }
    }

    /**
     * Observes getLoadingState. It does the same work whatever the Boolean value: clear loading,
     * retry the pending action, track the "OIDC error" screen.
     */
    private void onLoginError(Boolean aBoolean) {
        setLoading(false);
        showLoginSuccess();
        AppUtils.trackScreen("OIDC error");
    }



    /**
     * Saves the profile and the followed team before retrying any pending action, so the action
     * runs with the stored profile.
     */
    private void onDetailProfileLoaded(UserProfileInfo userProfileInfo) {
        AppPreferences.getInstance(getActivity()).saveUserProfile(userProfileInfo);
        OidcHelper.INSTANCE.updateFollowedTeam(getActivity(), userProfileInfo.getFollowedteam());
        setLoading(false);
        showLoginSuccess();
    }

    /**
     * Same handling as onLoginError, for the match detail view model.
     */
    private void onDetailLoginError(Boolean aBoolean) {
        setLoading(false);
        showLoginSuccess();
        AppUtils.trackScreen("OIDC error");
    }

    /**
     * Same steps as onDetailProfileLoaded, for the home view model.
     */
    private void onProfileLoaded(UserProfileInfo userProfileInfo) {
        AppPreferences.getInstance(getActivity()).saveUserProfile(userProfileInfo);
        OidcHelper.INSTANCE.updateFollowedTeam(getActivity(), userProfileInfo.getFollowedteam());
        setLoading(false);
        showLoginSuccess();
    }

    /**
     * Clears both pending references before playing, so a later onResume does not replay the
     * action. The radio stream is read from the view tag when this runs.
     */
    private void playRadioAfterLogin(View view,MatchSummary match) {
        PendingAction.getInstance().clearPending();
        pendingAction = null;

        radioHelper.togglePlayback(getActivity(), ((RadioStream)view.getTag()), match);
    }

    private void playFreeStreamAfterLogin(MatchSummary match, View view) {
        PendingAction.getInstance().clearPending();
        pendingAction = null;
        playStream(match, view);
    }

    /**
     * Tracks a "start" event for every stream, then branches on type. A type with no case below
     * gets only the tracking.
     */
    private void startStreamPlayback(MatchBroadcastStream broadcastStream, View view, MatchSummary match) {
        selectedStream = broadcastStream;

        getNavigator().trackStreamEvent(broadcastStream.id, broadcastStream.streamName,
                "start", "live_video_stream", match);
        MatchStreamManager.StreamType streamType = MatchStreamManager.getStreamType(broadcastStream);

        switch (streamType) {
            case FREE_STREAM: {
                // If the user is not logged in, the play step is deferred and the free stream
                // login dialog is shown.
                if (CricketApp.getAppStorage().isLoggedIn()) {
                    //check if user already logged in
                    playStream(match, view);
                } else {
                    pendingAction = () -> playFreeStreamAfterLogin(match, view);
                    //run actions after login
                    PendingAction.getInstance().setPending(pendingAction);
                    MatchStreamManager.showFreeLiveStreamDialog(getActivity(),
                            selectedStream.id);
                }
            }
            break;

            case KAYO_STREAM: {
                // The subscription check needs BaseActivity. Subscribed users open the wrapper;
                // everyone else gets the auth dialog.
                if (getActivity() instanceof BaseActivity) {
                    if (((BaseActivity) getActivity()).getSubscriptionHelper().isSubscribed()) {
                        MatchStreamManager.openKayoWrapper(getActivity(), broadcastStream.id);
                    } else {
                        MatchStreamManager.showFoxAuthDialog(getActivity(), broadcastStream.id,
                                broadcastStream.thumbnailUrl);
                    }
                } else {
                    Log.d(TAG, "This Activity is not supported to Play FOX Stream, " +
                            "FoxSubscriptionHelper Not Found");
                }
            }
            break;
        }
    }

    /**
     * When the loader has already reported ready, it is re-rendered. Otherwise, if the cache
     * status is EXISTS, a separate loader with no-op callbacks is fed the cached response so the
     * list can show before network data arrives. Other statuses leave the view unchanged.
     */
    private void refreshMatches() {
        if (matchesLoaded) {
            showMatches(fixtureLoader);
        } else {
            MatchStreamManager.MatchStatus status = CricketApp.getDataCache().getStatus();
            if (status == MatchStreamManager.MatchStatus.EXISTS) {
                StreamViewResponse response = CricketApp.getDataCache().getCachedStreams()
                        .getResponse();
                StreamFixtureLoader fixtureLoader1 = new StreamFixtureLoader(getContext(), LiveStreamsFragment::doNothing,
                        LiveStreamsFragment::ignoreResult, fixtureId);
                fixtureLoader1.onResponseReceived(response);
                showMatches(fixtureLoader1);
            }
        }
    }

    /**
     * No-op error callback for the cache-only loader in refreshMatches.
     */
    private static void ignoreResult(ErrorCallback errorCallback) {

    }

    /**
     * No-op ready callback for the cache-only loader in refreshMatches.
     */
    private static void doNothing() {
    }

    /**
     * Guards the loader callback. showMatches calls getResources, which needs the fragment to be
     * attached.
     */
    private void showMatchesIfAdded(StreamFixtureLoader data) {
        if (isAdded()) {
            showMatches(data);
        }
    }

    private void setupToolbar(View liveView) {
            /*drawer Toolbar initilaization*/
        toolbar = (Toolbar) liveView.findViewById(R.id.live_drawer_tool_bar);
        toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
        toolbar.setNavigationContentDescription(R.string.nav_content_desc);
        // Back navigation delegates to the activity's own back handling.
        toolbar.setNavigationOnClickListener(this::navigateBack);

        toolbar.setTitle(R.string.live_matches);

    }

    private void navigateBack(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Creates the loader once, with this fragment as both of its listeners; no loader is made
     * while detached (null context). Attaches are throttled to more than 30000 ms apart. For
     * example, a call at t=0 attaches, one at t=20s is skipped, and one at t=31s attaches again.
     */
    private void refreshMatchesPeriodically() {
        if (fixtureLoader == null && getContext() != null) {
            fixtureLoader = new StreamFixtureLoader(getContext(), this, this, fixtureId);
        }
        if (System.currentTimeMillis() - lastRefreshTime > 30 * 1000) {
            lastRefreshTime = System.currentTimeMillis();
            if (fixtureLoader != null) {
                attachPresenter(fixtureLoader);
            }
        }
    }

    private void playInlineVideo(Point position) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).closeDrawers();
        }
        // Falls back to the stream name when the match title is empty. currentMatch must already
        // have been set by playStream.
        String title = TextUtils.isEmpty(currentMatch.getTitle()) ? selectedStream.streamName :
                currentMatch.getTitle();
        // Nothing is played when canPlayLocally returns true; all playback below runs only when it
        // returns false.
        if (VideoPlayerView.canPlayLocally(getContext())) {
            // do nothing
        } else {
            if (getActivity() instanceof MainActivity) {
                MainActivity activity = (MainActivity) getActivity();
                DataHolder dataHolder = activity.getDataHolder();
                if (!activity.isFinishing() && dataHolder != null) {
                    dataHolder.clear();
                }
            }
            // With autoplay, the floating player is shown only if overlay permission is granted.
            // Without the permission, nothing plays and no broadcast is sent.
            if (CricketApp.isAutoplay()) {
                inlinePlayer = new FloatingVideoPlayerView(getContext());
                if (FloatingVideoPlayerView.hasOverlayPermission(getActivity())) {
                    CricketApp.getConfigHelper().showFloatingPlayer(getContext(), inlinePlayer, position);
                    CricketApp.getConfigHelper().resetPlayerState();
                    inlinePlayer.playVideo(selectedStream.id, title,
                            true, null, selectedStream.channel);
                    LocalBroadcastManager.getInstance(getContext())
                            .sendBroadcast(new Intent("au.com.belnebex.liveStreamInPlay"));
                }

            } else {
                // Stops audio before opening the full-screen player, and passes the match series,
                // title and key along with the stream.
                CricketApp.getConfigHelper().stopAudioPlayback();
                VideoPlayerActivity.startVideoWithMatch(getContext(), selectedStream.id,
                        title, true, "", selectedStream.channel, position,
                        currentMatch.getSeriesName(),
                        currentMatch.getTitle(),
                        currentMatch.getUniqueKey());

                // Both playing paths send this local broadcast so other components know a live
                // stream started.
                LocalBroadcastManager.getInstance(getContext())
                        .sendBroadcast(new Intent("au.com.belnebex.liveStreamInPlay"));
            }
        }
    }

    /**
     * Stores the match for playInlineVideo. On a metered network, the warning dialog gets this
     * fragment as its click listener, and playback continues in onClick.
     */
    private void playStream(MatchSummary match, View view) {
        currentMatch = match;
        Point pos = AppUtils.getViewCenter(view);
        if (AppUtils.isMeteredNetwork(getActivity())) {
            AppUtils.showVideoMeterWarning(getActivity(), this);
        } else {
            playInlineVideo(pos);
        }
    }

    @Override
    public void showContent() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onContentReady() {

    }

    /**
     * Creates radioHelper and refreshTimer, which onStart and setRefreshing use. It also reads
     * fixtureId from the activity intent (null when the extra is absent), and every loader
     * receives that value.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setLoading(true);
        Analytics2.instance.trackPageLoad("live_stream_page_load");
        setSponsorVisible(false);
        View result = inflater.inflate(R.layout.fragment_live_streams, null);
        listView = (ListView) result.findViewById(R.id.list_matches);
        emptyView = (EmptyView) result.findViewById(R.id.view_no_data);
        radioHelper = new RadioServiceHelper(this);
        // The timer runs every 30 seconds; each tick goes through the same 30 second throttle.
        refreshTimer = new RefreshTimer(30 * 1000, this::onRefreshTick);
        fixtureId = getActivity().getIntent().getStringExtra("fixtureId");

        observeViewModel();

        setupToolbar(result);
        return result;
    }

    @Override
    public void loadData(Context context) {
        // do nothing
    }

    /**
     * Matches the id or the legacy id, ignoring case. The first matching item with radio streams
     * plays its first stream that has a non-empty Android URL, then returns. If none of a match's
     * streams has a URL, the search continues to later items. fixtureLoader must already exist,
     * and no login check is made here.
     */
    public void playRadioStreamByName(String matchId) {
        int mathces = fixtureLoader.getMatchCount();

        if (mathces > 0) {
            for (int i = 0; i < fixtureLoader.getMatchCount(); i++) {
                MatchSummary matchItem = fixtureLoader.getItemAt(i);
                if ((matchItem.getIdString().equalsIgnoreCase(matchId) || matchItem.getLegacyIdString().equalsIgnoreCase(matchId))
                        && matchItem.getRadioStreams() != null && matchItem.getRadioStreams().size() > 0) {
                    //start the stream
                    List<RadioStream> radioStreams = matchItem.getRadioStreams();
                    for (RadioStream radioStream:
                         radioStreams) {
                        if (radioStream != null && !TextUtils.isEmpty(radioStream.androidStreamUrl)) {
                            radioHelper.togglePlaybackWithListener(getActivity(), radioStream, matchItem);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same search by id or legacy id, using the broadcast streams for the current user id. The
     * first stream with a non-empty id goes to startStreamPlayback with no view, so positioning
     * falls back to getViewCenter(null).
     */
    public void playMatchStreamByName(String matchId) {
        int mathces = fixtureLoader.getMatchCount();
        if (mathces > 0) {
            for (int i = 0; i < fixtureLoader.getMatchCount(); i++) {
                MatchSummary matchItem = fixtureLoader.getItemAt(i);
                if (matchItem.getIdString().equalsIgnoreCase(matchId)
                        || matchItem.getLegacyIdString().equalsIgnoreCase(matchId)) {
                    List<MatchBroadcastStream> broadcastStreams =
                            matchItem.getBroadcastStreams(CricketApp.getAppStorage().getUserId());

                    if(broadcastStreams != null && broadcastStreams.size() > 0) {
                        //start the streams
                        for (MatchBroadcastStream broadcastStream:
                                broadcastStreams) {
                            if(broadcastStream != null && !TextUtils.isEmpty(broadcastStream.id)) {
                                startStreamPlayback(broadcastStream, null, matchItem );
                                return;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * true refreshes now (subject to the 30 second throttle) and schedules the next tick; false
     * cancels the timer.
     */
    public void setRefreshing(boolean shouldRefresh) {
        if (shouldRefresh) {
            refreshMatchesPeriodically();
            refreshTimer.scheduleNext();
        } else {
            refreshTimer.cancel();
        }
    }

    /**
     * Sets the loader options before rendering. The pending action is then run, which covers a
     * login that finished while loading.
     */
    @Override
    public void onMatchesReady() {
        fixtureLoader.setOptions(this);
        showMatchesIfAdded(fixtureLoader);
        matchesLoaded = true;
        if (pendingAction != null && CricketApp.getAppStorage().isLoggedIn()) {
            PendingAction.getInstance().runPending();
        }
    }

    /**
     * The view tag decides the path: a RadioStream tag goes to radio, and any other tag is cast to
     * MatchBroadcastStream.
     */
    @Override
    public void onStreamClicked(View view, MatchSummary match) {
        RadioStream radioStream = null;
        if (view.getTag() instanceof RadioStream) {
            radioStream = (RadioStream) view.getTag();
        }
        if (radioStream != null) {
            AnalyticsTracker2.getInstance().trackScreen(UrlBuilder.radioStreamPath(radioStream.broadcasterId, radioStream.broadcasterName));
            // Radio needs a login. When logged out, the default dialog is shown and playback is
            // deferred.
            if (CricketApp.getAppStorage().isLoggedIn()) {
                radioHelper.togglePlayback(getActivity(), radioStream, match);
            } else {
                //login
                MatchStreamManager.showDefaultDialog(getActivity());
                pendingAction = () -> playRadioAfterLogin(view, match);
                PendingAction.getInstance().setPending(pendingAction);
            }
        } else {
            selectedStream =  (MatchBroadcastStream)view.getTag();
            AnalyticsTracker2.getInstance().trackScreen(UrlBuilder
                    .videoStreamPath(selectedStream.id, selectedStream.channelName));
            startStreamPlayback(selectedStream, view, match);

        }
    }

    /**
     * The inverse of showContent: hides the list and shows a clickable empty view with the given
     * titles.
     */
    @Override
    public void showErrorMessage(String titleText, String subtitleText) {
        emptyView.setTitleTextColor(CricketApp.getSdkHelper().getTitleColor());
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setTitles(titleText, subtitleText);
        emptyView.setTopDevider(false);
        emptyView.setMiddleDevider(false);
        listView.setVisibility(View.GONE);
        emptyView.setClickable(true);
    }

    /**
     * Called from the metered network warning. Any button continues playback at the centre of a
     * null view, using currentMatch and selectedStream stored by playStream; which is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        playInlineVideo(AppUtils.getViewCenter(null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-renders from the loader or the cache, then runs any action whose login completed
        // while the fragment was away.
        refreshMatches();
        if (pendingAction != null && CricketApp.getAppStorage().isLoggedIn()) {
            PendingAction.getInstance().runPending();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        radioHelper.initFromFragment(this);
        // The base class auto refresh is turned off; refreshing here is driven by setRefreshing
        // and refreshTimer.
        setAutoRefresh(false);
    }

    @Override
    public void onRadioStateChanged(String time, String channelName, String matchName, boolean showPlay,
                                    boolean showLogo) {
        // Radio state updates arriving before the adapter exists are dropped.
        if (adapter != null) {
            adapter.setDetails(time, channelName, matchName, showPlay, showLogo);
        }
    }

    private void onLoadingChanged(Boolean isLoading) {
        setLoading(isLoading);
    }

    private void onDetailLoadingChanged(Boolean isLoading) {
        setLoading(isLoading);
    }

    /**
     * Timer callback; goes through the same creation and throttle as setRefreshing.
     */
    private void onRefreshTick() {
        refreshMatchesPeriodically();
    }

    public boolean isMatchesLoaded() {
        return matchesLoaded;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onReady() {
    }
}
