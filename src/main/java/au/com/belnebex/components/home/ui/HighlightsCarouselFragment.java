/*
 * Shows a horizontally scrolling strip of videos on the home screen, kept hidden until an update
 * on the app's Otto bus supplies a video feed. onCreateContentView reads the isSmall and
 * isHighlights arguments, inflates the matching layout, hides the root and calls setupCarousel,
 * which builds just one of two adapters; the fragment registers on the bus there and unregisters
 * in onDestroyView. When onTopVideosDataUpdate receives a model with top videos, showVideos fills
 * that adapter and reveals the strip. A tap on a video reaches onVideoClick, which opens the phone
 * video player with the adapter's list as its playlist and logs an analytics event.
 */
package au.com.belnebex.components.home.ui;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.core.AnalyticsTracker2;
import app.feed.MediaItem2;
import app.feed.VideoItem;
import app.fragments.BaseListFragment;
import app.model.IndexFlagHolder;
import app.model.ModelHolderE;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Competition;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.util.DotIndicatorDecoration;
import au.com.belnebex.util.TabHandler;

import com.squareup.otto.Subscribe;

import listeners.VideoClickListener;

public class HighlightsCarouselFragment extends BaseListFragment implements VideoClickListener, View.OnClickListener {
    private final double aspectRatio = 0.5625;
    private ViewFinder viewFinder;
    private VideoFeed videoData;
    private VideoListAdapter smallVideoAdapter;
    private VideoGridAdapter videoAdapter;
    /**
     * Chooses between the small list layout and the full grid layout; it stays null until
     * onCreateContentView reads the arguments, so any method that unboxes it must run after that.
     */
    private Boolean isSmall;
    private Boolean isHighlights;

    /**
     * The full-size mode gets a VideoGridAdapter, a dot indicator decoration and page snapping,
     * while the small mode gets a plain VideoListAdapter with free scrolling. Only the adapter for
     * the chosen mode is created, so later code must branch on isSmall in the same way to reach a
     * non-null adapter.
     */
    private void setupCarousel() {
        viewFinder.find(R.id.txt_right_action).setColor(CricketApp.getSdkHelper().getThemeColor());
        if (!isSmall) {
            videoAdapter = new VideoGridAdapter(getContext(), this);
            RecyclerView rvHorizontalList = viewFinder.find(R.id.viewpager).as(RecyclerView.class);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            rvHorizontalList.setLayoutManager(layoutManager);
            rvHorizontalList.setAdapter(videoAdapter);
            rvHorizontalList.removeItemDecoration(new DotIndicatorDecoration(32));
            rvHorizontalList.addItemDecoration(new DotIndicatorDecoration(32));
            attachSnapHelper(rvHorizontalList);
        } else {
            smallVideoAdapter = new VideoListAdapter(getContext(), this);
            RecyclerView rvHorizontalList = viewFinder.find(R.id.viewpager).as(RecyclerView.class);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            rvHorizontalList.setLayoutManager(layoutManager);
            rvHorizontalList.setAdapter(smallVideoAdapter);
        }
        // In highlights mode no click listener is set, so the title does not lead to the videos
        // tab.
        if (!isHighlights) {
            viewFinder.find(R.id.title_container).setOnClickListener(this);
        }
    }

