/*
 * Shows one cricket match as a row of swipeable tabs: summary, scorecard, stats, live blog,
 * commentary, news, media and highlights. Which tabs appear depends on the fixture's status and on
 * what the presenter reports it has. MatchSummary2 loads the fixture and calls back into
 * onDataLoaded. That method fills in missing ids, rebuilds the list of tab type codes in tabTypes,
 * and rebuilds the adapter with EmptyStateFragment placeholders; a real fragment is swapped in
 * only for the selected page, and for other pages when the user first reaches them. tabTypes and
 * the adapter must stay in the same order, because adapter positions are turned into tab types by
 * index. Refresh depends on the selected tab and a live window: the summary tab uses
 * setAutoRefresh, while the news and media tabs poll a fixture score summary through a Handler,
 * and events on the Otto bus from CricketApp.getTracker() report a match going live or being
 * abandoned.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.FixtureSummary;
import au.com.belnebex.components.matchday.ui.MatchDayActivity;
import au.com.belnebex.components.matchday.ui.view.MatchDayTabPageIndicator;
import androidx.appcompat.app.ActionBar;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.view.DomainSponsorView;
import au.com.belnebex.ui.view.OMViewPager;
import au.com.belnebex.util.AppUtils;

import app.core.AnalyticsTracker;
import app.core.AnalyticsTracker2;
import app.fixture.FixtureDisplay;
import app.match.FixtureSummaryLoader;
import app.match.MatchSummary;
import app.match.MatchSummary2;
import app.matchday.MatchDayManager;
import app.ui.adapters.ArticleTabPagerAdapter;

import loader.ArticleListener;
import errors.ErrorCallback;

import app.config.SectionType;

import tracing.Analytics2;

import au.com.belnebex.ui.helper.ViewFinder;

import com.squareup.otto.Subscribe;

import au.com.belnebex.util.NetworkUtils;

import listeners.VisibilityListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the summary tab's action listener; onPrimaryAction and onSecondaryAction from that
 * listener jump to the scorecard and highlights tabs.
 */
public class MatchDetailFragment extends BaseListFragment implements ArticleListener, MatchSummaryFragment.MatchSummaryActionListener {
    /**
     * Created once in loadData with the ids known at that moment and kept for the fragment's life.
     * Most methods read the fixture through presenter.getMatchInfo() and return early or show no
     * data when it is null.
     */
    protected MatchSummary2 presenter;

    /**
     * Posted on the bus by onDataLoaded when a live match's inning number changes after the first
     * load; inning carries the new number.
     */
    public static class InningChangeEvent {
        public int inning;
        public InningChangeEvent(int inning) { this.inning = inning; }
    }

    /**
     * Tab type codes stored in tabTypes. onCreateContentView also uses them as insertion
     * positions, which works only because they run 0 to 8 without gaps, so the starting list's
     * index equals its code.
     */
    private static final byte SUMMARY = 0;
    private static final byte SCORECARD = 1;
    private static final byte STATS = 2;
    private static final byte LIVEBLOG = 3;
    private static final byte COMMENTARY = 4;
    private static final byte NEWS = 5;
    private static final byte VIDEOS = 6;
    private static final byte HIGHLIGHTS = 7;
    /**
     * EMPTY ends the full tab list, but rebuildTabs never adds an adapter page for it, and
     * createTabFragment returns null for it.
     */
    private static final byte EMPTY = 8;

    /**
     * Maps each adapter position to a tab type, so entry i describes page i. buildTabList and
     * rebuildTabs must produce the same order, and rebuildTabs removes STATS here for completed
     * matches so later entries shift down along with their pages.
     */
    private final List<Byte> tabTypes = new ArrayList<>();

    /**
     * Score line from the presenter or from the latest polled summary, used as the toolbar title
     * on pages other than the first.
     */
    private String scoreSummary;
    private String summaryTitle;

    private ArticleTabPagerAdapter tabAdapter;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms; a match whose start is less than this far away counts as
     * inside the live window in isLiveWindowOpen.
     */
    private final long liveWindowMs = 30 * 60 * 1000L;

    private OMViewPager viewPager;
    private MatchDayTabPageIndicator tabIndicator;

    private String competitionId;
    private String fixtureId;
    private String matchUrl;
    private String matchId;
    private String statusSlug;
    /**
     * Null until the first onDataLoaded, so the first load always counts as a status change and
     * builds the tabs.
     */
    private FixtureDisplay.MatchStatus matchPhase;

    /**
     * Adapter position of the current page. It is restored from saved state or arguments, updated
     * on every page change, and read by refreshData and onSummaryUpdated through getTabType.
     */
    private int selectedTab=0;
    private ViewFinder viewHelper;
    /**
     * When true, the next rebuildTabs swaps a real fragment into selectedTab, moves the pager
     * there, then clears the flag. It is set on a status change after the first load, on
     * abandonment, and on a configuration change while page 0 is showing.
     */
    private boolean resetTabsPending;
    /**
     * True until the end of the first onDataLoaded, and set again when the match goes live. That
     * next load then repeats first-load work: the loading indicator, tab 0 tracking, share link
     * setup and the inning baseline.
     */
    private boolean firstLoad;
    private String matchName = "";
    private boolean matchPostponed;
    private boolean matchAbandoned;

    /**
     * Inning number seen at the last check; a LIVE match whose presenter reports a different
     * number posts an InningChangeEvent.
     */
    private int currentInning;

    /**
     * Built lazily on the first poll with the fixtureId of that moment, then reused for every
     * later poll.
     */
    private FixtureSummaryLoader scorePoller;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. Poll ticks are queued on it, and cancelPolling clears everything it
     * holds.
     */
    private Handler handler = new Handler() ;
    /**
     * Delay between a live score summary arriving and the next request on the news and media tabs.
     */
    private final long pollIntervalMs = 30_000L;

    private boolean isFromMatches;
    private boolean isForScoreCard;

    private String liveBlogUrl;

    /**
     * Shows or hides the host's action bar.
     */
    private void setToolbarEnabled(boolean enabled) {
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here. A null action bar is ignored.
        ActionBar actionBar = ((BaseActivity) getActivity()).getToolbarActionBar();
        if (actionBar != null) {
            if (enabled) actionBar.show(); else actionBar.hide();
        }
    }

