/*
 * Shows a match's commentary as a paged list. Filter buttons pick all balls, fours, sixes or
 * wickets, tabs switch innings, the list polls while the match is live, and replays can be
 * launched from it. Each load is a CommentaryDataSource built from the fixture, the inning number
 * and the filter bit mask, and changing a filter or tab, or an InningChangeEvent from the tracker
 * bus, replaces that source. When data arrives, onDataLoaded builds the tabs, and 500 ms later
 * refreshCommentary attaches the adapter, restores scroll position and shows the pagination
 * footer. The adapterStale and loadPending flags carry a reload request through to that later
 * refresh.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.model.azure.Inning;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;

import com.google.android.material.tabs.TabLayout;

import loader.ArticleListener;
import errors.ErrorCallback;

import app.feed.HighlightsLoader;
import app.feed.PagedLoader;
import app.match.CommentaryDataSource;
import app.core.AnalyticsTracker2;

import com.squareup.otto.Subscribe;
import app.fragments.MatchDetailFragment.InningChangeEvent;

import au.com.belnebex.ui.helper.ViewFinder;

import app.log.Logger;

import tracing.Analytics2;

import listeners.ClickListener;
import listeners.VisibilityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself four times into every CommentaryDataSource it builds, so the source's callbacks
 * for loading, paging and clicks all land in this fragment.
 */
public class CommentaryFragment extends BaseListFragment implements ArticleListener, ClickListener, PagedLoader.ListLoadCallback, VisibilityListener {

    private static final String TAG = CommentaryFragment.class.getSimpleName();
    /**
     * Bit mask of active filters: 1 is fours, 2 sixes, 4 wickets, and 0 means all balls. It is
     * mirrored into MatchDetailActivity's tab index so the choice outlives this fragment.
     */
    private int filterMask;
    private CommentaryDataSource loader;
    /**
     * Index of the chosen innings tab. It is -1 until the first data arrives or after an inning
     * change, and is saved under "selected tab".
     */
    private int selectedTab = -1;
    /**
     * Set once updateTabs has run for the current source; while false, setAutoRefresh starts a
     * full load instead of re-rendering.
     */
    private boolean tabsReady;
    private ViewFinder filterViewHolder;
    private String competitionId;
    private String fixtureId;
    private String matchType;
    private int inningNumber = 0;
    private boolean matchIsLive;
    private boolean fromMatches;
    private boolean hasVideoReplay;
    private boolean autoRefresh = true;
    private boolean preCommentary;
    /**
     * True until the first result of a new source is shown; refreshCommentary then shows the
     * footer and stops the load trace, and loadData shows the spinner only while it is set.
     */
    private boolean loadPending;
    /**
     * True when the list still holds an old adapter; only then does refreshCommentary swap in the
     * source's adapter and restore scroll position.
     */
    private boolean adapterStale;
    private String battingTeamName;
    private ListView listView;
    private TabLayout inningsTabs;
    /**
     * Time of the last accepted request in milliseconds; an inning change resets it to 0 so the
     * next request passes the throttle.
     */
    private long lastRequestTime;
    private Handler handler;
    /**
     * Kept so openVideo can read the playlist from the same loader that fetched the highlights.
     */
    private HighlightsLoader popupDialog;
    private View paginationView;
    /**
     * Tracks whether paginationView is attached as a footer, so it is never added twice or removed
     * when absent.
     */
    private boolean footerAdded;

    /**
     * With fewer than three innings the label is just the batting team name. Otherwise it gets a
     * prefix: "1st" for innings 1 and 2, "2nd" for 3 and 4, "SO" above 4. For example, four
     * innings with inning 3 batted by Team A gives "2nd Team A".
     */
    private String inningLabel(int teams, Inning inning) {
        StringBuilder description = new StringBuilder();
        if (teams < 3) {
            description.append(loader.getTeamName(inning.battingTeamId));
        } else {
            String inningLabel = null;
            if (inning.inningNumber <= 4) {
                if (inning.inningNumber == 1 || inning.inningNumber == 2) {
                    inningLabel = "1st";
                } else if (inning.inningNumber >= 3) {
                    inningLabel = "2nd";
                }
            } else {
                inningLabel = "SO";
            }
            description.append(inningLabel).append(" ").append(loader.getTeamName(inning.battingTeamId));
        }
        return description.toString();
    }

