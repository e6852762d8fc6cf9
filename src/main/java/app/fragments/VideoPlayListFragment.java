/*
 * Plays a list of videos under a header that shows the current one, tracks a play state for each
 * video and moves on when playback ends. The first list comes from a JSON play list passed in the
 * arguments and starts at the current video. Unless the list is fixed, a VideoFeedLoader pages in
 * more videos as the user nears the end, and onDataLoaded appends them after the last known id.
 * Each play runs refreshViews, which rebuilds the rows, scrolls, rebinds the header, sets up
 * paging once and updates the empty state.
 */
package app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Video;
import au.com.belnebex.api.model.azure.VideoResponse;
import au.com.belnebex.ui.view.BrcVideoView;
import au.com.belnebex.ui.view.DomainSponsorView;
import au.com.belnebex.ui.view.VideoPlayListHeader;
import au.com.belnebex.util.Dismissible;
import au.com.belnebex.util.JsonAssetLoader;

import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import app.feed.ArticleItem;
import app.feed.FeedListener;
import app.feed.MediaItem2;
import app.feed.PagedLoader;
import app.feed.VideoFeedLoader;
import app.feed.VideoItem;

import listeners.VideoClickListener;

import loader.ArticleListener;
import errors.ErrorCallback;
import loader.ErrorListener;

import app.ui.adapters.HomeItemAdapter;
import app.ui.adapters.ItemViewFactory;

import au.com.belnebex.ui.helper.ViewFinder;

import adapters.MediaCardFactory;

