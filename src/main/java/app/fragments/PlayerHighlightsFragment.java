/*
 * Lists a player's highlight videos in a paged ListView, fed by a VideoFeedLoader built from the
 * player_id_v2 argument. loadData builds the loader once but attaches it on every call, or shows
 * the empty state when no player id was passed. Only the first onDataLoaded binds the adapter,
 * sets the pagination footer and stops the load trace; onNoMoreResults later removes the footer.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.R;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;

import loader.ArticleListener;

import tracing.Analytics2;

import app.feed.MediaItem2;
import app.feed.PagedLoader;
import app.feed.VideoFeedLoader;

import app.ui.adapters.MixedListAdapter;

import listeners.VideoClickListener;

public class PlayerHighlightsFragment extends BaseListFragment
        implements ArticleListener, VideoClickListener, PagedLoader.ListLoadCallback {

    private View rootView;
    private ListView videoList;
    private boolean loadPending;
    private VideoFeedLoader loader;

    private String playerId;
    private String fixtureId;

    private View paginationFooter;
    private boolean footerShown;

    private void setPaginationFooterVisible(boolean visible) {
        // footerShown prevents adding the footer twice or removing one that was never added.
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
        // Notifying after the footer is removed redraws the list without it.
        loader.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setReceiverRegistered(false);
        setSponsorVisible(false);
        Analytics2.INSTANCE.startTrace("player_videolist_load");
        getToolbar().setTitle(R.string.videos_title);
        rootView = inflater.inflate(R.layout.fg_player_highlights, null);
        videoList = rootView.findViewById(R.id.list_data);
        loadPending = true;
        Bundle args = getArguments();
        // Without arguments, playerId stays null and loadData shows the empty state.
        if (args != null) {
            playerId = getArguments().getString("player_id_v2");
            fixtureId = getArguments().getString("fixture_id");
        }

        paginationFooter = inflater.inflate(R.layout.view_pagination_progress, null);
        footerShown = false;
        return rootView;
    }

    @Override
    public void loadData(Context context) {
        // The spinner is shown only until the first result clears loadPending.
        setLoading(loadPending);
        if (playerId != null) {
            if (loader == null) {
                loader = VideoFeedLoader.newBuilder(context, this, this, this)
                        .feedStore(this)
                        .playerId(playerId)
                        .build();
            }
            // attachPresenter runs on every loadData call, even when the loader was built earlier.
            attachPresenter(loader);
        } else {
            showEmptyState();
        }
    }

    @Override
    public void onDataLoaded() {
        // Later results skip this block, so the empty-state check and the trace stop happen once.
        if (loadPending) {
            loadPending = false;

            MixedListAdapter adapter = loader.getAdapter();
            boolean emptyAdapter = adapter.isEmpty();

            // a full first page means more pages may follow
            setPaginationFooterVisible(adapter.getCount() == 20);

            videoList.setAdapter(adapter);
            restoreScrollPosition(videoList);
            setLoading(false);
            // The empty state is shown after binding, so an empty first page still gets its
            // adapter set.
            if (emptyAdapter) {
                showEmptyState();
            }

            Analytics2.INSTANCE.stopTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        savePosition(videoList);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the live item if the menu has one; other items are left as they are.
        MenuItem infoItem = menu.findItem(R.id.ic_live);
        if (infoItem != null) {
            infoItem.setVisible(false);
        }
    }

    @Override
    public void onVideoClicked(MediaItem2 video, View v) {
        // The fixture id passed is the clicked video's badge, not the fixture_id argument;
        // orientation tracking runs after the player starts.
        new VideoPlayerActivityPhone.VideoPlayerIntentBuilder()
                .fromVideo(video)
                .setPlayListData(loader.getLastId())
                .setListItemFixed(false)
                .setPlayerId(playerId)
                .setFixtureId(video.getBadge())
                .start(getContext());

        VideoPlayerActivity.trackOrientation(getActivity(), video.getVideoId());
    }

    private void showEmptyState() {
        showErrorMessage(getString(R.string.empty_view_title), "");
    }
}
