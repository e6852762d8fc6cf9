/*
 * Shows one video category on the home screen as a horizontal strip, kept hidden until the shared
 * HomeViewModel emits videos for that category. createView reads isSmall, isHighlights and the
 * category string from the arguments, inflates the small or full layout, builds the adapter and
 * observes the LiveData that matches the category. Each load callback passes its list and a header
 * text to showVideos. Taps on the header or the more button open VideoCategoryActivity for the
 * category, and video taps start the phone player with the adapter's videos as the playlist.
 */
package au.com.belnebex.components.home.ui;

import views.ViewFinder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.core.AnalyticsTracker2;
import app.feed.MediaItem2;
import app.feed.VideoItem;
import app.fragments.BaseListFragment;
import app.model.IndexFlagHolder;
import app.viewmodel.HomeViewModel;
import app.viewmodel.ViewModelFactory2;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Competition;
import au.com.belnebex.api.model.azure.Video;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.VideoCategoryActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.util.DotIndicatorDecoration;

import listeners.VideoClickListener;

import java.util.List;

public class VideoCarouselFragment extends BaseListFragment implements VideoClickListener, View.OnClickListener {
    private final double aspectRatio = 0.5625;
    private ViewFinder viewFinder2;
    private HomeViewModel viewModel;
    private VideoFeed videoData;
    private VideoListAdapter smallVideoAdapter;
    private VideoGridAdapter videoAdapter;
    private Boolean isSmall;
    /**
     * Must exactly match one of "direct hit", "feature", "highlights", "from the vault" or
     * "interview" for any videos to be observed; any other value, including the empty default,
     * leaves the strip hidden.
     */
    private String category;
    private Boolean isHighlights;

    /**
     * The category is stored under "mCategory", the same key onClick uses for
     * VideoCategoryActivity. Both flags are unboxed, so they must be non-null.
     */
    public static VideoCarouselFragment newInstance(Boolean isSmall, Boolean isHighlights, String category) {
        Bundle args = new Bundle();
        args.putBoolean("isSmall", isSmall);
        args.putString("mCategory", category);
        args.putBoolean("isHighlights", isHighlights);
        VideoCarouselFragment fragment = new VideoCarouselFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void attachSnapHelper(RecyclerView rvHorizontalList) {
        SnapHelper snapHelper = new PagerSnapHelper();
        rvHorizontalList.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(rvHorizontalList);
    }

    private void trackClick(String origin, String what) {
        String label = String.format("home/%s/%s", origin, what);
        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", label);
    }

    /**
     * The small mode shows the given list. The full mode shows the held feed's recent videos in
     * highlights mode when a feed is held, and the given list otherwise. Unlike the highlights
     * carousel, the header always takes the given text and the right-hand action is always made
     * visible.
     */
    private void showVideos(List<Video> videos, String placeHolder) {
        int themeColor = CricketApp.getSdkHelper().getThemeColor();
        viewFinder2.find(R.id.act_more_news).setColor(themeColor);
        viewFinder2.find(R.id.txt_right_action).setColor(themeColor);
        viewFinder2.setRootGone(false);

        if (isSmall) {
            smallVideoAdapter.setVideos(videos, false);
        } else {
            if (isHighlights && getVideoData() != null) {
                videoAdapter.setVideos(getVideoData().getRecentVideos(), false);
            } else {
                videoAdapter.setVideos(videos, false);
            }

        }
        viewFinder2.find(R.id.player_videos_text).as(TextView.class).setText(placeHolder);
        viewFinder2.find(R.id.txt_right_action).setInvisible(false);
        CricketApp.getTracker().post(new IndexFlagHolder(this.getId(), false));
    }


    /**
     * The category is handed to the view model before its LiveData is picked. Observers are tied
     * to getViewLifecycleOwner, so they stop when the view is destroyed and a recreated view
     * observes afresh.
     */
    private void observeVideos() {
        viewModel.setCategory(category);
        if (category.equals("direct hit")) {
            viewModel.getDirectHitVideos().observe(getViewLifecycleOwner(), this::onDirectHitLoaded);
        } else if (category.equals("feature")) {
            viewModel.getFeatureVideos().observe(getViewLifecycleOwner(), this::onFeaturedLoaded);
        } else if (category.equals("highlights")) {
            viewModel.getHighlightVideos().observe(getViewLifecycleOwner(), this::onHighlightsLoaded);
        } else if (category.equals("from the vault")) {
            viewModel.getVaultVideos().observe(getViewLifecycleOwner(), this::onVaultLoaded);
        } else if (category.equals("interview")) {
            viewModel.getInterviewVideos().observe(getViewLifecycleOwner(), this::onInterviewsLoaded);
        }

    }

    /**
     * Builds only the adapter for the chosen mode: the grid with a dot decoration and page
     * snapping, or the plain list. Unlike the highlights carousel, the title and the more button
     * are always clickable.
     */
    private void setupRecyclerView() {
        viewFinder2.find(R.id.txt_right_action).setColor(CricketApp.getSdkHelper().getThemeColor());
        if (!isSmall) {
            videoAdapter = new VideoGridAdapter(getContext(), this);
            RecyclerView rvHorizontalList = viewFinder2.find(R.id.viewpager).as(RecyclerView.class);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            rvHorizontalList.setLayoutManager(layoutManager);
            rvHorizontalList.setAdapter(videoAdapter);
            rvHorizontalList.removeItemDecoration(new DotIndicatorDecoration(32));
            rvHorizontalList.addItemDecoration(new DotIndicatorDecoration(32));
            attachSnapHelper(rvHorizontalList);
        } else {
            smallVideoAdapter = new VideoListAdapter(getContext(), this);
            RecyclerView rvHorizontalList = viewFinder2.find(R.id.viewpager).as(RecyclerView.class);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            rvHorizontalList.setLayoutManager(layoutManager);
            rvHorizontalList.setAdapter(smallVideoAdapter);
        }
        viewFinder2.find(R.id.title_container).setOnClickListener(this);
        viewFinder2.find(R.id.act_more_news).setOnClickListener(this);
    }

    @Override
    public void loadData(Context ctx) {

    }

    /**
     * The view model is scoped to the activity and shared with its other fragments;
     * initTourListController is called before any video LiveData is observed. Argument defaults
     * are false and the empty string.
     */
    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        CricketApp.getTracker().register(this);
        isSmall = getArguments().getBoolean("isSmall", false);
        category = getArguments().getString("mCategory", "");
        isHighlights = getArguments().getBoolean("isHighlights", false);
        View rootView;
        if (isSmall) {
            rootView = inflater.inflate(R.layout.fg_home_video_carousel_small, null);
        } else {
            rootView = inflater.inflate(R.layout.fg_home_video_carousel, null);
        }
        viewFinder2 = new ViewFinder(rootView);
        viewFinder2.setRootGone(true);

        viewModel = ViewModelProviders.of(getActivity(), new ViewModelFactory2()).get(HomeViewModel.class);
        viewModel.initTourListController();
        setupRecyclerView();
        observeVideos();
        return rootView;
    }

