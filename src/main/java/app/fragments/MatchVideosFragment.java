/*
 * Shows the video feed for a match or competition in a paged list. The list is built by a
 * VideoFeedLoader that calls back into this fragment for loads, pagination, clicks and data
 * changes. loadData creates and attaches the loader on the first call and afterwards only
 * refreshes its pages. canRefreshNow limits this to visible periods and to at most one refresh per
 * second. onDataLoaded binds the adapter on the first non-empty result and adds a pagination
 * footer when that first page is full; otherwise it shows an empty state chosen from the
 * arguments. Visibility changes reported by the host either re-render existing data or start a
 * load.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.NewsCache;

import loader.ArticleListener;

import tracing.Analytics2;

import app.core.AnalyticsTracker2;
import app.core.FirebaseEventTracker;
import app.core.PendingAction;

import app.feed.MediaItem2;
import app.feed.PagedLoader;
import app.feed.VideoFeedLoader;

import app.ui.adapters.MixedListAdapter;

import listeners.DataChangeListener;
import listeners.PlayerListener;
import listeners.VideoClickListener;
import listeners.VisibilityListener;

import app.feed.NewsArticleItem;

public class MatchVideosFragment extends BaseListFragment implements
        ArticleListener, DataChangeListener, VideoClickListener, PagedLoader.ListLoadCallback,
        PlayerListener, VisibilityListener {

    private ListView videoList;
    private String competitionId;
    private String fixtureId;
    private VideoFeedLoader loader;
    private boolean hasVideos;
    private boolean needsLoad;
    private boolean loadPending;
    private boolean seriesTabVideos;
    private boolean matchPostponed;
    private MixedListAdapter adapter;
    private RelativeLayout emptyLayout;

    private String matchStartTime;

    private long lastRefreshTime;
    /**
     * The same tag is passed to both setListener calls, in onResume and onPause.
     */
    private int logTag = -801463174;
    private Runnable pendingRunnable;

    private View paginationFooter;
    private View hclFooter;
    private boolean footerShown;

    private boolean visibleToUser = true;

    // throttles refreshes to at most one per second while visible
    private boolean canRefreshNow() {
        if (!visibleToUser) {
            return false;
        }
        long now = System.currentTimeMillis();
        // lastRefreshTime starts at 0, so the first call passes. After a refresh recorded at 5000
        // ms, a call at 5800 returns false, and one at 6200 returns true and records 6200.
        if (System.currentTimeMillis() - lastRefreshTime > 1000) {
            lastRefreshTime = now;
            return true;
        }
        return false;
    }

    private void setPaginationFooterVisible(boolean visible) {
        // footerShown stops the ListView from receiving the same footer twice, or a remove for a
        // footer it never received.
        if (visible && !footerShown) {
            videoList.addFooterView(paginationFooter, null, false);
        } else if (!visible && footerShown) {
            videoList.removeFooterView(paginationFooter);
        }
        footerShown = visible;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        visibleToUser = visible;
        if (visible) {
            // Existing data is re-rendered only once the loader exists and its first result has
            // arrived. Otherwise a load starts, which loadData still skips if called within a
            // second of the previous refresh.
            if (loader != null && !loadPending) {
                onDataLoaded();
            } else {
                // may need to trigger a data fetch
                setLoading(true);
                loadData(getContext());
            }
        }
    }

    @Override
    public void onNoMoreResults() {
        setPaginationFooterVisible(false);

        // Only series-tab lists get the partner footer after the last result.
        if (seriesTabVideos)
        {
            if (videoList != null)
                videoList.addFooterView(hclFooter, null, false);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        setSponsorVisible(false);
        setCastVisible(false);
        // The trace started here is stopped in onDataLoaded only when the result is non-empty.
        Analytics2.INSTANCE.startTrace("match_videos_load");

        Bundle args = getArguments();
        competitionId = args.getString("competitionId");
        fixtureId = args.getString("fixtureId");
        matchStartTime = args.getString("matchStartTime");
        // Argument keys are read exactly as spelled here, so the sender must use the same strings.
        seriesTabVideos = args.getBoolean("seriesTabVedios");
        matchPostponed = args.getBoolean("matchPostponed",false);

        View rootView = inflater.inflate(R.layout.fragment_list_small_divider, null);
        emptyLayout = rootView.findViewById(R.id.lt_empty_view_video);

        videoList = rootView.findViewById(R.id.list_data);
        needsLoad = true;

        paginationFooter = inflater.inflate(R.layout.view_pagination_progress, null);
        hclFooter = inflater.inflate(R.layout.view_footer_hcl, null);

        // A tap on the footer logo logs a partner click to two analytics trackers before opening
        // the external page.
        hclFooter.findViewById(R.id.img_hcl_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FirebaseEventTracker(getContext()).logDisplayPartnerEvent("partner_ad_click",
                        "hcl", "https://www.hcltech.com/cricket-australia", "seriesfixtures", "url");

                AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button",
                        String.format("app/sponsor/%s/HCL", "seriesfixtures"));

                AppUtils.openUrl(getContext(), "https://www.hcltech.com/cricket-australia", false);
            }
        });

        videoList.setNestedScrollingEnabled(true);

        footerShown = false;
        // loadPending stays true until the first onDataLoaded, which lets onVisibilityChanged tell
        // whether there is data to re-render.
        loadPending = true;

        // Integer.parseInt throws NumberFormatException for a null or non-numeric competitionId,
        // so hasVideos falls back to false and the dark theme is not set.
        try {
            CricketApp.getInstance();
            hasVideos = CricketApp.isFlagSet(Integer.parseInt(competitionId));
        } catch (NumberFormatException ex) {
            hasVideos = false;
        }

        setThemeDark(hasVideos);
        return rootView;
    }

    @Override
    public void loadData(Context context) {
        // canRefreshNow is evaluated first, so a call with a null context still uses up the
        // one-second window when it passes.
        if (!canRefreshNow() || context == null) {
            return;
        }

        // first load?
        setLoading(needsLoad);

        // use the same presenter
        if (loader == null) {
            // The loader is built once, with this fragment as all of its callbacks and as its feed
            // store; later calls reuse it and only refresh pages.
            loader = VideoFeedLoader.newBuilder(context, this, this, this)
                    .feedStore(this)
                    .fixtureId(fixtureId)
                    .competitionId(competitionId)
                    .build();
            attachPresenter(loader);
        } else {
            loader.refreshPages();
        }
    }

    @Override
    public void onDataLoaded() {
        setLoading(false);
        loadPending = false;

        // The field is refreshed from the loader on every result, so onDataChanged notifies the
        // current adapter.
        adapter = loader.getAdapter();
        if (adapter != null && adapter.getCount() != 0) {
            showContent();

            if (needsLoad) {
                videoList.setAdapter(loader.getAdapter());
                restoreScrollPosition(videoList);
                setLoading(false);
                needsLoad = false;

                // Exactly 20 items on the first bind counts as a full page, so the pagination
                // footer is added; 19 items leave it off.
                if (adapter.getCount() == 20)
                    setPaginationFooterVisible(true);
            }

            adapter.notifyDataSetChanged();

            Analytics2.INSTANCE.stopTrace();
            return;
        }

        // The empty state is drawn only while the fragment is visible, but needsLoad is cleared in
        // either case.
        if (isVisible())
        {
            if (seriesTabVideos) {
                videoList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                boolean isStartTimeEmpty = TextUtils.isEmpty(matchStartTime);
                // Subtitle choice: a postponed match gets null; otherwise an empty start time
                // gives an empty string, and a start time such as 7:30 PM gives the formatted
                // detail subtitle.
                showErrorMessage(getString(R.string.empty_view_title_detail, "Videos"),
                        isStartTimeEmpty ? (matchPostponed ? null : "") :
                                (matchPostponed ? null : getString(R.string.empty_view_subtitle_detail, matchStartTime)));
            }
        }
        needsLoad = false;
    }

    @Override
    public void onDataFailed(NewsArticleItem m) {
    }

    @Override
    public void onDataChanged(int what, String itemId) {
        // Only codes 1 through 6 refresh the list; any other value is ignored.
        switch (what) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        savePosition(videoList);

        // On pause the config helper is deactivated if active and this fragment's listener is
        // removed, undoing the registration made in onResume.
        if (CricketApp.getConfigHelper().isActive()) {
            CricketApp.getConfigHelper().deactivate();
        }

        CricketApp.getConfigHelper().setListener(null, logTag);
    }

    @Override
    public void onResume() {
        super.onResume();

        CricketApp.getConfigHelper().setListener(this, logTag);
        // Pending work runs only when pendingRunnable is set and app storage reports ready;
        // otherwise the field is cleared.
        if (pendingRunnable != null && CricketApp.getAppStorage().isReady()) {
            PendingAction.getInstance().runPending();
        } else {
            pendingRunnable = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setAutoRefresh(true);
    }

    @Override
    public void onStop() {
        // NewsCache is cleared before the superclass runs its stop handling.
        NewsCache.getInstance().clear();
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible locks the host activity to portrait.
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onVideoClicked(MediaItem2 video, View v) {
        VideoPlayerActivity.trackOrientation(getActivity(), video.getVideoId());
        // The player receives the fixture and competition ids, plus loader.getLastId() as playlist
        // data.
        new VideoPlayerActivityPhone.VideoPlayerIntentBuilder()
                .fromVideo(video)
                .setFixtureId(fixtureId)
                .setCompetitionId(competitionId)
                .setPlayListData(loader.getLastId())
                .start(getContext());
    }
}