    /**
     * Shows the up arrow in the host's action bar.
     */
    private void setBackEnabled(boolean enabled) {
        // Same host requirement as setToolbarEnabled; with a null action bar the up arrow is left
        // unchanged.
        ActionBar actionBar = ((BaseActivity) getActivity()).getToolbarActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Registers on the event bus for onMatchStatusChange and onMatchAbandoned. onDestroyView
        // unregisters, so the two calls stay paired for each view.
        CricketApp.getTracker().register(this);
        setSponsor(CricketApp.getSponsorItem(SectionType.SectionKey.MATCH_CENTRE));
        ((BaseActivity) getActivity()).onOrientationChanged(false);
        View root = inflater.inflate(R.layout.fragment_matchdetail, null);
        viewHelper = new ViewFinder(root);

        setToolbarEnabled(true);
        setBackEnabled(true);

        // Starts with all nine types in code order, and onDataLoaded replaces this once the
        // fixture is known. Clearing first keeps a recreated view from appending a second set.
        tabTypes.clear();
        tabTypes.add(SUMMARY, SUMMARY);
        tabTypes.add(SCORECARD, SCORECARD);
        tabTypes.add(STATS, STATS);
        tabTypes.add(LIVEBLOG, LIVEBLOG);
        tabTypes.add(COMMENTARY, COMMENTARY);
        tabTypes.add(NEWS, NEWS);
        tabTypes.add(VIDEOS, VIDEOS);
        tabTypes.add(HIGHLIGHTS, HIGHLIGHTS);
        tabTypes.add(EMPTY, EMPTY);

        // Stopped in onDataLoaded, after each load arrives.
        Analytics2.startTrace("match_summary_load")  ;
        // Grab the parameters
        Bundle extras = getArguments();
        // getArguments() must be non-null. Missing ids default to "" and are filled from the
        // fixture in onDataLoaded.
        competitionId = extras.getString("competitionId", "");
        fixtureId = extras.getString("fixtureId", "");
        matchUrl = extras.getString("matchUrl", "");
        matchPostponed =  extras.getBoolean("matchPostponed", false);
        matchId = extras.getString("matchId", "");
        // matchName has no default, so it stays null when the argument is absent until
        // onDataLoaded sets it from the fixture.
        matchName = getArguments().getString("matchName");
        // Defaults to true and is forwarded to the summary, scorecard and commentary tabs.
        isFromMatches = getArguments().getBoolean("isFromMatches",true);
        isForScoreCard = getArguments().getBoolean("isForScoreCard",false);
        // A non-empty liveBlogURL makes every onDataLoaded select the live blog tab when the
        // fixture has one.
        liveBlogUrl = extras.getString("liveBlogURL", "");
        // Set up the adapter
        tabAdapter = new ArticleTabPagerAdapter(getActivity(), getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (OMViewPager) root.findViewById(R.id.viewpager_right);
        viewPager.setAdapter(tabAdapter);
        // Keeps up to three pages on each side alive at first; rebuildTabs lowers this to one.
        viewPager.setOffscreenPageLimit(3);

        tabIndicator = (MatchDayTabPageIndicator) root.findViewById(R.id.indicator_right);
        // Clear any default click listener
        tabIndicator.setMoreClickListener(null);
        tabIndicator.setSelectorColor(CricketApp.getSdkHelper().getPrimaryColor());
        tabIndicator.setOutlineUnselectVisibility(View.GONE);
        // Links the indicator to the pager so tab taps and swipes stay in step.
        tabIndicator.setViewPager(viewPager);

        // A saved position wins over the defaultTab argument. defaultTab is used only when greater
        // than 0, so 0 or a missing value keeps the summary page.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("selected tab right", 0);
        } else {
            int defaultTab = extras.getInt("defaultTab");
            if(defaultTab > 0)
                selectedTab = defaultTab;
        }
        firstLoad = true;

        // Checked after the restore, so isForScoreCard forces position 1 even over a saved
        // position. Position 1 is the scorecard only when the tab list has one there.
        if(isForScoreCard) {
            selectedTab = 1;
        }

        // Logs the summary screen with the ids from the arguments, which may still be empty at
        // this point.
        AnalyticsTracker.logScreenView(getContext(), "summary", "app/matches/live/" + competitionId +"/" +fixtureId +"/summary");
        return root;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // matchName is still the argument value here; onDataLoaded replaces the title once the
        // fixture loads.
        getToolbar().setTitle(matchName);
    }

    @Override
    public void loadData(Context context) {
        // The loading indicator shows only on the first load or after the match goes live; later
        // loads pass false.
        setLoading(firstLoad);

        if (null == presenter) {
            // Built once with fixtureId and matchId as they are now; ids filled in later by
            // onDataLoaded are not passed to it.
            presenter = new MatchSummary2(getActivity(), this, this, fixtureId, matchId);
        }

        // The presenter's results arrive through onDataLoaded.
        attachPresenter(presenter);
    }