    /**
     * Both targets open VideoCategoryActivity with the category under "mCategory". The more button
     * always does so; the title does so only when the host is MainActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_more_news:
                Intent intent = new Intent(getActivity(), VideoCategoryActivity.class);
                intent.putExtra("mCategory", category);
                getActivity().startActivity(intent);
                break;
            case R.id.title_container:
                if (getActivity() instanceof MainActivity) {
                    Intent intent1 = new Intent(getActivity(), VideoCategoryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mCategory", category);
                    intent1.putExtras(bundle);
                    getActivity().startActivity(intent1);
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
     * Each branch joins the competition ids with commas, for example ids 12 and 34 give "12,34",
     * then starts the player with the adapter's videos and this fragment's category. The small
     * branch also passes the video's badge as the fixture id, while the full branch passes none.
     * Items are cast to VideoItem, so the adapters must report only VideoItem instances.
     */
    @Override
    public void onVideoClick(MediaItem2 video, View v) {

        String seriesName = "";

        if (isSmall) {
            if (video == null || TextUtils.isEmpty(video.getVideoId())) {
                return;
            }
            for (Competition obj : ((VideoItem) video).getVideo().competitions) {
                if (seriesName.equals("")) {
                    seriesName += obj.id;
                } else {
                    seriesName += "," + obj.id;
                }
            }
            VideoPlayerActivityPhone.VideoPlayerIntentBuilder videoPlayerIntentBuilder = new VideoPlayerActivityPhone.VideoPlayerIntentBuilder();
            videoPlayerIntentBuilder.fromVideo(video)
                    .setPlayListData(smallVideoAdapter.getVideos())
                    .setFixtureId(video.getBadge())
                    .setCategory(category)
                    .setSeriesName(seriesName)
                    .start(getContext());
            trackClick("video", video.getSource());
        } else {
            for (Competition obj : ((VideoItem) video).getVideo().competitions) {
                if (seriesName.equals("")) {
                    seriesName += obj.id;
                } else {
                    seriesName += "," + obj.id;
                }
            }
            if (video == null || TextUtils.isEmpty(video.getVideoId())) {
                return;
            }
            VideoPlayerActivityPhone.VideoPlayerIntentBuilder videoPlayerIntentBuilder = new VideoPlayerActivityPhone.VideoPlayerIntentBuilder();
            videoPlayerIntentBuilder.fromVideo(video)
                    .setPlayListData(videoAdapter.getVideos())
                    .setCategory(category)
                    .setSeriesName(seriesName)
                    .start(getContext());
            trackClick("video", video.getSource());
        }
    }

    /**
     * Each load callback differs from the others only in the header text it passes to showVideos.
     */
    private void onHighlightsLoaded(List<Video> videos) {
        showVideos(videos, "HIGHLIGHTS");
    }

    private void onVaultLoaded(List<Video> videos) {
        showVideos(videos, "FROM THE VAULT");
    }

    private void onInterviewsLoaded(List<Video> videos) {
        showVideos(videos, "INTERVIEWS");
    }

    private void onDirectHitLoaded(List<Video> videos) {
        showVideos(videos, "DIRECT HIT");
    }

    private void onFeaturedLoaded(List<Video> videos) {
        showVideos(videos, "FEATURED");
    }

    private VideoFeed getVideoData() {
        return videoData;
    }
}