    /**
     * Both flags are unboxed by putBoolean, so they must be non-null; keeping them in the argument
     * bundle lets them survive the fragment being recreated.
     */
    public static HighlightsCarouselFragment newInstance(Boolean isSmall, Boolean isHighlights) {
        Bundle args = new Bundle();
        args.putBoolean("isSmall", isSmall);
        args.putBoolean("isHighlights", isHighlights);
        HighlightsCarouselFragment fragment = new HighlightsCarouselFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The fling listener is cleared first because attachToRecyclerView throws
     * IllegalStateException when the RecyclerView already has an OnFlingListener.
     */
    private void attachSnapHelper(RecyclerView rvHorizontalList) {
        SnapHelper snapHelper = new PagerSnapHelper();
        rvHorizontalList.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(rvHorizontalList);
    }

    /**
     * For example, origin "video" and source "abc" give the label "home/video/abc", sent as a "UI
     * Action"/"Button" event.
     */
    private void trackClick(String origin, String what) {
        String label = String.format("home/%s/%s", origin, what);
        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", label);
    }

    /**
     * The small layout always shows live videos; the full layout shows recent videos in highlights
     * mode and live videos otherwise. Highlights mode also retitles the header and hides the
     * right-hand action. Must only be called once videoData is set, because getVideoData is
     * dereferenced directly.
     */
    private void showVideos() {
        int themeColor = CricketApp.getSdkHelper().getThemeColor();
        viewFinder.find(R.id.act_more_news).setColor(themeColor);
        viewFinder.find(R.id.txt_right_action).setColor(themeColor);
        viewFinder.setRootGone(false);

        if (isSmall) {
            smallVideoAdapter.setVideos(getVideoData().getLiveVideos(), false);
        } else {
            if (isHighlights) {
                videoAdapter.setVideos(getVideoData().getRecentVideos(), false);
            } else {
                videoAdapter.setVideos(getVideoData().getLiveVideos(), false);
            }
        }
        if (isHighlights) {
            viewFinder.find(R.id.player_videos_text).as(TextView.class).setText("MATCH HIGHLIGHTS");
            viewFinder.find(R.id.txt_right_action).setInvisible(true);
        }
        // Posts an IndexFlagHolder carrying this fragment's id and false on the bus, only after
        // the strip has been made visible.
        CricketApp.getTracker().post(new IndexFlagHolder(this.getId(), false));
    }

    /**
     * Arguments missing from the bundle default to false. The root stays hidden until the first
     * usable bus update reaches showVideos.
     */
    @Override
    protected View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        CricketApp.getTracker().register(this);
        isSmall = getArguments().getBoolean("isSmall", false);
        isHighlights = getArguments().getBoolean("isHighlights", false);
        View rootView;
        if (isSmall) {
            rootView = inflater.inflate(R.layout.fg_home_video_carousel_small, null);
        } else {
            rootView = inflater.inflate(R.layout.fg_home_video_carousel, null);
        }
        viewFinder = new ViewFinder(rootView);
        viewFinder.setRootGone(true);
        setupCarousel();
        return rootView;
    }

    @Override
    public void loadData(Context ctx) {

    }

    /**
     * Only the title container is handled, and only when the host is MainActivity; the tap is
     * logged as "home/video/seeall" before switching to the videos tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_container:
                if (getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) getActivity();
                    AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", "home/video/seeall");
                    activity.selectTab(TabHandler.Tab.TAB_VIDEOS);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        CricketApp.getTracker().unregister(this);
        super.onDestroyView();
    }

    /**
     * Otto delivers ModelHolderE posts here. An update with no model or with an empty top-videos
     * list is ignored, so whatever was shown before stays on screen.
     */
    @Subscribe
    public void onTopVideosDataUpdate(ModelHolderE data) {
        if (data != null && data.model != null && data.model.getTopVideos() != null && data.model.getTopVideos().size() > 0) {
            videoData = data.model;
            showVideos();
        }

    }

    /**
     * Both branches ignore a null item or one without a video id, join the competition ids into
     * seriesName and start the player with the current adapter's JSON as the playlist. They differ
     * only in the adapter used and the category label, "latest news" or "match highlights". The
     * cast to VideoItem requires every item the adapters report to be a VideoItem.
     */
    @Override
    public void onVideoClick(MediaItem2 video, View v) {
        String seriesName = "";
        if (isSmall) {
            if (video == null || TextUtils.isEmpty(video.getVideoId())) {
                return;
            }
            for (Competition competition : ((VideoItem) video).getVideo().competitions) {
                // An empty seriesName means no id has been added yet, so the first id goes in
                // without a comma; for example, ids 12 and 34 give "12,34".
                if (seriesName.equals("")) {
                    seriesName += competition.id;
                } else {
                    seriesName += "," + competition.id;
                }
            }
            VideoPlayerActivityPhone.VideoPlayerIntentBuilder videoPlayerIntentBuilder = new VideoPlayerActivityPhone.VideoPlayerIntentBuilder();
            videoPlayerIntentBuilder.fromVideo(video)
                    .setPlayListData(smallVideoAdapter.toJson())
                    .setFixtureId(video.getBadge())
                    .setCategory("latest news")
                    .setSeriesName(seriesName)
                    .start(getContext());
            trackClick("video", video.getSource());
        } else {
            if (video == null || TextUtils.isEmpty(video.getVideoId())) {
                return;
            }
            for (Competition competition : ((VideoItem) video).getVideo().competitions) {
                if (seriesName.equals("")) {
                    seriesName += competition.id;
                } else {
                    seriesName += "," + competition.id;
                }
            }
            VideoPlayerActivityPhone.VideoPlayerIntentBuilder videoPlayerIntentBuilder = new VideoPlayerActivityPhone.VideoPlayerIntentBuilder();
            videoPlayerIntentBuilder.fromVideo(video)
                    .setPlayListData(videoAdapter.toJson())
                    .setFixtureId(video.getBadge())
                    .setCategory("match highlights")
                    .setSeriesName(seriesName)
                    .start(getContext());
            trackClick("video", video.getSource());
        }
    }

    private VideoFeed getVideoData() {
        return videoData;
    }
}