    @Override
    public void onDataLoaded() {
        setLoading(false);
        // Without a fixture no tabs can be built, so the empty state is shown and nothing else
        // runs.
        if (presenter == null || presenter.getMatchInfo() == null) {
            showNoData();
            return;
        }

        showContent();
        // Hands the presenter to a MatchDetailActivity host that is not finishing; other hosts
        // skip this step.
        if (getActivity() instanceof MatchDetailActivity && !getActivity().isFinishing()) {
            ((MatchDetailActivity) getActivity()).setCurrentView(presenter);
        }
        FixtureDisplay fixture = presenter.getMatchInfo();


        // Ids passed as "" in the arguments are taken from the loaded fixture here, before any tab
        // fragment or analytics path is built from them.
        if (TextUtils.isEmpty(fixtureId)) {
            fixtureId = fixture.getFixtureId();
        }
        if (TextUtils.isEmpty(competitionId)) {
            competitionId = fixture.getFixtureCompetitionId();
        }

        // Runs before matchPhase is updated below, so buildTabList sees a status change on the
        // first load and whenever the status moves.
        buildTabList(fixture, false);

        // Update the match title

        matchName = fixture.getFixtureName();
        // Falls back to the short team names, so short names X and Y give "X v Y".
        if (TextUtils.isEmpty(matchName)) {
            matchName = fixture.getHomeTeamShortName() + " v " + fixture.getAwayTeamShortName();
        }

        // With userDriven false this only sets auto refresh for a live summary tab. It never
        // reloads or starts polling, because both happen only for user-driven calls.
        refreshData(false);

        summaryTitle = matchName;
        // Page 0 shows the match name; any other page shows this score line.
        scoreSummary = presenter.getTitleScore();

        updateActivityTitle();

        if(viewPager.getCurrentItem()!=0) {
            getToolbar().setTitle(scoreSummary);
        }

        // Kept for the screen ids built in onMatchDayClick and trackHighlights.
        statusSlug = fixture.getStatusText();

        // A status change rebuilds the adapter. After the first load it also sets
        // resetTabsPending, so rebuildTabs re-creates the selected page and moves back to it.
        if (matchPhase != fixture.getMatchStatus()) {
            matchPhase = fixture.getMatchStatus();

            if (!firstLoad) {
                resetTabsPending = true;
            }
            rebuildTabs(fixture);

        }

        if (firstLoad) {
            // Tracks tab 0 analytics and sets sponsor visibility on the first load only, whichever
            // page selectedTab restored.
            onTabSelected(0, viewPager);
            setupShareClick();
            // Baseline for inning change detection.
            currentInning = presenter.getInningNumber();
        }

        // Requires a previous load: while firstLoad is true the baseline was just set, so no event
        // is posted for the inning the user arrives in.
        if(!firstLoad && matchPhase == FixtureDisplay.MatchStatus.LIVE && currentInning != presenter.getInningNumber())
        {
            currentInning =  presenter.getInningNumber();
            // Bus subscribers receive the new inning number.
            CricketApp.getTracker().post(new InningChangeEvent(currentInning));
            AppUtils.trackScreen("Inning Change shooted");
        }

        firstLoad = false;
        Analytics2.stopTrace()  ;
        // open the live blog tab when a live blog url was passed in.
        if(!TextUtils.isEmpty(liveBlogUrl) && presenter.getMatchInfo().getFixture().hasLiveBlog)
        {
            // Matches by the localized tab title, so selectTabByName does nothing when the live
            // blog tab is absent.
            selectTabByName(getString(R.string.matchdetail_tab_liveblog));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Refreshes the pages for the new configuration; pager swiping and the action bar then
        // follow orientation and are enabled in portrait only.
        tabAdapter.notifyDataSetChanged();
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        setTabLayoutVisible(portrait);
        ((BaseActivity) getActivity()).setActionBarVisible(portrait);
        viewPager.setSwipeable(portrait);

        // On page 0, the next rebuildTabs will re-create the selected page and move to it.
        if (viewPager.getCurrentItem() == 0) {
            resetTabsPending = true;
        }

        // Overlay colour
        if (!NetworkUtils.isConnected(getActivity()) && getActivity() instanceof MatchDetailActivity) {
            ((MatchDetailActivity) getActivity()).setOverlayColor(CricketApp.getSdkHelper().getPrimaryColor());
        }
    }

    /**
     * Chooses refresh behaviour from the selected tab type and isLiveWindowOpen, cancelling any
     * existing poll chain first so that only the newly chosen mode runs. For example, during a
     * live match, swiping to News starts polling and turns auto refresh off; swiping on to Stats
     * cancels polling and leaves auto refresh off.
     */
    private void refreshData(boolean userDriven) {
        boolean liveWindow =   isLiveWindowOpen();
        cancelPolling();
        int selectedType = getTabType(selectedTab);

        // 0 is SUMMARY.
        if(selectedType==0 && liveWindow) //Current Tab is summary and match is live
        {
            if(userDriven) {
                // A user-driven return to the summary reloads through the presenter at once rather
                // than waiting for the next auto refresh.
                loadData(getActivity());
            }
            setAutoRefresh(true);
        }
        else if (liveWindow && (selectedType == NEWS || selectedType == VIDEOS)) //selected tab is News or Video and Match is live
        {
            if(userDriven){
                // Starts the poll chain; onSummaryUpdated keeps it going only while the summary
                // says the match is live.
                startScorePolling();
                 }
            setAutoRefresh(false);
        }
        else { // any other tab, or the match is outside the live window
            setAutoRefresh(false);
        }
    }

    /**
     * Builds the real fragment for an adapter position, fills its arguments from the fixture and
     * the ids, and logs a screen view for that tab. Returns null when the presenter or its fixture
     * is missing or when the position maps to EMPTY. An out-of-range position maps to SUMMARY
     * through getTabType.
     */
    private Fragment createTabFragment(int position) {
        if(presenter != null) {
            FixtureDisplay f = presenter.getMatchInfo();
            if(f == null) return null;

            // Stays null unless the match is upcoming, so the tabs receive a start time only
            // before the match.
            String scheduleTime = null;
            if(f.isUpcoming()) {
                scheduleTime = f.formatDate("dd MMM yyyy 'at' h:mma");
                // Only an uppercase "AT" is rewritten to "at"; the rest of the formatted date is
                // left as formatDate returned it.
                scheduleTime = scheduleTime.replace("AT", "at");
            }

            Fragment fragment;
            switch (getTabType(position)) {
                // HIGHLIGHTS and STATS return directly; every other handled case breaks to the
                // shared return below.
                case HIGHLIGHTS:
                    HighlightsFragment highlightsFragment = new HighlightsFragment();
                    fragment = highlightsFragment;
                    if (fragment.getArguments() == null)
                        fragment.setArguments(new Bundle());

                    fragment.getArguments().putString("competitionId", competitionId);
                    fragment.getArguments().putString("fixtureId", fixtureId);
                    // Keys must match what the receiving fragment reads; this status key is shared
                    // by the highlights, summary and stats tabs.
                    fragment.getArguments().putString("matchStaus", f.getStatusText());
                    fragment.getArguments().putBoolean("matchIsLive", presenter.getMatchInfo().isLive() );
                    fragment.getArguments().putString("matchStartTime", scheduleTime);
                    fragment.getArguments().putBoolean("hasVideoReplayFeature", presenter.getMatchInfo().hasVideoReplays());
                    fragment.getArguments().putInt("current_inning",  presenter.getInningNumber());

                    // Each created tab logs here when its fragment is built, separately from the
                    // view-time tracking in onTabSelected.
                    getNavigator().logMatchScreenView(getActivity(), "/matches/match/highlights", f.getCompetitionName(), f.getFixtureName(), f.getFixtureCompetitionId() + "_" + f.getFixtureId(), f.getMatchStatus().name());
                    AnalyticsTracker.logScreenView(getContext(), "highlights", "app/matches/live/" + competitionId +"/" +fixtureId +"/highlights");
                    return highlightsFragment;
                case SUMMARY:
                    MatchSummaryFragment summaryFragment = new MatchSummaryFragment();
                    fragment = summaryFragment;
                    // The summary tab reports its primary and secondary actions back to this
                    // fragment.
                    summaryFragment.setActionListener(this);
                    if (fragment.getArguments() == null)
                        fragment.setArguments(new Bundle());

                    fragment.getArguments().putString("fixtureId", fixtureId);
                    fragment.getArguments().putString("competitionId", competitionId);
                    fragment.getArguments().putBoolean("isFromMatches", isFromMatches);
                    fragment.getArguments().putString("matchName", f.getFixtureName());
                    fragment.getArguments().putString("matchStaus", f.getStatusText());
                    fragment.getArguments() .putBoolean("hasVideoReplayFeature", presenter.getMatchInfo().hasVideoReplays());
                    // matchType is added only when the fixture has a game type, so the receiving
                    // tab must allow it to be absent.
                    if (!TextUtils.isEmpty(f.getGameType())) {
                        fragment.getArguments().putString("matchType", f.getGameType());
                    }

                    getNavigator().logMatchScreenView(getActivity(), "/matches/match/summary", f.getCompetitionName(), f.getFixtureName(), f.getFixtureCompetitionId() + "_" + f.getFixtureId(), f.getMatchStatus().name());
                    AnalyticsTracker.logScreenView(getContext(), "summary ", "app/matches/live/" + competitionId +"/" +fixtureId +"/summary");
                    fragment = summaryFragment;
                    break;
                case SCORECARD:
                    fragment = new ScorecardFragment();
                    if (fragment.getArguments() == null)
                        fragment.setArguments(new Bundle());

                    fragment.getArguments().putString("competitionId", competitionId);
                    fragment.getArguments().putString("fixtureId", fixtureId);
                    fragment.getArguments().putString("matchStartTime", scheduleTime);
                    fragment.getArguments().putBoolean("isFromMatches", isFromMatches);
                    fragment.getArguments().putBoolean("matchIsLive", presenter.getMatchInfo().isLive() );
                    // Team names are in home, away order, and the two colour keys below follow the
                    // same pairing.
                    fragment.getArguments().putStringArray("key_teams", new String[] {f.getHomeTeamShortName(), f.getAwayTeamShortName()});
                    fragment.getArguments().putBoolean("key_video_replay", presenter.getMatchInfo().hasVideoReplays());
                    fragment.getArguments().putInt("key_home_team_color", presenter.getMatchInfo().getHomeTeamColor());
                    fragment.getArguments().putInt("key_away_team_color", presenter.getMatchInfo().getAwayTeamColor());

                    if (!TextUtils.isEmpty(f.getGameType())) {
                        fragment.getArguments().putString("key_match_type", f.getGameType());
                    }

                    getNavigator().logMatchScreenView(getActivity(), "/matches/match/scorecard", f.getCompetitionName(), f.getFixtureName(), f.getFixtureCompetitionId() + "_" + f.getFixtureId(), f.getMatchStatus().name());
                    AnalyticsTracker.logScreenView(getContext(), "scorecard", "app/matches/live/" + competitionId +"/" +fixtureId +"/scorecard");
                    break;
                case COMMENTARY:
                    fragment = new CommentaryFragment();
                    if (fragment.getArguments() == null)
                        fragment.setArguments(new Bundle());

                    fragment.getArguments().putString("competitionId", competitionId);
                    fragment.getArguments().putString("fixtureId", fixtureId);
                    fragment.getArguments().putString("matchStartTime", scheduleTime);
                    fragment.getArguments().putBoolean("isFromMatches", isFromMatches);
                    fragment.getArguments().putBoolean("matchIsLive", presenter.getMatchInfo().isLive() );
                    // Pre-commentary is requested for an upcoming or abandoned match, and only
                    // when the presenter has commentary.
                    fragment.getArguments().putBoolean("key_pre_commentary", (presenter.getMatchInfo().isUpcoming() || matchAbandoned) && presenter.hasCommentary());
                    // Picks the away team's short name when isAwayBatting is true and the home
                    // team's otherwise.
                    fragment.getArguments().putString("battingTeamName", presenter.getMatchInfo().isAwayBatting() ? presenter.getMatchInfo().getAwayTeamShortName() : presenter.getMatchInfo().getHomeTeamShortName());
                    fragment.getArguments() .putBoolean("hasVideoReplayFeature", presenter.getMatchInfo().hasVideoReplays());
                    if (!TextUtils.isEmpty(f.getGameType()))
                    {
                        fragment.getArguments().putString("matchType", f.getGameType());
                    }
                    Bundle color = new Bundle();

                    if(presenter.getMatchInfo().getHomeTeamId()!=0)
                        color.putInt(""+presenter.getMatchInfo().getHomeTeamId(), presenter.getMatchInfo().getHomeTeamColor());
                    if(presenter.getMatchInfo().getAwayTeamId()!=0)
                        color.putInt(""+presenter.getMatchInfo().getAwayTeamId(), presenter.getMatchInfo().getAwayTeamColor());

                    getNavigator().logMatchScreenView(getActivity(), "/matches/match/commentary", f.getCompetitionName(), f.getFixtureName(), f.getFixtureCompetitionId() + "_" + f.getFixtureId(), f.getMatchStatus().name());
                    AnalyticsTracker.logScreenView(getContext(), "commentary", "app/matches/live/" + competitionId +"/" +fixtureId +"/commentary");
                    break;
                case NEWS:
                    fragment = new NewsListFragment();
                    if (fragment.getArguments() == null)
                        fragment.setArguments(new Bundle());

                    fragment.getArguments().putString("competitionId", competitionId);
                    fragment.getArguments().putBoolean("seriesTabNews", false);
                    // matchPostponed comes only from the arguments; nothing here updates it.
                    fragment.getArguments().putBoolean("matchPostponed", matchPostponed);
                    fragment.getArguments().putString("fixtureId", fixtureId);
                    fragment.getArguments().putString("matchStartTime", scheduleTime);
                    getNavigator().logMatchScreenView(getActivity(), "/matches/match/news", f.getCompetitionName(), f.getFixtureName(), f.getFixtureCompetitionId() + "_" + f.getFixtureId(), f.getMatchStatus().name());
                       AnalyticsTracker.logScreenView(getContext(), "match-news", "app/matches/live/" + competitionId + "/" + fixtureId + "/match-news");
                    break;
                case VIDEOS:
                    fragment = new MatchVideosFragment();
                    if (fragment.getArguments() == null)
                        fragment.setArguments(new Bundle());

                    fragment.getArguments().putString("competitionId", competitionId);
                    fragment.getArguments().putString("fixtureId", fixtureId);
                    fragment.getArguments().putBoolean("matchPostponed", matchPostponed);
                    fragment.getArguments().putString("matchStartTime", scheduleTime);
                    fragment.getArguments().putBoolean("seriesTabVedios", false);
                    getNavigator().logMatchScreenView(getActivity(), "/matches/match/video", f.getCompetitionName(), f.getFixtureName(), f.getFixtureCompetitionId() + "_" + f.getFixtureId(), f.getMatchStatus().name());
                    AnalyticsTracker.logScreenView(getContext(), "match-videos", "app/matches/live/" + competitionId +"/" +fixtureId +"/match-videos");
                    break;
                case LIVEBLOG:
                    fragment = new LiveBlogFragment();
                    if (fragment.getArguments() == null)
                        fragment.setArguments(new Bundle());

                    // The live blog tab receives only the fixture id and logs no AnalyticsTracker
                    // screen view.
                    fragment.getArguments().putString("fixtureId", fixtureId);
                    getNavigator().logMatchScreenView(getActivity(), "/matches/match/live-blog", f.getCompetitionName(), f.getFixtureName(), f.getFixtureCompetitionId() + "_" + f.getFixtureId(), f.getMatchStatus().name());
                    break;
                case STATS:
                    StatsFragment statsFragment = new StatsFragment();
                    fragment = statsFragment;
                    if (fragment.getArguments() == null)
                        fragment.setArguments(new Bundle());

                    fragment.getArguments().putString("fixtureId", fixtureId);
                    fragment.getArguments().putString("competitionId", competitionId);
                    fragment.getArguments().putString("matchName", f.getFixtureName());
                    fragment.getArguments().putString("matchStaus", f.getStatusText());
                    getNavigator().logMatchScreenView(getActivity(), "/matches/match/graphs", f.getCompetitionName(), f.getFixtureName(), f.getFixtureCompetitionId() + "_" + f.getFixtureId(), f.getMatchStatus().name());
                    AnalyticsTracker.logScreenView(getContext(), "stats", "app/matches/live/" + competitionId +"/" +fixtureId +"/stats");
                    return fragment;
                default:
                    return null;
            }
            return fragment;
        }
        return null;
    }

    /**
     * Out-of-range positions fall back to SUMMARY instead of throwing; for example, position 8 on
     * a five-entry upcoming list reads as SUMMARY.
     */
    private int getTabType(int index) {
        if (tabTypes.size() > index) {
            return tabTypes.get(index);
        } else {
            return SUMMARY;
        }
    }

    /**
     * Returns the first position holding the type, or 0 when it is absent, so callers land on the
     * summary page when a tab is missing.
     */
    private int indexOfTabType(byte type) {
        if (tabTypes.size() > 0) {
            int i = 0;
            for (Byte b : tabTypes) {
                if (b == type) {
                    return i;
                }
                i++;
            }
        }
        return 0;
    }

    /**
     * Any status other than COMPLETED or UPCOMING, including null, is reported as live.
     */
    private String getScoresFixturesPath(FixtureDisplay fixtureDisplay) {
        // pre-match, post-match, live
        if(fixtureDisplay.getMatchStatus() == FixtureDisplay.MatchStatus.COMPLETED) {
            return "app/scores-fixtures/post-match";
        }
        else if(fixtureDisplay.getMatchStatus() == FixtureDisplay.MatchStatus.UPCOMING) {
            return "app/scores-fixtures/pre-match";
        }
        return "app/scores-fixtures/live";
    }

    /**
     * Only a page still holding its EmptyStateFragment placeholder is replaced, so returning to a
     * page that is already built keeps its fragment.
     */
    private void replaceTabFragment(int index) {
        if (tabAdapter.getCount() > index && tabAdapter.getItem(index) instanceof EmptyStateFragment) {
            tabAdapter.replaceFragment(index, createTabFragment(index));
            tabAdapter.notifyDataSetChanged();
            tabIndicator.populateTabs();
        }
    }

    /**
     * Shows the sponsor only on the summary tab, and only when a match-centre sponsor is
     * configured. It then sends the per-status analytics for the tab type; LIVEBLOG, STATS and
     * EMPTY send none. The presenter must already exist.
     */
    private void onTabSelected(int position, ViewPager viewPager) {
        int tabType =  getTabType(position);
        if( tabType== SUMMARY) {
            boolean hasMatchCentreSponsor = CricketApp.getSponsorItem(SectionType.SectionKey.MATCH_CENTRE) != null;
            setSponsorVisible(hasMatchCentreSponsor);
        } else {
            setSponsorVisible(false);
        }
        String title = viewPager.getAdapter().getPageTitle(position).toString();
        FixtureDisplay f = presenter.getMatchInfo();
        String where = getScoresFixturesPath(f);
        if (tabType == SUMMARY) {
            trackSummary(f);
        } else if (tabType == SCORECARD) {
            trackScorecard(f);
        } else if (tabType == HIGHLIGHTS) {
            trackHighlights(f);
        } else if (tabType == NEWS) {
            trackNews(f);
        } else if (tabType == VIDEOS ) {
            trackVideo(f);
        } else if (tabType == COMMENTARY) {
            trackCommentary(f);
        }
    }

    // Forces portrait orientation unless the page at position 1 is selected.
    private void lockPortraitForTab(int position) {
        // position is an adapter index, not a tab type, so which tab escapes the lock depends on
        // the current tab list. A detached or finishing host is left alone.
        if (position == 1) return;
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setupShareClick() {
        // A null game day id makes equalsIgnoreCase return false, so the link is cleared.
        String currentId = MatchDayManager.getInstance().getGamedayId();
        boolean showShareClick = fixtureId.equalsIgnoreCase(currentId);

        // Link to the match day screen if this is the current game
        if (showShareClick) {
            // The indicator's more control then finishes this screen and opens match day.
            tabIndicator.setMoreClickListener(view -> onMatchDayClick(view));
        } else {
            tabIndicator.setMoreClickListener(null);
        }
    }

    /**
     * Replaces every page with a placeholder in tabTypes order for the status, and re-installs the
     * page change listener. On the first load or a pending reset it also builds the real fragment
     * for selectedTab. Returns at once when no activity is attached.
     */
    private void rebuildTabs(FixtureDisplay match) {
        if(getActivity()==null)
            return;
        viewPager.setOffscreenPageLimit(1);
        // Create the tabs
        tabAdapter.clearTabs();
        // Upcoming matches get no scorecard, stats or highlights pages.
        if (match.getMatchStatus() == FixtureDisplay.MatchStatus.UPCOMING) {
            if(hasTab(SUMMARY)) {
                tabAdapter.addTab(R.string.matchdetail_tab_summary, new EmptyStateFragment());
            }
            if(hasTab(LIVEBLOG)) {
                tabAdapter.addTab(R.string.matchdetail_tab_liveblog, new EmptyStateFragment());
            }
            if(hasTab(COMMENTARY)) {
                tabAdapter.addTab(R.string.matchdetail_tab_commentary, new EmptyStateFragment());
            }
            if(hasTab(NEWS)) {
                tabAdapter.addTab(R.string.matchdetail_tab_news, new EmptyStateFragment());
            }
            if(hasTab(VIDEOS)) {
                tabAdapter.addTab(R.string.matchdetail_tab_media, new EmptyStateFragment());
            }
        } else {
            if(hasTab(SUMMARY)) {
                tabAdapter.addTab(R.string.matchdetail_tab_summary, new EmptyStateFragment());
            }
            if(hasTab(SCORECARD))
            {
                tabAdapter.addTab(R.string.matchdetail_tab_scorecard, new EmptyStateFragment());
            }
            // Stats appears only before completion. For a completed match its type is dropped from
            // tabTypes so the later types line up with their pages; for example, SUMMARY,
            // SCORECARD, STATS, NEWS becomes SUMMARY, SCORECARD, NEWS, and page 2 then maps to
            // NEWS.
            if (!match.isCompleted())
            {
                if(hasTab(STATS)){
                    tabAdapter.addTab(R.string.matchdetail_tab_stats , new EmptyStateFragment());
                }
            }
            else {
                tabTypes.remove(Byte.valueOf(STATS));
            }
            if(hasTab(LIVEBLOG)){
                tabAdapter.addTab(R.string.matchdetail_tab_liveblog, new EmptyStateFragment());
            }
            if(hasTab(COMMENTARY)){
                tabAdapter.addTab(R.string.matchdetail_tab_commentary, new EmptyStateFragment());
            }
            if(hasTab(NEWS)){
                tabAdapter.addTab(R.string.matchdetail_tab_news, new EmptyStateFragment());
            }
            if(hasTab(VIDEOS)){
                tabAdapter.addTab(R.string.matchdetail_tab_media, new EmptyStateFragment());
            }
            if(hasTab(HIGHLIGHTS)){
                tabAdapter.addTab(R.string.matchdetail_tab_highlights, new EmptyStateFragment());
            }

        }
        tabAdapter.notifyDataSetChanged();
        tabIndicator.populateTabs();

        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ignores page events after the fragment has detached.
                if(getActivity() == null) return;
                // Passing -1 first tells every VisibilityListener page it is hidden; the later
                // call marks only the new page visible.
                updateFragmentTitles(-1);
                getToolbar().setTitle(matchName);
                // Swaps in the real fragment the first time a page is reached.
                replaceTabFragment(position);
                onTabSelected(position, viewPager);
                updateFragmentTitles(position);
                selectedTab = position;
                // userDriven is true here, so a live summary reloads at once and a live news or
                // media page starts polling.
                refreshData(true);
                lockPortraitForTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Only the selected page is built eagerly; the rest stay placeholders until onPageSelected
        // reaches them. For example, on a nine-entry full list a selectedTab of 8 maps to EMPTY,
        // so createTabFragment returns null and the pager falls back to the summary page.
        if (firstLoad || resetTabsPending) {
            Fragment tabFragment = createTabFragment(selectedTab);
            if(tabFragment == null) {
                selectedTab = 0;
                tabFragment = createTabFragment(selectedTab);
            }
            // Replaces the placeholder at selectedTab and refreshes the adapter and indicator
            // before moving the pager there.
            tabAdapter.replaceFragment(selectedTab, tabFragment);
            tabAdapter.notifyDataSetChanged();
            tabIndicator.populateTabs();
            viewPager.setCurrentItem(selectedTab);
            if (resetTabsPending) {
                resetTabsPending = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the pager's position under the key that onCreateContentView reads back.
        outState.putInt("selected tab right", viewPager.getCurrentItem());
    }

    @Subscribe
    public void onMatchStatusChange(MatchSummary.MatchStatus matchStatus) {
        // Going live turns on auto refresh at once and makes the next onDataLoaded repeat the
        // first-load steps.
        if (matchStatus != null && matchStatus == MatchSummary.MatchStatus.LIVE) {
            firstLoad = true;
            setAutoRefresh(true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Drops the filter item before the base class prepares the menu.
        menu.removeItem(R.id.filter);
        super.onPrepareOptionsMenu(menu);
    }

    public static class TabIndexEvent {

        public int index;

        public TabIndexEvent(int tabIndex) {
            this.index = tabIndex;
        }
    }

    @Subscribe
    public void onMatchAbandoned(MatchSummaryFragment.RefreshEvent event) {
        // Acts only on the first RefreshEvent that arrives with a loaded fixture; later events
        // return early because matchAbandoned stays true.
        if (matchAbandoned || presenter == null || presenter.getMatchInfo() == null) return;
        matchAbandoned = true;
        // Forces buildTabList past its status check, and makes rebuildTabs re-create and reselect
        // the current page. With matchAbandoned set, the commentary tab can now request
        // pre-commentary.
        resetTabsPending = true;

        tabTypes.clear();
        buildTabList(presenter.getMatchInfo(), true);
        rebuildTabs(presenter.getMatchInfo());
    }


    @Override
    public void onStart() {
        super.onStart();

        // Fills the top sponsor bar each time the fragment starts.
        viewHelper.find(R.id.sponsor_top_bar).as(DomainSponsorView.class).showSponsor(CricketApp.getInstance().getSponsoredItems(), "matchdetail");
    }

    @Override
    public void onDestroy() {
        // Cancel any pending polls
        cancelPolling();
        // Pending poll ticks are removed first so none fire after destruction.
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateContentView, so bus events stop once the view is
        // gone.
        CricketApp.getTracker().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPrimaryAction() {
        // Falls back to page 0 when there is no scorecard tab, because indexOfTabType returns 0
        // for a missing type.
        selectedTab = indexOfTabType(SCORECARD);

        if(viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > selectedTab)
        {
            // Both pager and indicator are moved so they agree.
            viewPager.setCurrentItem(selectedTab);
            tabIndicator.setCurrentItem(selectedTab);
        }
    }

    @Override
    public void onSecondaryAction() {
        // Same fallback: without a highlights tab this selects the summary page.
        selectedTab = indexOfTabType(HIGHLIGHTS);
        if(viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > selectedTab)
        {
            viewPager.setCurrentItem(selectedTab);
            tabIndicator.setCurrentItem(selectedTab);
        }
    }

    // Selects the tab with the given title.
    public void selectTabByName(String tabName) {
        // Does nothing before the view is created or when no tab has that title.
        if (tabIndicator != null && tabAdapter != null) {
            int position = tabAdapter.indexOfTitle(tabName);
            if (position >= 0) {
                tabIndicator.setCurrentItem(position);
            }
        }
    }

    /**
     * Notifies VisibilityListener pages of the selected index, with -1 meaning none. The title
     * test sets scoreSummary whenever the adapter has a page: index 0 matches at i == 0, and any
     * other index passes the second test for every i.
     */
    private void updateFragmentTitles(int selectedIndex) {
       if(tabAdapter == null || !isAdded()) return;
        // Iterate over the adapter's fragments
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            Fragment fragment = tabAdapter.getItem(i);

            if (fragment instanceof VisibilityListener) {
                ((VisibilityListener) fragment).onVisibilityChanged(i == selectedIndex);
            }

            if(i == selectedIndex || selectedIndex != 0) {
               getToolbar().setTitle(scoreSummary);
            }
        }
    }

    /**
     * Passes both titles to a MatchDetailActivity host and picks the toolbar title by page:
     * summaryTitle on page 0 and scoreSummary elsewhere. Other hosts get no update.
     */
    private void updateActivityTitle() {
        if (getActivity() != null && getActivity() instanceof MatchDetailActivity && !getActivity().isFinishing()) {
            ((MatchDetailActivity) getActivity()).setTeamNames(summaryTitle, scoreSummary);
            if(viewPager.getCurrentItem()!=0) {
                getToolbar().setTitle(scoreSummary);
            } else {
                getToolbar().setTitle(summaryTitle);
            }
        }
    }

    // Opens the match day screen for the current game
    private void onMatchDayClick(View v) {
        // The current screen is finished before match day is started with the fragment's context.
        getActivity().finish();
        MatchDayActivity.startWithSelectedFixture(getContext());

        if (!TextUtils.isEmpty(statusSlug) && !TextUtils.isEmpty(competitionId) && !TextUtils.isEmpty(fixtureId)) {
            // statusSlug is lower-cased with Locale.US, so the id does not change with the device
            // locale; a status text of LIVE gives
            // "app/scores-fixtures/live/<competition>/<fixture>/atmatch".
            String screenId = String.format("app/scores-fixtures/%s/%s/%s/atmatch", statusSlug.toLowerCase(Locale.US), competitionId, fixtureId);
            AnalyticsTracker2.getInstance().trackScreen(screenId);
        }
    }

    private void setTabLayoutVisible(boolean value) {
        // Looks the indicator up through the activity's views rather than the fragment's own root.
        new ViewFinder(getActivity()).find(R.id.indicator_right).setVisible(!value);
    }

    /**
     * Rebuilds tabTypes only when the fixture's status differs from matchPhase or forceUpdate is
     * set. Upcoming matches get SUMMARY, optional LIVEBLOG and COMMENTARY, then NEWS and VIDEOS.
     * Other matches get SUMMARY, optional SCORECARD, STATS, optional LIVEBLOG and COMMENTARY,
     * NEWS, VIDEOS, optional HIGHLIGHTS, then EMPTY. It reads the presenter, so the presenter must
     * already exist.
     */
    private void buildTabList(FixtureDisplay fixture, boolean forceUpdate) {
        if (fixture == null) {
            return;
        }
        if ((matchPhase != fixture.getMatchStatus() || forceUpdate)) {
            if (!fixture.hasVideoReplays() && (tabTypes.size() == 9)) {
                tabTypes.clear();
            }

            // We skip showing scorecard/stats for upcoming matches
            if (fixture.isUpcoming() && tabTypes.size() != getExpectedTabCount()) {
                tabTypes.clear();
                int index = 0;
                tabTypes.add(index++,SUMMARY);
                if (presenter.getMatchInfo().getFixture().hasLiveBlog) {
                    tabTypes.add(index++,LIVEBLOG);
                }
                if (presenter.hasCommentary()) {
                    tabTypes.add(index++,COMMENTARY);
                }
                tabTypes.add(index++,NEWS);
                tabTypes.add(index++,VIDEOS);
            } else {
                tabTypes.clear();
                int index = 0;

                tabTypes.add(index++,SUMMARY);
                // For example, a live match with a scorecard, commentary and replays but no live
                // blog gives SUMMARY, SCORECARD, STATS, COMMENTARY, NEWS, VIDEOS, HIGHLIGHTS,
                // EMPTY, so page 3 is commentary.
                if (presenter.hasScoreCard()) {
                    tabTypes.add(index++,SCORECARD);
                }
                tabTypes.add(index++,STATS);
                if (presenter.getMatchInfo().getFixture().hasLiveBlog) {
                    tabTypes.add(index++,LIVEBLOG);
                }
                if (presenter.hasCommentary()) {
                    tabTypes.add(index++,COMMENTARY);
                }

                tabTypes.add(index++,NEWS);
                presenter.hasScoreCard();
                tabTypes.add(index++,VIDEOS);
                if (fixture.hasVideoReplays()) {
                    tabTypes.add(index++,HIGHLIGHTS);
                }
                // index is not incremented here because EMPTY is the last entry.
                tabTypes.add(index,EMPTY);
            }
        }
    }

    /**
     * Returns 4 with commentary and 3 without; it is compared only against the size of tabTypes in
     * buildTabList.
     */
    private int getExpectedTabCount() {
        return (presenter != null && presenter.hasCommentary()) ? 4 : 3;
    }

    // Whether the given tab type is in the current tab list.
    private boolean hasTab(byte type) {
        // The byte is boxed, and contains compares entries by value through equals.
        return tabTypes.contains(type);
    }

    /**
     * Reports exactly one of live, post-match or pre-match, and a fixture in none of these states
     * sends nothing. The other track methods below follow the same pattern with their own suffix.
     */
    private void trackVideo(FixtureDisplay f) {
        if (f.isLive()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/live", f.getFixtureCompetitionId(), f.getFixtureId(), "/video");
        } else if (f.isCompleted()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/post-match", f.getFixtureCompetitionId(), f.getFixtureId(), "/video");
        } else if (f.isUpcoming()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/pre-match", f.getFixtureCompetitionId(), f.getFixtureId(), "/video");
        }
    }

    private void trackSummary(FixtureDisplay f) {
        if (f.isLive()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/live", f.getFixtureCompetitionId(), f.getFixtureId(), "/summary");
        } else if (f.isCompleted()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/post-match", f.getFixtureCompetitionId(), f.getFixtureId(), "/summary");
        } else if (f.isUpcoming()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/pre-match", f.getFixtureCompetitionId(), f.getFixtureId(), "/summary");
        }
    }

    private void trackScorecard(FixtureDisplay f) {
        if (f.isLive()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/live", f.getFixtureCompetitionId(), f.getFixtureId(), "/scorecard");
        } else if (f.isCompleted()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/post-match", f.getFixtureCompetitionId(), f.getFixtureId(), "/scorecard");
        } else if (f.isUpcoming()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/pre-match", f.getFixtureCompetitionId(), f.getFixtureId(), "/scorecard");
        }
    }

    private void trackNews(FixtureDisplay f) {
        if (f.isLive()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/live", f.getFixtureCompetitionId(), f.getFixtureId(), "/news");
        } else if (f.isCompleted()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/post-match", f.getFixtureCompetitionId(), f.getFixtureId(), "/news");
        } else if (f.isUpcoming()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/pre-match", f.getFixtureCompetitionId(), f.getFixtureId(), "/news");
        }
    }

    private void trackCommentary(FixtureDisplay f) {
        if (f.isLive()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/live", f.getFixtureCompetitionId(), f.getFixtureId(), "/commentary");
        } else if (f.isCompleted()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/post-match", f.getFixtureCompetitionId(), f.getFixtureId(), "/commentary");
        } else if (f.isUpcoming()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/pre-match", f.getFixtureCompetitionId(), f.getFixtureId(), "/commentary");
        }
    }

    private void trackHighlights(FixtureDisplay f) {
        // Sends an extra screen id built from statusSlug only when the slug and both ids are
        // non-empty. It then reports under the same "/video" suffix as trackVideo.
        if (!TextUtils.isEmpty(statusSlug) && !TextUtils.isEmpty(competitionId) && !TextUtils.isEmpty(fixtureId)) {
            String screenId = String.format("app/scores-fixtures/%s/%s/%s/highlights", statusSlug.toLowerCase(Locale.US), competitionId, fixtureId);
            AnalyticsTracker2.getInstance().trackScreen(screenId);
        }
        if (f.isLive()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/live", f.getFixtureCompetitionId(), f.getFixtureId(), "/video");
        } else if (f.isCompleted()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/post-match", f.getFixtureCompetitionId(), f.getFixtureId(), "/video");
        } else if (f.isUpcoming()) {
            AnalyticsTracker2.getInstance().trackScreenWithDetails("app/scores-fixtures/pre-match", f.getFixtureCompetitionId(), f.getFixtureId(), "/video");
        }
    }


    /**
     * Live matches are always in the window, and completed matches only when they have no result.
     * Any other status is in the window when its start is under liveWindowMs away; for example, 20
     * minutes out is 1,200,000 < 1,800,000, so true, while 45 minutes out is false.
     */
    private boolean isLiveWindowOpen() {
        if (presenter == null || presenter.getMatchInfo() == null) return false;
        if(presenter.getMatchInfo().getMatchStatus() == FixtureDisplay.MatchStatus.LIVE)
            return true;
        if (presenter.getMatchInfo().getMatchStatus() == FixtureDisplay.MatchStatus.COMPLETED) {
            return presenter.getMatchInfo().hasNoResult();
        }
        else {
            // A missing start time keeps the window closed.
            if(TextUtils.isEmpty(presenter.getMatchInfo().getStartDateTime()))
                return false;

            long millisUntilMatch = AppUtils.getMillisUntilLocal(presenter.getMatchInfo().getStartDateTime());
            return millisUntilMatch < liveWindowMs;
        }
    }

    // respond to a new fixture score summary

    private void onSummaryUpdated() {
        // Reads the loader's latest summary; FixtureSummaryLoader calls this back after each load.
        FixtureSummary summary = scorePoller.getFixtureSummary();
        int selectedType = getTabType(selectedTab);

        // The check groups as summary == null || (not NEWS and not VIDEOS). Returning here also
        // ends the poll chain, since schedulePoll is reached only below.
        if(summary== null || selectedType!= NEWS && selectedType != VIDEOS)
            return; // score updates are only handled for the news and video tabs.

        summaryTitle = summary.name;
        scoreSummary = summary.score;
        updateActivityTitle();
        // A summary that is no longer live stops polling; a live one queues the next request
        // pollIntervalMs later.
        if(summary.isLive) {
            schedulePoll();
        }
    }

    private void schedulePoll() {
        if (handler == null) return;
        // No tick is queued once the host is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        handler.postDelayed(this::onPollTick,  pollIntervalMs);
    }

    private void cancelPolling() {
        if (handler == null) return;
        // A null token removes every callback and message on this handler, not only poll ticks.
        handler.removeCallbacksAndMessages(null);
    }

    private void onPollTick() {
            startScorePolling();
    }

    private static void onPollResult(ErrorCallback error) {

    }

    /**
     * The first call fixes the loader's fixtureId; later calls reuse the loader and only trigger
     * another load. Errors are passed to onPollResult.
     */
    private void startScorePolling() {
        if (scorePoller == null) {
            scorePoller = new FixtureSummaryLoader(getActivity(), () -> onSummaryUpdated(),  MatchDetailFragment::onPollResult, fixtureId);
        }
        scorePoller.load(getActivity());
    }
}