    /**
     * Check if enough time has passed to automatically polling commentary.
     */
    private boolean shouldRequestNow() {

        // With auto refresh off every request is refused, including the one an inning change
        // issues.
        if (!autoRefresh)
            return false;
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - lastRequestTime;
        // Allows at most one request per second. With lastRequestTime 5000, a call at 5800 gives
        // delta 800 and is refused without moving the timestamp; a call at 6200 is accepted and
        // stores 6200.
        if (delta > 1000) {
            lastRequestTime = currentTime;
            return true;
        } else {
            return false;
        }


    }

    private void refreshCommentary() {

        try {
            // The spinner is cleared before the isAdded check, so it stops even when the fragment
            // is detached.
            setLoading(false);
            if (!isAdded()) return;
            // For the first result of a new source, the footer appears only if there are items,
            // and the trace started in onCreateContentView ends here.
            if (loadPending) {
                loadPending = false;
                if (loader.getItemCount() != 0)
                    setFooterVisible(true);
                Analytics2.INSTANCE.stopTrace();
            }

            showContent();

            // Only a reload sets the stale flag, so routine polls of the same source leave the
            // adapter and scroll position untouched.
            if (adapterStale) {
                listView.setAdapter(loader.getAdapter());
                restoreScrollPosition(listView);
                adapterStale = false;

                if (loader.getItemCount() != 0)
                    setFooterVisible(true);


            }

            setTitleText(loader.getTitle());

        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }


    }


    /**
     * Opens the replay in a playlist built from the highlights that onReplayClick loaded;
     * popupDialog is assigned there before load starts.
     */
    private void openVideo(String videoId) {
        new VideoPlayerActivityPhone.VideoPlayerIntentBuilder()
                .setVideoId(videoId)
                .setBallReplay(true)
                .setFixtureId(fixtureId)
                .setPlayListData(popupDialog.buildVideoJson())
                .start(getContext());
    }

    /**
     * Starts a single-clip replay that opens from the centre of the tapped view; both failure
     * routes in onReplayClick end here.
     */
    private void openVideoFallback(String videoId, View fromView) {
        CricketApp.getConfigHelper().prepareVideoPlayback();
        VideoPlayerActivity.startVideoReplay(getContext(), videoId, "", false, "", 0, true, AppUtils.getViewCenter(fromView));
    }

    /**
     * With one inning the name comes from that inning; otherwise it comes from the inning at
     * selectedTab when that index is below the innings count. In any other case the previous name
     * is kept.
     */
    private void updateBattingTeamName()

    {
        if (loader != null && loader.hasInnings()) {
            if (loader.getInnings().size() == 1)
                battingTeamName = loader.getTeamName(loader.getInnings().get(0).battingTeamId);
            else if (loader.getInnings().size() > selectedTab)
                battingTeamName = loader.getTeamName(loader.getInnings().get(selectedTab).battingTeamId);
        }

    }

    /**
     * Adds paginationView as a non-selectable footer, or removes it, touching the ListView only
     * when the state actually changes.
     */
    private void setFooterVisible(boolean visible) {

        if (visible && !footerAdded)
            listView.addFooterView(paginationView, null, false);
        else if (!visible && footerAdded)
            listView.removeFooterView(paginationView);
        footerAdded = visible;

    }


    private void updateTabs() {
        if (loader != null && !preCommentary) {
            // The first data defaults to the latest inning: with 3 innings, inningNumber becomes 3
            // and selectedTab becomes 2.
            if (selectedTab == -1 && loader.hasInnings()) {
                inningNumber = loader.getInningCount();
                selectedTab = inningNumber - 1;
            }
            // A single inning needs no chooser. Tabs are built only while the TabLayout is empty,
            // so later polls do not add duplicates.
            if (loader.getInningCount() < 2) {
                inningsTabs.setVisibility(View.GONE);
            } else {
                inningsTabs.setVisibility(View.VISIBLE);
                if (inningsTabs.getTabCount() == 0)
                    setupInningsTabs(loader);
            }
            tabsReady = true;
            updateBattingTeamName();

        } else {
            // Pre-commentary, or no source yet, hides both the innings tabs and the pagination
            // view.
            inningsTabs.setVisibility(View.GONE);
            paginationView.setVisibility(View.GONE);
        }
    }


