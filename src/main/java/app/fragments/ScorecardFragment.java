/*
 * Shows the scorecard of one fixture as one tab per innings. Arguments read in onCreateContentView
 * configure a ScorecardLoader, which is created on the first throttled loadData and re-attached on
 * later ones. onDataLoaded then builds the tabs, picks the innings to show and sets the list
 * adapter for it. A delayed handler task, scheduleRefresh into applyOrientation, sets the
 * requested orientation from the system auto-rotate setting and rebuilds the list while keeping
 * the scroll position. A ContentObserver on that setting also starts this task. The flags
 * isWaitingForData, isFirstLoad, lastStatus and savedTabIndex decide whether data is replayed or
 * fetched and which tab is selected. A banner is loaded into the MAX view through a header bid.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Inning;
import au.com.belnebex.cricketv2.feature.player.profile.PlayerActivity;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.NetworkUtils;
import au.com.belnebex.util.SecurePreferences;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxAdView;
import com.commonsware.cwac.merge.MergeAdapter;
import com.google.android.material.tabs.TabLayout;

import app.core.AnalyticsTracker2;
import app.fixture.FixtureDisplay;
import app.match.ScorecardLoader;

import loader.ArticleListener;

import java.util.ArrayList;

import tracing.Analytics2;

import listeners.ClickListener;
import listeners.DisplaySettings;
import listeners.VisibilityListener;

public class ScorecardFragment extends BaseListFragment implements ArticleListener, ClickListener, VisibilityListener, DisplaySettings {

    public static final String TAG = ScorecardFragment.class.getSimpleName();

    private String competitionId;
    private String fixtureId;
    private String matchStartTime;
    private boolean isFromMatches;
    /**
     * Time of the last load allowed by shouldRefresh. It starts at 0, so the first check passes.
     */
    private long lastClickTime;
    /**
     * Innings tab whose adapter is shown. onTabSelected updates it, and onDataLoaded may recompute
     * it.
     */
    private int tabIndex = 0;

    private TabLayout inningsTabs;
    private TextView emptyView;

    private ScorecardLoader scorecardLoader;
    private ListView scorecardList;

    private String matchType;

    private FixtureDisplay scorecard;
    private Handler handler = new Handler();

    /**
     * Set by onVisibilityChanged. While false, shouldRefresh refuses every load.
     */
    private boolean isVisibleToUser = true;
    /**
     * True until onDataLoaded runs. It blocks applyOrientation and makes onVisibilityChanged fetch
     * instead of replaying cached data.
     */
    private boolean isWaitingForData = true;
    private boolean isFirstLoad = true;
    private boolean isMatchTheme;

    private boolean matchIsLive;
    private boolean hasVideoReplay;
    private int homeTeamColor, awayTeamColor;
    /**
     * A value of -1 means no tab was restored. A restored value overrides the computed tab once
     * and is then reset.
     */
    private int savedTabIndex = -1;

    /**
     * Must be assigned before loadBannerAd runs, because its callbacks use this view.
     */
    MaxAdView adView;

    /**
     * The rotation observer and tracker registered here are both undone in onDestroyView, so these
     * calls must stay paired. getArguments must not be null, because every value is read from it
     * without a check.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        CricketApp.getTracker().register(this);
        getActivity().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true,
                rotationObserver
        );
        setAutoRefresh(false);
        Analytics2.INSTANCE.startTrace("match_scorecard_load");
        Bundle arguments = getArguments();
        competitionId = arguments.getString("competitionId");
        fixtureId = arguments.getString("fixtureId");
        matchStartTime = arguments.getString("matchStartTime");
        matchIsLive = arguments.getBoolean("matchIsLive");
        isFromMatches = arguments.getBoolean("isFromMatches", true);
        hasVideoReplay = arguments.getBoolean("key_video_replay");
        homeTeamColor = arguments.getInt("key_home_team_color");
        awayTeamColor = arguments.getInt("key_away_team_color");
        matchType = arguments.getString("key_match_type", "");
        isMatchTheme = arguments.getBoolean("isMatchTheme", false);
        View view = inflater.inflate(R.layout.fragment_scorecard, null);
        adView = (MaxAdView) view.findViewById(R.id.elvizaBannerAd);
        scorecardList = (ListView) view.findViewById(R.id.list_scorecard);
        inningsTabs = (TabLayout) view.findViewById(R.id.tab_innings_layout);
        applyTabColors();
        // Selecting a tab, whether by the user or through select() in onDataLoaded, rebuilds the
        // list for that innings without restoring the scroll position.
        inningsTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabIndex = tab.getPosition();
                refreshScorecardList(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        loadBannerAd();
        if (savedInstanceState != null) {
            savedTabIndex = savedInstanceState.getInt("selected tab", -1);
        }
        emptyView = (TextView) view.findViewById(R.id.txt_scorecard_empty);
        isFirstLoad = true;
        setThemeDark(isMatchTheme);
        setSponsorVisible(false);
        isWaitingForData = true;
        // After 100 ms, refreshRunnable asks a BaseActivity host to refresh its action bar.
        handler.postDelayed(refreshRunnable, 100L);
        return view;
    }

    @Override
    public void loadData(Context context) {
        // Throttled: returns while hidden or within one second of the last allowed load.
        if (!shouldRefresh()) return;

        setLoading(isFirstLoad);
        // The first load builds the loader, with this fragment in all four listener roles and the
        // teams from the arguments. Later loads save the list position first, so onDataLoaded can
        // restore it, and then re-attach the same loader.
        if (isFirstLoad) {
            scorecardLoader = new ScorecardLoader(
                    context,
                    this,
                    this,
                    competitionId,
                    fixtureId,
                    matchIsLive,
                    getArguments().getStringArray("key_teams"),
                    hasVideoReplay,
                    this,
                    homeTeamColor,
                    awayTeamColor,
                    matchType,
                    this
            );
        } else {
            savePosition(scorecardList);
        }
        attachPresenter(scorecardLoader);
    }

    @Override
    protected void onContentReady() {
    }

    @Override
    public void onDataLoaded() {
        isWaitingForData = false;
        setLoading(false);

        // With no loader or no scorecard, the no-data state is shown. A scorecard without innings
        // shows an error with the start time as subtitle when it is known, but only while the
        // fragment is attached, since getString needs a context.
        if (scorecardLoader == null || scorecardLoader.getScorecard() == null) {
            showNoData();
            return;
        }
        scorecard = scorecardLoader.getScorecard();
        if (!scorecardLoader.hasInnings()) {
            if (isAdded()) {
                String title = getString(R.string.empty_view_title_detail, "Scorecard");
                String subtitle = matchStartTime == null
                        ? null
                        : getString(R.string.empty_view_subtitle_detail, matchStartTime);
                showErrorMessage(title, subtitle);
            }
            return;
        }

        showContent();

        // Tabs are rebuilt only when there are none or fewer than the innings count. For example,
        // 2 tabs with 3 innings rebuild, while 4 tabs with 3 innings keep the current tabs.
        int existingTabs = inningsTabs.getTabCount();
        if (existingTabs == 0 || existingTabs < scorecardLoader.getInningsCount()) {
            populateTabs();
        }
        // Jump to the latest innings on first load or when a new innings starts
        if (isFirstLoad || lastStatus != scorecard.getCurrentInningNumber()) {
            // Example: a live match with 3 innings selects index 2, and a match that is not live
            // goes back to index 0. lastStatus starts at -1.
            tabIndex = scorecard.getInningsList().size() - 1;
            lastStatus = scorecard.getCurrentInningNumber();
            if (!(scorecard.isLive())) {
                tabIndex = 0;
            }
        }
        // A tab restored from saved state wins over the computed one, but only on the first pass
        // after recreation.
        if (savedTabIndex != -1) {
            tabIndex = savedTabIndex;
            savedTabIndex = -1;
        }

        refreshScorecardList(false);
        // The bounds check matters because tabs with empty titles are skipped, so there can be
        // fewer tabs than innings.
        if (null != inningsTabs && inningsTabs.getTabCount() > tabIndex) {
            inningsTabs.getTabAt(tabIndex).select();
        }
        restoreScrollPosition(scorecardList);
        isFirstLoad = false;
        // Schedules applyOrientation after refreshDelay, 100 ms. With isWaitingForData now false,
        // it no longer returns early.
        scheduleRefresh(refreshDelay);

        updateTitle(scorecardLoader.getScoreText());

        Analytics2.INSTANCE.stopTrace();
    }

    @Override
    public void onVideoClicked(String videoIndex, String competitionId, View view) {
        new VideoPlayerActivityPhone.VideoPlayerIntentBuilder()
                .setVideoId(videoIndex)
                .setBallReplay(true)
                .setFixtureId(fixtureId)
                .setPlayListData(competitionId)
                .start(getContext());
    }

    @Override
    public void onPlayerClicked(int index, String matchTitle, View view) {
        // Team names default to empty strings and are copied only when the loader supplies at
        // least two extra params.
        String[] extras = {"", ""};
        if (scorecardLoader != null && scorecardLoader.getExtraParams() != null && scorecardLoader.getExtraParams().length > 1) {
            extras[0] = scorecardLoader.getExtraParams()[0];
            extras[1] = scorecardLoader.getExtraParams()[1];
        }
        // The player id is the clicked index turned into a string.
        PlayerActivity.Companion.intentBuilder()
                .setPlayerId(index + "")
                .setPlayerName(matchTitle)
                .setFixtureId(fixtureId)
                .setCompetitionId(competitionId)
                .setMatchType(matchType)
                .setFromMatches(isFromMatches)
                .setVideoReplayFeature(hasVideoReplay)
                .setSelectedTab(0)
                .setTeamHome(extras[0])
                .setTeamAway(extras[1])
                .start(getContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tracks the screen only when offline. It then rebuilds the adapter for the current tab so
        // rows are laid out for the new configuration.
        if (!NetworkUtils.isConnected(getActivity())) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/live", competitionId, fixtureId, "/scorecard-popup");
        }
        if (scorecardList != null && scorecardLoader != null) {
            scorecardList.setAdapter(scorecardLoader.createInningAdapter(tabIndex));
        }
    }

    @Override
    public void onDestroyView() {
        getActivity().getContentResolver().unregisterContentObserver(rotationObserver);
        CricketApp.getTracker().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visit counter grows by one on each resume until isPromptShown becomes true; for
        // example 0 becomes 1 on the first resume.
        if (!SecurePreferences.getPreferences().getBoolean("isPromptShown", false)) {
            int count = SecurePreferences.getPreferences().getInt("matchesScreenViewCount", 0);
            SecurePreferences.getEditor().putInt("matchesScreenViewCount", ++count).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back into savedTabIndex in onCreateContentView. TabLayout reports -1 when no tab is
        // selected, which leaves nothing to restore.
        outState.putInt("selected tab", inningsTabs.getSelectedTabPosition());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto refresh runs only for live matches.
        setAutoRefresh(matchIsLive);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible starts an immediate orientation pass.
        if (isVisibleToUser) {
            scheduleRefresh(0);
        }
    }

    /**
     * Both callbacks load the MAX banner, passing either the bid response or the error under
     * separate keys. The banner therefore loads whether the 320 by 50 bid succeeds or fails.
     */
    private void loadBannerAd() {
        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(new DTBAdSize(
                320,
                50,
                "YOUR_AMAZON_BANNER_SLOT_ID"
        ));
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                adView.setLocalExtraParameter("amazon_ad_error", adError);
                adView.loadAd();
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                adView.loadAd();
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        // Replays onDataLoaded from the cached loader when data has already arrived. Otherwise it
        // shows loading and fetches, and that fetch is still subject to shouldRefresh.
        if (isVisibleToUser) {
            if (null != scorecardLoader && !isWaitingForData) {
                onDataLoaded();
            } else {
                setLoading(true);
                loadData(getContext());
            }
        }
    }

    private final int initialTab = 0;
    private final int refreshDelay = 100;

    private int lastStatus = -1;

    private Runnable refreshRunnable = () -> notifyActivityRefresh();

    /**
     * Fires when the system auto-rotate setting changes and schedules an immediate
     * applyOrientation.
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            ScorecardFragment.this.scheduleRefresh(0);
        }
    };

    private void scheduleRefresh(int delayMillis) {
        // Posts on the fragment's handler. The task may run after detach, so applyOrientation
        // checks for a null activity itself.
        if (handler != null) {
            handler.postDelayed(() -> applyOrientation(), delayMillis);
        }
    }

    private void applyTabColors() {
        int textColor = CricketApp.getSdkHelper().getThemeColor();
        // Unselected tabs use grey text; the selected tab and the indicator use the app theme
        // color.
        inningsTabs.setTabTextColors(BitmapUtils.getColor2(getContext(), R.color.tab_pid_text_grey), textColor);
        inningsTabs.setSelectedTabIndicatorColor(textColor);
    }

    private void populateTabs() {
        // Returns before clearing when there is no loader, and after clearing when the innings
        // list is null or empty. Offline state is passed on so buildInningsTitle adds scores.
        if (scorecardLoader == null) return;
        inningsTabs.removeAllTabs();
        boolean isOffline = !NetworkUtils.isConnected(getContext());
        ArrayList<Inning> inningsList = scorecard.getInningsList();
        if (inningsList == null || inningsList.isEmpty()) return;
        int tabCount = inningsList.size();
        // An odd innings count gets one extra tab named after the bowling team of the last
        // innings. With 3 innings, tabCount is 4 and tab 3 uses inning 2's bowling team, prefixed
        // with 2nd when that inningNumber is below 5. With 1 innings, tabCount is 2, so titles are
        // plain team names and the extra tab gets no prefix.
        if (inningsList.size() % 2 == 1) tabCount++;
        for (int i = 0; i < tabCount; i++) {
            String title;
            if (i >= inningsList.size()) {
                Inning prev = inningsList.get(i - 1);
                String prevName = scorecard.getShortNameForTeam(prev.bowlingTeamId);
                if (inningsList.size() == 3 && prev.inningNumber < 5) {
                    prevName = "2nd " + prevName;
                }
                title = prevName;
            } else {
                Inning current = inningsList.get(i);
                title = buildInningsTitle(tabCount, current, isOffline);
            }
            // An empty title adds no tab, so fewer tabs than tabCount can result.
            if (!TextUtils.isEmpty(title)) {
                TabLayout.Tab tab = inningsTabs.newTab();
                tab.setText(title);
                inningsTabs.addTab(tab);
            }
        }
    }

    private void showEmptyState(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        scorecardList.setVisibility(empty ? View.GONE : View.VISIBLE);

        if (empty) {
            // Empty-state colors follow the match theme: white text on black when themed,
            // otherwise dark text on white.
            int textClr = getResources().getColor(isMatchTheme ? R.color.white : R.color.color_charcoal_black);
            int bgClr = getResources().getColor(isMatchTheme ? R.color.black : R.color.white);
            emptyView.setBackgroundColor(bgClr);
            emptyView.setTextColor(textClr);
        }
    }

    private void updateTitle(String scoreText) {
        // Skips empty text and updates the title only when the host is a MatchDetailActivity.
        if (TextUtils.isEmpty(scoreText)) return;
        if (getActivity() instanceof MatchDetailActivity) {
            ((MatchDetailActivity) getActivity()).setAwayName(scoreText);
            getToolbar().setTitle(scoreText);
        }
    }

    private void refreshScorecardList(boolean preserve) {
        // A null adapter for the tab means there are no rows, so the empty view replaces the list.
        // When preserve is true, the saved scroll position is restored after the new adapter is
        // set.
        MergeAdapter adapter = scorecardLoader.createInningAdapter(tabIndex);
        if (adapter == null) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
            scorecardList.setAdapter(adapter);
            if (preserve) {
                restoreScrollPosition(scorecardList);
            }
        }
    }

    private void notifyActivityRefresh() {
        // Refreshes the action bar only for a BaseActivity host that is not finishing.
        if (getActivity() instanceof BaseActivity && !getActivity().isFinishing()) {
            ((BaseActivity) getActivity()).refreshActionBar();
        }
    }

    private void applyOrientation() {
        Activity activity = getActivity();
        // Skipped until data arrives. With auto-rotate on, all sensor orientations are allowed;
        // with it off, the screen is locked to portrait. The list is then rebuilt with its scroll
        // kept, but only if an adapter was already set.
        if (activity == null || isWaitingForData) return;
        if (AppUtils.isAutoRotateEnabled(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (scorecardLoader != null && scorecardList != null && scorecardList.getAdapter() != null) {
            refreshScorecardList(true);
        }
    }

    private String buildInningsTitle(int tabCount, Inning inning, boolean isOffline) {
        StringBuilder title = new StringBuilder();
        // With fewer than four tabs, the title is just the batting team's short name. Otherwise a
        // prefix is added: 1st for innings 1 and 2, 2nd for 3 and 4, SO above 4. Offline,
        // wickets-runs are appended, with d after the wickets when declared; a side all out shows
        // runs only. Example: inning 3, 7 wickets, declared, 300 runs gives 2nd XYZ 7d-300.
        if (tabCount < 4) {
            title.append(scorecard.getShortNameForTeam(inning.battingTeamId));
        } else {
            String inningsLabel = inning.inningNumber > 4 ? "SO"
                    : (inning.inningNumber == 1 || inning.inningNumber == 2) ? "1st"
                    : inning.inningNumber >= 3 ? "2nd" : null;
            title.append(inningsLabel).append(" ").append(scorecard.getShortNameForTeam(inning.battingTeamId));
            if (isOffline) {
                title.append(" ");
                int wickets = inning.numberOfWicketsFallen;
                if (wickets != 10) {
                    title.append(wickets);
                    if (inning.isDeclared) {
                        title.append("d");
                    }
                    title.append("-").append(inning.runsScored);
                } else {
                    title.append(inning.runsScored);
                    if (inning.isDeclared) title.append("d");
                }
            }
        }
        return title.toString();
    }

    private boolean shouldRefresh() {
        // Allows a load only while visible and when more than 1000 ms have passed since the last
        // allowed one, then records the time. Example: last load at 3000, a call at 4500 passes
        // and stores 4500, and a call at 5200 is refused.
        if (!isVisibleToUser) return false;
        long now = System.currentTimeMillis();
        boolean canRefresh = (System.currentTimeMillis() - lastClickTime) > 1000L;
        if (canRefresh) {
            lastClickTime = now;
        }
        return canRefresh;
    }
}
