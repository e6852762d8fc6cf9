/*
 * Home-screen section listing the latest news videos. The view is built, the adapter is set up,
 * and then the shared HomeViewModel is asked to load "news" videos, whose LiveData feeds
 * showVideos for as long as the view lives. A static videoMode flag, set by newInstance and
 * re-read from the arguments when the view is created, decides the title and which header parts
 * are clickable; any wired click opens VideoCategoryActivity for the news category. Story clicks
 * log analytics and open NewsArticleActivity.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AnalyticsTracker2;
import app.feed.NewsItem;
import app.fragments.BaseListFragment;
import app.model.IndexFlagHolder;
import app.viewmodel.HomeViewModel;
import app.viewmodel.ViewModelFactory2;

import binding.ViewFinder;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Competition;
import au.com.belnebex.api.model.azure.Video;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.VideoCategoryActivity;

import listeners.FooterCallback;

import java.util.List;

public class TopStoriesFragment extends BaseListFragment implements
        View.OnClickListener, FooterCallback {

    //
    // Section: Member variables
    //

    private static Boolean videoMode = true;
    private ViewFinder binder;

    // news views
    private VideoStoriesAdapter adapter;
    private RecyclerView storiesList;


    private HomeViewModel viewModel;
    /**
     * Never reassigned in this class, so it stays true and only the tabs setting and the
     * refreshing flag affect what it gates.
     */
    private boolean autoPlay = true;


    /**
     * Uses the fragment's view as the lifecycle owner for the observer.
     */
    private void observeVideos() {
        // The load is requested before observing, and the observer is tied to the view lifecycle,
        // so it stops when the view is destroyed and is added again when a new view is created.
        viewModel.loadVideos("news");
        viewModel.getNewsVideos().observe(getViewLifecycleOwner(), this::onVideosChanged);
    }


    @Override
    public void loadData(Context context) {

    }

    // Setup views
    private void setupViews() {
        binder.showProgress(true);

        // In video mode the title container gets no click handler here, though the title text
        // itself is wired when the view is created.
        if (!videoMode) {
            binder.find(R.id.top_story_title_container).setOnClick(this);
        }
        binder.find(R.id.act_more_news).setOnClick(this);

        /// News
        adapter = new VideoStoriesAdapter(this, TopStoriesFragment.videoMode);
        storiesList = binder.find(R.id.stories_list).as(RecyclerView.class);
        storiesList.setNestedScrollingEnabled(false);
        storiesList.setFocusable(false);

        LinearLayoutManager rlm = new LinearLayoutManager(getContext());
        storiesList.setLayoutManager(rlm);
        storiesList.setHasFixedSize(false);
        storiesList.setAdapter(adapter);

        // Header text turns white while the view model reports refreshing and goes back to green
        // and black when it does not.
        viewModel.getRefreshing().observe(getViewLifecycleOwner(), this::applyTextColors);
    }

    private void applyTextColors(Boolean changed)
    {
        if(changed && autoPlay) {
            binder.find(R.id.txt_right_action).as(TextView.class).setTextColor(getResources().getColor(R.color.white));
            binder.find(R.id.top_story_title_text).as(TextView.class).setTextColor(getResources().getColor(R.color.white));
        }
        else{
            // set text back to normal
            binder.find(R.id.txt_right_action).as(TextView.class).setTextColor(getResources().getColor(R.color.forest_green));
            binder.find(R.id.top_story_title_text).as(TextView.class).setTextColor(getResources().getColor(R.color.black));
        }

    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        viewModel = ViewModelProviders.of(getActivity(), new ViewModelFactory2()).get(HomeViewModel.class);
        CricketApp.getTracker().j(this);

        Bundle args = getArguments();
        // The arguments override the static flag, so a recreated fragment restores its own mode
        // even if another instance has changed the shared value since.
        if (args != null && args.containsKey("videoMode")) {
            TopStoriesFragment.videoMode = args.getBoolean("videoMode", true);
        }

        View rootView = inflater.inflate(R.layout.fg_home_top_stories, null);
        binder = new ViewFinder(rootView);

        if (TopStoriesFragment.videoMode) {
            binder.find(R.id.top_story_title_text).as(TextView.class).setText("LATEST VIDEOS");
            binder.find(R.id.txt_right_action).setVisible(false);
        }
        // Both header views are wired in either mode, so tapping them always reaches onClick.
        binder.find(R.id.txt_right_action).setOnClick(this);
        binder.find(R.id.top_story_title_text).setOnClick(this);

        // setupViews must run before observeVideos, since a delivered video list is drawn through
        // the binder and adapter it creates.
        setupViews();
        observeVideos();

        return rootView;
    }

    /**
     * videoMode is put in the arguments, and each instance reads it back when its view is created,
     * including a recreated one.
     */
    public static TopStoriesFragment newInstance(Boolean isVideoMode) {

        // The static value is set at once too, so instances see the latest mode until each reads
        // its own arguments.
        TopStoriesFragment.videoMode = isVideoMode;

        Bundle args = new Bundle();
        args.putBoolean("videoMode", isVideoMode);

        TopStoriesFragment fragment = new TopStoriesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void trackScreen(String name) {
        String eventActionName = String.format("home/news/%s", name);
        AnalyticsTracker2.getInstance().trackEvent("UI Action",
                "Button", eventActionName);
    }

    @Override
    public void onClick(View v) {
            // The clicked view's id is not checked; every wired view opens the video category
            // screen with "news" as mCategory.
            Intent startIntent = new Intent(getActivity(), VideoCategoryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mCategory", "news");
            startIntent.putExtras(bundle);
            getActivity().startActivity(startIntent);
        }

        @Override
        public void onDestroyView () {

            CricketApp.getTracker().l(this);
            super.onDestroyView();
        }

        private void openNewsArticle (NewsItem item){
            String path = "/news/article";
            if (item.isMatchWrap()) {
                path = "/news/match-report";
            }
            // Sources are the 1-based ranks given by VideoStoriesAdapter, so only the first two
            // items get a select-content log.
            switch (item.getSource()) {
                case "1": {
                    getNavigator().logSelectContent("home_news_1", path, item);
                    break;
                }
                case "2": {
                    getNavigator().logSelectContent("home_news_2", path, item);
                    break;
                }
            }
            getNavigator().logScreenView(getActivity(), path, path);
        }


        // callback from list item click. open news article.
        @Override
        public void onNewsItemClicked (NewsItem item){

            openNewsArticle(item);
            trackScreen(item.getSource());

            String url = item.getUrl();
            List<Integer> fixtures = item.getNews().fixtures;
            List<Competition> competitions = item.getNews().competitions;
            List<Integer> players = item.getNews().players;
            String categories = item.isMatchWrap() ? "Match Report" : "news";
            NewsArticleActivity.startArticle(this.getActivity(), url, item.getTitle(), item.getId(), item.getImageUrl(), item.getTime(),
                    false,
                    fixtures, competitions, players, categories);
        }


// Videos

    private void onVideosChanged (List < Video > videos) {
        showVideos(videos);
    }

    private void showVideos(List<Video> videos) {
        // Colours are applied on every delivery: white header text over a transparent background,
        // which applyTextColors may later change back to green and black.
        binder.find(R.id.top_story_title_text).setTextColor(getResources().getColor(R.color.white));
        binder.find(R.id.txt_right_action).setTextColor(getResources().getColor(R.color.white));

        binder.find(R.id.top_story_container).setBackgroundColor(getResources().getColor(R.color.transparent));
        binder.showProgress(false);
        // The adapter gets autoPlay only when tabs are enabled, e.g. with tabs off every card is
        // created without auto-play.
        adapter.setVideos(videos, autoPlay && CricketApp.isTabsEnabled());
        CricketApp.getTracker().i(new IndexFlagHolder(getId(), false));
    }
}