    private void setupFilters() {


        // The mask is reread from MatchDetailActivity when hosted there, so a recreated fragment
        // shows the earlier filter. All four labels turn grey before the active ones are
        // highlighted.
        filterMask = 0x00;
        if (getActivity() instanceof MatchDetailActivity) {
            filterMask = ((MatchDetailActivity) getActivity()).getTabIndex();
        }
        int clrActive = CricketApp.getSdkHelper().getPrimaryColor();
        int clrDefault = BitmapUtils.getColor2(getContext(), R.color.tab_pid_text_grey);
        filterViewHolder.find(R.id.filter_all).setTextColor(clrDefault);
        filterViewHolder.find(R.id.filter_fours).setTextColor(clrDefault);
        filterViewHolder.find(R.id.filter_sixes).setTextColor(clrDefault);
        filterViewHolder.find(R.id.filter_wicket).setTextColor(clrDefault);


        if (filterMask == 0) {

            filterViewHolder.find(R.id.filter_all).setTextColor(clrActive);
        } else {
            // Each set bit highlights its own button; for example, mask 5 (1 | 4) highlights fours
            // and wickets.
            if ((filterMask & 1) == 1) {

                filterViewHolder.find(R.id.filter_fours).setTextColor(clrActive);
            }

            if ((filterMask & 2) == 2) {
                filterViewHolder.find(R.id.filter_sixes).setTextColor(clrActive);
            }

            if ((filterMask & 4) == 4) {
                filterViewHolder.find(R.id.filter_wicket).setTextColor(clrActive);
            }
        }

        // The lambdas capture the two colours computed above, so every later toggle recolours with
        // the same pair.
        filterViewHolder.find(R.id.filter_all).setOnClick(v -> applyAllFilter(clrActive, clrDefault, v));

        filterViewHolder.find(R.id.filter_fours).setOnClick(v -> toggleFoursFilter(clrActive, clrDefault, v));

        filterViewHolder.find(R.id.filter_sixes).setOnClick(v -> toggleSixesFilter(clrActive, clrDefault, v));

        filterViewHolder.find(R.id.filter_wicket).setOnClick(v -> toggleWicketsFilter(clrActive, clrDefault, v));

    }

    /**
     * Clears every filter, highlights "All", shows the pagination view again and reloads.
     */
    private void applyAllFilter(int clrActive, int clrDefault, View view) {
        filterMask = 0;
        filterViewHolder.find(R.id.filter_all).setTextColor(clrActive);
        filterViewHolder.find(R.id.filter_fours).setTextColor(clrDefault);
        filterViewHolder.find(R.id.filter_sixes).setTextColor(clrDefault);
        filterViewHolder.find(R.id.filter_wicket).setTextColor(clrDefault);

        paginationView.setVisibility(View.VISIBLE);

        reloadCommentary();
    }

    private void toggleFoursFilter(int clrActive, int clrDefault, View view) {
        // Pressing an active fours button clears bit 1 with XOR, so mask 3 becomes 2 and sixes
        // stay on. If the result is 0, "All" is highlighted and pagination shown; otherwise
        // pagination stays hidden, as in every filtered state.
        if ((filterMask & 1) == 1) {
            filterMask = filterMask ^ 1;

            if (filterMask == 0) {
                filterViewHolder.find(R.id.filter_all).setTextColor(clrActive);
                filterViewHolder.find(R.id.filter_fours).setTextColor(clrDefault);
                filterViewHolder.find(R.id.filter_sixes).setTextColor(clrDefault);
                filterViewHolder.find(R.id.filter_wicket).setTextColor(clrDefault);
                paginationView.setVisibility(View.VISIBLE);

            } else {
                filterViewHolder.find(R.id.filter_all).setTextColor(clrDefault);
                filterViewHolder.find(R.id.filter_fours).setTextColor(clrDefault);
                paginationView.setVisibility(View.GONE);
            }
            reloadCommentary();
        } else {
            // Turning fours on sets bit 1 and moves the highlight from "All" to fours, leaving
            // other active filters highlighted.
            filterMask = filterMask | 1;
            filterViewHolder.find(R.id.filter_all).setTextColor(clrDefault);
            filterViewHolder.find(R.id.filter_fours).setTextColor(clrActive);
            paginationView.setVisibility(View.GONE);

            reloadCommentary();
        }
    }


