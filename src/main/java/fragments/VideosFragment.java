/*
 * Shows the videos list in three steps. onCreateContentView inflates the list and the progress
 * footer. loadData builds a VideoFeedLoader once and attaches it. onDataLoaded binds the loader's
 * adapter when the first page arrives. loadPending marks that the next onDataLoaded is a first
 * page. A filter event clears the loader and sets that flag again, so the list is rebuilt with the
 * new team. The fragment is registered on the tracker's Otto bus only between onResume and
 * onPause, so filter events posted while it is paused do not reach it.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.squareup.otto.Subscribe;

import app.feed.MediaItem2;
import app.feed.PagedLoader;
import app.feed.VideoFeedLoader;
import app.fragments.BaseListFragment;
import app.prefs.AppPreferences;
import app.ui.adapters.MixedListAdapter;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import listeners.VideoClickListener;
import loader.ArticleListener;

/**
 * The Videos tab: the latest videos, page by page through VideoFeedLoader, narrowed to the team
 * the video filter holds. A change of the filter (VideoFilterChangedEvent) loads the list again.
 */
public class VideosFragment extends BaseListFragment
        implements ArticleListener, VideoClickListener, PagedLoader.ListLoadCallback {

    /**
     * A first page of exactly this many items is taken to mean more may follow, so the footer is
     * shown.
     */
    private static final int PAGE_SIZE = 20;

    private ListView videoList;
    /**
     * True from view creation or a filter change until the first page is bound; it makes
     * onDataLoaded bind the adapter once per load.
     */
    private boolean loadPending;
    private VideoFeedLoader loader;

    private View paginationFooter;
    /**
     * Mirrors whether the footer is attached, so it is never added twice or removed when absent.
     */
    private boolean footerShown;

    /**
     * Posted by the filter dialog when the video filter's team changed.
     */
    public static final class VideoFilterChangedEvent {
    }

    private void setPaginationFooterVisible(boolean visible) {
        if (visible && !footerShown) {
            videoList.addFooterView(paginationFooter, null, false);
        } else if (!visible && footerShown) {
            videoList.removeFooterView(paginationFooter);
        }
        footerShown = visible;
    }

    @Override
    public void onNoMoreResults() {
        setPaginationFooterVisible(false);
        // Redraws the list once the footer row is gone.
        loader.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setReceiverRegistered(false);
        setSponsorVisible(false);
        getToolbar().setTitle(R.string.tab_item_videos);
        View rootView = inflater.inflate(R.layout.fg_player_highlights, null);
        videoList = rootView.findViewById(R.id.list_data);
        loadPending = true;
        paginationFooter = inflater.inflate(R.layout.view_pagination_progress, null);
        footerShown = false;
        return rootView;
    }

    @Override
    public void loadData(Context context) {
        // The spinner shows only while a first page is pending; later calls leave the bound list
        // visible.
        setLoading(loadPending);
        if (loader == null) {
            VideoFeedLoader.Builder builder = VideoFeedLoader.newBuilder(context, this, this, this)
                    .feedStore(this);
            AppPreferences.VideoFilter filter = AppPreferences.getInstance(context).getVideosFilter();
            // A type of 0 leaves the feed unfiltered; any other value becomes the team id string,
            // e.g. type 12 gives "12".
            if (filter != null && filter.type != 0) {
                builder.teamId(String.valueOf(filter.type));
            }
            loader = builder.build();
        }
        attachPresenter(loader);
    }

    @Override
    public void onDataLoaded() {
        // The first page binds the adapter; later pages reach the list through it.
        if (loadPending) {
            loadPending = false;
            MixedListAdapter adapter = loader.getAdapter();
            // For example, 20 items shows the footer, and 7 items leaves it off.
            setPaginationFooterVisible(adapter.getCount() == PAGE_SIZE);
            videoList.setAdapter(adapter);
            // Goes back to the position that onPause saved.
            restoreScrollPosition(videoList);
            setLoading(false);
            if (adapter.isEmpty()) {
                showErrorMessage(getString(R.string.empty_view_title), "");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CricketApp.getTracker().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CricketApp.getTracker().unregister(this);
        savePosition(videoList);
    }

    @Subscribe
    public void onVideoFilterChanged(VideoFilterChangedEvent event) {
        // With the loader dropped, loadData builds a new one that reads the changed filter;
        // loadPending makes its first result rebind the adapter.
        loader = null;
        loadPending = true;
        setPaginationFooterVisible(false);
        // Without a context the reload is skipped here; loader stays null and loadPending true
        // until loadData runs.
        if (getContext() != null) {
            loadData(getContext());
        }
    }

    @Override
    public void onVideoClicked(MediaItem2 video, View v) {
        new VideoPlayerActivityPhone.VideoPlayerIntentBuilder()
                .fromVideo(video)
                .setPlayListData(loader.getLastId())
                .setListItemFixed(false)
                .start(getContext());
        VideoPlayerActivity.trackOrientation(getActivity(), video.getVideoId());
    }
}