import app.core.AnalyticsTracker2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayListFragment extends Fragment implements VideoClickListener, Dismissible, ArticleListener, ErrorListener, PagedLoader.ListLoadCallback {
    private ListView listView;
    private HomeItemAdapter videoAdapter;
    private MediaItem2 currentVideo;

    private boolean adStateActive;

    /**
     * The id of the last item in videos. It is the paging cursor and the point where a new page
     * overlaps the list.
     */
    private String lastVideoId;
    private String playListJson;

    /**
     * holds all video items.
     */
    private List<ArticleItem> videos = new ArrayList<>();
    /**
     * The position in videos of the playing video. parsePlayList resets it to 0 because the
     * current video is first there.
     */
    private int currentIndex = 0;
    /**
     * A play state per video id. Ids not in the map render as NONE.
     */
    private Map<String, MediaCardFactory.PlayState> playStates = new HashMap<>();
    private String currentVideoId;

    private VideoPlayListHeader playListHeader;

    private ViewFinder viewHolder;

    private boolean isBallReplay;
    /**
     * True when no more pages load. A ball replay forces it on.
     */
    private boolean isFixedList;

    private String competitionId;
    private String fixtureId;
    private String playerId;
    private String teamId;

    /**
     * One card per video: highlights for a ball replay, plain video otherwise, each with its
     * recorded play state.
     */
    private List<ItemViewFactory> buildItems(){
        List<ItemViewFactory> items = new ArrayList<>();
        for(ArticleItem item: videos){
            MediaCardFactory.PlayState playState = MediaCardFactory.PlayState.NONE;
            if(playStates.containsKey(item.getVideoId())){
                playState = playStates.get(item.getVideoId());
            }
            items.add(new MediaCardFactory(item, this, isBallReplay ? MediaCardFactory.MediaType.MEDIA_HIGHLIGHTS : MediaCardFactory.MediaType.MEDIA_VIDEO, playState));
        }
        return items;
    }

    /**
     * A case-insensitive linear search. The counter starts at -1 so the first item is index 0, and
     * the method returns -1 when the id is absent.
     */
    private int indexOfVideo(String videoId){
        int index = -1;
        for(ArticleItem item: videos){
            index++;
            if(item.getVideoId().equalsIgnoreCase(videoId)){
                return index;
            }
        }
        return -1;
    }

    private void updateEmptyState(){
        boolean isEmpty = videos.size() == 0;
        // The no-data view is hidden unless the list is empty, and the paging footer is hidden
        // exactly when it is.
        viewHolder.find(R.id.view_no_data).gone(!isEmpty).text(R.string.empty_video_state);
        footerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void playNextVideo(){
        // At the end of the list nothing happens: with 4 videos and currentIndex 3, the check 4 >
        // 4 fails.
        if(videos.size() > currentIndex + 1){
            currentIndex = currentIndex + 1;
            playVideo(videos.get(currentIndex), true);
        }
    }

    /**
     * next is true when the caller has already advanced currentIndex. Otherwise the index is
     * looked up by id.
     */
    private void playVideo(MediaItem2 item, boolean next) {
        item.setFeatured(isBallReplay);
        // The outgoing id is marked before currentVideoId changes. Before any id is set this key
        // is null, which HashMap accepts.
        playStates.put(currentVideoId, MediaCardFactory.PlayState.PLAYED);
        CricketApp.getTracker().post(new BrcVideoView.ItemEvent(item));
        currentVideoId = item.getVideoId();
        playStates.put(currentVideoId, MediaCardFactory.PlayState.PLAYING);
        if(!next) {
            currentIndex = indexOfVideo(item.getVideoId());
        }
        currentVideo = item;
        refreshViews();

        // Track the video screen
        AnalyticsTracker2.getInstance().trackScreenWithSubtitle("app/video", currentVideoId);
    }

    private void refreshViews(){
        scrollToCurrent();
        bindHeader();
        ensurePaginator();
        updateEmptyState();
    }

    // Keeps the current video and everything after it in the play list.
    private void parsePlayList(){
        videos.clear();
        if(TextUtils.isEmpty(playListJson)) return;
        VideoResponse response = new JsonAssetLoader<VideoResponse>(new TypeToken<VideoResponse>(){}).fromJson(playListJson);
        // A null response or an empty video list leaves videos empty.
        if(response == null || response.videos == null || response.videos.size() == 0) return;
        boolean foundCurrent = false;
        for(Video video: response.videos){
            MediaItem2 item = new VideoItem(video);
            // Checked before the match so the current video is not added twice. Videos before it
            // are dropped.
            if (foundCurrent) {
                ((List) videos).add(item);
            }
            // If the current id never appears, videos stays empty and currentVideo keeps its
            // earlier value.
            if(foundCurrent == false && video.videoId.equalsIgnoreCase(currentVideoId)){
                foundCurrent = true;
                currentVideo = item;
                if(isBallReplay) {
                    item.setFeatured(isBallReplay);
                }
                ((List) videos).add(item);
                currentIndex = 0;
                playStates.put(currentVideoId, MediaCardFactory.PlayState.PLAYING);
            }
        }
    }

    private Handler handler = new Handler();

    private View footerView;

    private boolean footerShown = false;
    /**
     * footerShown records whether the footer is attached, so it is added or removed at most once
     * per change.
     */
    private void setFooterVisible(boolean visible){
        if(visible && !footerShown){
            // add footer view with pagination progress circle.
            listView.addFooterView(footerView, null, false);
        } else if(!visible && footerShown){
            listView.removeFooterView(footerView);
        }
        footerShown = visible;
    }

    private boolean canLoadMore = true;

    /**
     * Takes lastVideoId from the end of the list and builds the paginator only once. A fixed list
     * gets a FeedListener that returns an empty list, so onDataLoaded has nothing to append.
     */
    private void ensurePaginator(){
        if(videos.size() > 0) {
            lastVideoId = videos.get(videos.size() - 1).getId();
        }
        if(paginator == null) {
            if (!isFixedList) {
                paginator = VideoFeedLoader.newBuilder(getContext(), this, this, this)
                        .nextLabel(lastVideoId)
                        .fixtureId(fixtureId)
                        .competitionId(competitionId)
                        .playerId(playerId)
                        .teamId(teamId)
                        .build();
                // Stopped right after it is built; the scroll listener calls refresh later.
                paginator.onStop();
            } else {
                paginator = new FeedListener() {
                    @Override
                    public void refresh() {

                    }

                    @Override
                    public List<ArticleItem> getItems() {
                        return new ArrayList<>();
                    }

                    @Override
                    public void onStop() {

                    }
                };
            }
            setupScrollListener();
        }
    }

    private void loadPlayList(){
        if(!TextUtils.isEmpty(playListJson)) {
            parsePlayList();
            refreshViews();
            // Hides the up-next part of the header 300 ms after the list is first shown.
            this.handler.postDelayed(() -> resetHeader(), 300);
        }
    }

    /**
     * Rebuilds every row, then scrolls to row currentIndex + 1 if the adapter has it. With
     * currentIndex 0 and at least 2 rows, it scrolls to row 1.
     */
    private void scrollToCurrent(){
        videoAdapter.setItems(buildItems());
        if(videoAdapter.getCount() > currentIndex + 1) {
            listView.smoothScrollToPositionFromTop(currentIndex+1, -listView.getPaddingTop());
        }
    }

    @Override
    public void onDataLoaded() {
        // A null or empty page changes no rows but still updates the empty state.
        if(paginator.getItems() != null && paginator.getItems().size() > 0){
            // Append only the items that follow the last known video.
            if(!TextUtils.isEmpty(lastVideoId)) {
                boolean found = false;
                for (ArticleItem item : paginator.getItems()) {
                    // Ids are compared case-insensitively. Items up to and including the match are
                    // skipped, since they are already listed.
                    if (!found && item.getId().equalsIgnoreCase(lastVideoId)) {
                        found = true;
                    } else if (found) {
                        videos.add(item);
                    }
                }
                // If the last known video is not in this page, the whole page is appended. If
                // lastVideoId is empty, the whole page is appended as well.
                if(!found){
                    videos.addAll(paginator.getItems());
                }
            } else {
                videos.addAll(paginator.getItems());
            }

            // The new last id becomes the cursor for the next page.
            if(videos.size() > 0){
                lastVideoId = videos.get(videos.size() - 1).getId();
            }

            videoAdapter.setItems(buildItems());
        }
        updateEmptyState();
    }

    private FeedListener paginator;

    @Override
    public void onDestroyView(){
        // Pairs with the register call in onCreateView, so events stop arriving once the view is
        // gone.
        CricketApp.getTracker().unregister(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CricketApp.getTracker().register(this);
        View view = inflater.inflate(R.layout.fragment_playing_video_list, null);

        // Inflated once and reused each time setFooterVisible adds or removes it.
        footerView = inflater.inflate(R.layout.view_pagination_progress, null);

        viewHolder = new ViewFinder(view);
        playListHeader = viewHolder.find(R.id.play_list_header).getView(VideoPlayListHeader.class);

        listView = (ListView) view.findViewById(R.id.list_data);

        Bundle args = getArguments();
        // Without arguments the play list stays empty and the defaults apply.
        if(args != null){
            playListJson = args.getString("key_play_list_data", "");
            currentVideoId = args.getString("key_video_id");
            fixtureId = args.getString("fixtureId", null);
            competitionId = args.getString("competitionId", null);
            teamId = args.getString("teamId", null);
            isBallReplay = args.getBoolean("key_ball_replay_video", false);
            isFixedList = args.getBoolean("is_list_item_fixed", false);
            playerId = args.getString("key_player_id", "");
            // A ball replay never pages, whatever is_list_item_fixed holds.
            if(isBallReplay){
                isFixedList = true;
            }
        }

        // The footer is added here, before onViewCreated sets the adapter.
        if(!isFixedList){
            setFooterVisible(true);
        }

        // Starts empty; scrollToCurrent and onDataLoaded fill it through setItems.
        this.videoAdapter = new HomeItemAdapter(view.getContext(), new ArrayList<>(), null);

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        viewHolder.find(R.id.sponsor_top_bar).getView(DomainSponsorView.class).showSponsor(CricketApp.getInstance().getSponsoredItems(), "videos");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The play list is parsed and the rows built before the adapter is attached to the
        // ListView.
        loadPlayList();
        listView.setAdapter(this.videoAdapter);
    }

    @Override
    public void onError(ErrorCallback errorCallback) {

    }

    @Override
    public void onVideoClick(MediaItem2 item, View view) {
        // Tapping the video that is already playing does nothing.
        if(!item.getVideoId().equalsIgnoreCase(currentVideoId)) {
            playVideo(item, false);
        }
    }

    @Subscribe
    public void getMessage(Integer type){
        // 3 marks the end of playback, so continue with the next video.
        if(3 == type){
            playNextVideo();
        }
    }

    private void setupScrollListener(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The first scroll out of idle hides the up-next header. canLoadMore is never set
                // back to true, so this happens once.
                if(scrollState != SCROLL_STATE_IDLE && canLoadMore) {
                    canLoadMore = false;
                    playListHeader.setUpNextVisible(canLoadMore);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // More is requested once the first visible row is within the last six adapter
                // rows: with 20 rows, row 15 or later calls refresh. This can fire on every scroll
                // callback while in that range.
                if(!isBallReplay && paginator != null && videoAdapter != null && firstVisibleItem > videoAdapter.getCount() - 6){
                    paginator.refresh();
                }
            }
        });
    }

    private void resetHeader(){
        playListHeader.setUpNextVisible(false);
    }

    private void bindHeader(){
        playListHeader.setup(currentVideo);
    }

    @Override
    public void onNoMoreResults() {
        setFooterVisible(false);
    }

    @Override
    public boolean isDismissable() {
        // Finishes the host activity and returns true.
        getActivity().finish();
        return true;
    }

    @Subscribe
    public void onVideoAdStateUpdated(BrcVideoView.LoadingEvent event){
        this.adStateActive = event.loading;
    }
}