    /**
     * Same as the fours toggle on bit 2; mask 2 pressed again becomes 0, which restores "All" and
     * the pagination view.
     */
    private void toggleSixesFilter(int clrActive, int clrDefault, View view) {
        if ((filterMask & 2) == 2) {
            filterMask = filterMask ^ 2;
            if (filterMask == 0) {
                filterViewHolder.find(R.id.filter_all).setTextColor(clrActive);
                filterViewHolder.find(R.id.filter_fours).setTextColor(clrDefault);
                filterViewHolder.find(R.id.filter_sixes).setTextColor(clrDefault);
                filterViewHolder.find(R.id.filter_wicket).setTextColor(clrDefault);
                paginationView.setVisibility(View.VISIBLE);

            } else {
                filterViewHolder.find(R.id.filter_all).setTextColor(clrDefault);
                filterViewHolder.find(R.id.filter_sixes).setTextColor(clrDefault);
                paginationView.setVisibility(View.GONE);
            }
            reloadCommentary();
        } else {
            filterMask = filterMask | 2;
            filterViewHolder.find(R.id.filter_all).setTextColor(clrDefault);
            filterViewHolder.find(R.id.filter_sixes).setTextColor(clrActive);
            paginationView.setVisibility(View.GONE);
            reloadCommentary();
        }

    }


    /**
     * Same pattern on bit 4; mask 6 pressed here becomes 2, leaving only sixes.
     */
    private void toggleWicketsFilter(int clrActive, int clrDefault, View view) {
        if ((filterMask & 4) == 4) {
            filterMask = filterMask ^ 4;
            if (filterMask == 0) {
                filterViewHolder.find(R.id.filter_all).setTextColor(clrActive);
                filterViewHolder.find(R.id.filter_fours).setTextColor(clrDefault);
                filterViewHolder.find(R.id.filter_sixes).setTextColor(clrDefault);
                filterViewHolder.find(R.id.filter_wicket).setTextColor(clrDefault);
                paginationView.setVisibility(View.VISIBLE);

            } else {
                filterViewHolder.find(R.id.filter_all).setTextColor(clrDefault);
                filterViewHolder.find(R.id.filter_wicket).setTextColor(clrDefault);
                paginationView.setVisibility(View.GONE);
            }
            reloadCommentary();
        } else {
            filterMask = filterMask | 4;
            filterViewHolder.find(R.id.filter_all).setTextColor(clrDefault);
            filterViewHolder.find(R.id.filter_wicket).setTextColor(clrActive);
            paginationView.setVisibility(View.GONE);
            reloadCommentary();
        }

    }


    /**
     * Drops the saved scroll position and marks the adapter stale and the load pending. The next
     * refreshCommentary therefore attaches the new adapter from the top and handles the footer as
     * for a first load.
     */
    private void reloadCommentary() {
        clearPosition();
        adapterStale = true;
        loadPending = true;
        // A new source replaces the old one, since the filter mask is only given at construction.
        loader = new CommentaryDataSource(getContext(), this, this, fixtureId, competitionId
                , matchType
                , inningNumber
                , filterMask
                , matchIsLive, fromMatches, battingTeamName, hasVideoReplay, this, this);
        // attachPresenter returns the source to keep, so the result is reassigned.
        loader = attachPresenter(loader);
        // Stores the mask in the host activity, where loadData and setupFilters read it back.
        if (getActivity() instanceof MatchDetailActivity) {
            ((MatchDetailActivity) getActivity()).setTabIndex(filterMask);
        }


        trackFilterClick();
    }

    /**
     * Sends a UI Action event whose label is the match path plus one segment per active filter.
     * For a live match with mask 5 the label ends in "/<competitionId>/<fixtureId>/4/w"; a mask
     * outside 0 to 7 adds no filter segment.
     */
    private void trackFilterClick() {


        StringBuilder pathBuilder = new StringBuilder();

        if (matchIsLive) {
            pathBuilder.append("app/scores-fixtures/live");
        } else {
            pathBuilder.append("app/scores-fixtures/post-match");
        }
        pathBuilder.append("/").append(competitionId).append("/").append(fixtureId);
        List<String> suffixList = new ArrayList<>();
        switch (filterMask) {
            case 0:
                suffixList.add("all");
                break;
            case 1:
                suffixList.add("4");
                break;
            case 2:
                suffixList.add("6");
                break;
            case 3:
                suffixList.add("4");
                suffixList.add("6");
                break;
            case 4:
                suffixList.add("w");
                break;
            case 5:
                suffixList.add("4");
                suffixList.add("w");
                break;
            case 6:
                suffixList.add("6");
                suffixList.add("w");
                break;
            case 7:
                suffixList.add("4");
                suffixList.add("6");
                suffixList.add("w");
                break;


        }
        for (String suffix : suffixList) {
            pathBuilder.append("/").append(suffix);
        }

        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", pathBuilder.toString());


    }

    private void setTitleText(String inningDisplay) {
        // Updates the toolbar only for a non-empty title, and only when a MatchDetailActivity host
        // is not finishing.
        if (!TextUtils.isEmpty(inningDisplay) && getActivity() instanceof MatchDetailActivity && !getActivity().isFinishing()) {
            getToolbar().setTitle(inningDisplay);
        }


    }

    @Override
    public void onNoMoreResults() {
        // Once the source reports no more pages, removes the loading footer and redraws the list.
        setFooterVisible(false);
        loader.getAdapter().notifyDataSetChanged();

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Both flags start true so the first refreshCommentary attaches the adapter and ends the
        // trace started just below.
        adapterStale = true;
        loadPending = true;
        // Registers for bus events such as InningChangeEvent; onDestroyView unregisters.
        CricketApp.getTracker().register(this);
        Analytics2.INSTANCE.startTrace("match_commentary_load");
        handler = new Handler();
        setSponsorVisible(false);
        // The fragment must be created with arguments; the values read here configure every data
        // source it builds.
        Bundle bundle = getArguments();
        competitionId = bundle.getString("competitionId");
        fixtureId = bundle.getString("fixtureId");
        fromMatches = bundle.getBoolean("isFromMatches");
        battingTeamName = bundle.getString("battingTeamName");
        matchIsLive = bundle.getBoolean("matchIsLive");
        preCommentary = bundle.getBoolean("key_pre_commentary");
        hasVideoReplay = bundle.getBoolean("hasVideoReplayFeature");
        matchType = bundle.getString("matchType");

        View view = inflater.inflate(R.layout.fragment_commentary, null);
        filterViewHolder = new ViewFinder(view);
        paginationView = inflater.inflate(R.layout.view_pagination_progress, null);
        footerAdded = false;
        listView = (ListView) view.findViewById(R.id.list_commentary);
        setLoading(true);
        setCastVisible(false);
        // INVISIBLE rather than GONE keeps the filter row's space in the layout during
        // pre-commentary.
        filterViewHolder.find(R.id.filter_container).getView().setVisibility(preCommentary ? View.INVISIBLE : View.VISIBLE);

        inningsTabs = (TabLayout) view.findViewById(R.id.tab_innings_chooser);
        // Restores the previously chosen tab; setupInningsTabs selects it once the tabs exist.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("selected tab", -1);
        }
        setupFilters();


        return view;
    }

    @Override
    public void setAutoRefresh(final boolean keepLive) {
        autoRefresh = keepLive;

        if (keepLive) {
            if (loader == null || loadPending || !tabsReady) {
                clearPosition();
                setLoading(true);
                loadData(getContext());
            } else {
                onDataLoaded();
            }

        }
    }

    @Override
    public void loadData(Context context) {
        // Throttled to one request per second, and skipped entirely while auto refresh is off.
        if (!shouldRequestNow()) return;
        Logger.log("Request URL:", "Request URL:+++");

        // Takes the mask stored in the host activity before any source is built.
        if (getActivity() instanceof MatchDetailActivity) {
            filterMask = ((MatchDetailActivity) getActivity()).getTabIndex();
        }
        // Shows the spinner only for the first load of a source; polls refresh without it.
        setLoading(loadPending);
        // The first call builds the source; later calls ask the existing source to refresh its
        // pages.
        if (loader == null) {
            loader = new CommentaryDataSource(getActivity(), this, this, fixtureId, competitionId
                    , matchType
                    , inningNumber, filterMask
                    , matchIsLive, fromMatches, battingTeamName, hasVideoReplay, this, this);
            loader = attachPresenter(loader);
        } else
            loader.refreshPages();
    }

    @Override
    public void onDataLoaded() {
        // Tabs update at once, while the list refresh runs 500 ms later on the handler created in
        // onCreateContentView; a detached fragment does nothing.
        if (isAdded()) {
            updateTabs();
            handler.postDelayed(() -> refreshCommentary(), 500);
        }
    }

    /**
     * Colours the tabs, adds one tab per inning labelled by inningLabel, and reloads the chosen
     * inning on selection. It runs only while the TabLayout is empty, and onInningChange clears
     * tabs and listeners before a rebuild, so listeners do not pile up.
     */
    public void setupInningsTabs(final CommentaryDataSource commentaryDataSourceDataSource) {

        int clrSelection = CricketApp.getSdkHelper().getPrimaryColor();
        int clrDefault = BitmapUtils.getColor2(getContext(), R.color.tab_pid_text_grey);
        inningsTabs.setTabTextColors(clrDefault, clrSelection);
        inningsTabs.setSelectedTabIndicatorColor(clrSelection);


        ArrayList<Inning> innings = commentaryDataSourceDataSource.getInnings();

        if (innings != null && !innings.isEmpty()) {
            int teams = innings.size();
            for (int idx = 0; idx < teams; idx++) {

                String txt = inningLabel(teams, innings.get(idx));
                TabLayout.Tab tab = inningsTabs.newTab();
                tab.setText(txt);
                inningsTabs.addTab(tab);
            }
        }

        inningsTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // A tab change starts a new source for that inning with the current filter mask,
                // and the stale flag makes refreshCommentary swap adapters when data arrives.
                // inningNumber keeps its old value if the index is past the innings count.
                adapterStale = true;

                selectedTab = tab.getPosition();
                if (loader.getInningCount() > selectedTab) {
                    inningNumber = loader.getInnings().get(selectedTab).inningNumber;
                }
                updateBattingTeamName();
                loader = new CommentaryDataSource(getActivity(), CommentaryFragment.this, CommentaryFragment.this
                        , fixtureId, competitionId
                        , matchType
                        , inningNumber
                        , filterMask
                        , matchIsLive, fromMatches, battingTeamName, hasVideoReplay
                        , CommentaryFragment.this, CommentaryFragment.this);

                setLoading(true);
                loader = attachPresenter(loader);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Reapplies the restored or default tab; selecting a tab that is not already selected
        // fires onTabSelected and loads that inning.
        if (selectedTab != -1)
            inningsTabs.getTabAt(selectedTab).select();


    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            Activity a = getActivity(); // find current activity
            if (a != null) // activity is ready
                a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // lock to portrait orientation
        }

    }

    @Override
    protected void onContentReady() { //ignore
    }


    @Override
    public void onDestroyView() {
        // Balances the registration in onCreateContentView.
        CricketApp.getTracker().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onInningChange(InningChangeEvent event) {
        AppUtils.trackScreen("Inning Change Received");
        if (event != null) {
            tabsReady = false;
            selectedTab = -1;
            inningsTabs.clearOnTabSelectedListeners();
            inningsTabs.removeAllTabs();
            inningNumber = 0;
            adapterStale = true;
            loadPending = true;
            lastRequestTime = 0;
            loader = null;
            loadData(getContext());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll position that refreshCommentary restores the next time it swaps
        // adapters.
        savePosition(listView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected tab", selectedTab);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Calls BaseListFragment's implementation rather than this class's override, passing
        // whether the match is live.
        super.setAutoRefresh(matchIsLive);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The source may be null before the first load.
        if (loader != null)
            loader.onStop();
    }

    @Override
    public void onReplayClick(String videoId, String inningTime, final View fromView) {




        try {
            popupDialog = new HighlightsLoader(getContext(),
                    () -> openVideo(videoId),
                    errorCallback -> onVideoResult(videoId, fromView, errorCallback),
                    null,
                    competitionId,
                    fixtureId, filterMask, inningNumber);
            popupDialog.load();
        } catch (Exception e) {
            openVideoFallback(videoId, fromView);
        }
    }

    /**
     * The error details are ignored; every error goes to the fallback player.
     */
    private void onVideoResult(String videoId, View fromView, ErrorCallback errorCallback) {
        openVideoFallback(videoId, fromView);
    }

}
