/*
 * Home-screen section that lists top stories. onCreateContentView takes the activity-scoped
 * HomeViewModel, reads the featured flag, registers on the app's Otto bus, inflates the layout and
 * sets up the RecyclerView and adapter. Data arrives later through onTopStoriesDataUpdate, which
 * stores the model, works out hasFixtures and calls refreshTopStories to recolor the header and
 * feed the adapter. Story taps come back through onNewsItemClick to log, navigate and open the
 * article screen, while header taps open the full news list. The bus registration is undone in
 * onDestroyView.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.belnebex.ui.helper.ViewFinder;

import app.core.AnalyticsTracker2;
import app.feed.NewsItem;
import app.fragments.BaseListFragment;
import app.model.IndexFlagHolder;
import app.model.ModelHolderE;
import app.viewmodel.HomeViewModel;
import app.viewmodel.ViewModelFactory2;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Competition;
import au.com.belnebex.ui.NewsActivity;
import au.com.belnebex.ui.NewsArticleActivity;

import listeners.FooterCallback;

import java.util.List;

public class TopStoriesFragment2 extends BaseListFragment implements View.OnClickListener, FooterCallback {

    private ViewFinder v;
    private TopStoriesSource storiesData;
    private RecyclerView storiesList;
    /**
     * This is static, so createView sets it from this instance's arguments before the view is
     * built; createView and setupStoriesList then read it.
     */
    private static Boolean featured = true;

    private TopStoriesAdapter storiesAdapter;

    // set to false when the received data contains fixtures
    private boolean hasFixtures = true;
    private HomeViewModel viewModel;


    private void setupStoriesList() {
        v.showProgress(true);
        // The title container is clickable only in the non-featured layout; act_more_news is wired
        // in both.
        if (!featured) v.find(R.id.top_story_title_container).setOnClickListener(this);
        v.find(R.id.act_more_news).setOnClickListener(this);

        storiesAdapter = new TopStoriesAdapter(this, featured);

        storiesList = v.find(R.id.stories_list).as(RecyclerView.class);
        storiesList.setNestedScrollingEnabled(false);
        storiesList.setFocusable(false);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext());

        storiesList.setLayoutManager(layoutManager);
        storiesList.setHasFixedSize(false);

        storiesList.setAdapter(storiesAdapter);

        // Observers owned by this fragment are removed first, so a rebuilt view does not add a
        // second observer on the same LiveData.
        viewModel.getRefreshing().removeObservers(this);
        viewModel.getRefreshing().observe(this, newsRefreshing -> {
            updateTitleColors(newsRefreshing);
        });

    }

    private void updateTitleColors(Boolean newsRefreshing) {
        // White text appears only while refreshing with hasFixtures true; any other combination
        // falls back to a forest green action and a black title.
        if (newsRefreshing && hasFixtures) {
            v.find(R.id.txt_right_action).as(TextView.class).setTextColor(getResources().getColor(R.color.white));
            v.find(R.id.top_story_title_text).as(TextView.class).setTextColor(getResources().getColor(R.color.white));
        } else {
            v.find(R.id.txt_right_action).as(TextView.class).setTextColor(getResources().getColor(R.color.forest_green));
            v.find(R.id.top_story_title_text).as(TextView.class).setTextColor(getResources().getColor(R.color.black));
        }
    }

    public static TopStoriesFragment2 newInstance(Boolean isFeatured) {
        // Writes both the static flag and the argument; onCreateContentView later reloads the flag
        // from the argument.
        featured = isFeatured;
        Bundle args = new Bundle();
        args.putBoolean("featured", isFeatured);
        TopStoriesFragment2 fragment = new TopStoriesFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    private TopStoriesSource getStoriesData() {
        return storiesData;
    }

    @Override
    public void loadData(Context context) {

    }

    private void trackNewsClick(String index) {
        String label = String.format("home/news/%s", index);
        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", label);
    }

    private void openNewsItem(NewsItem newsItem) {
        String screen;
        // Match wraps go to the match-report screen path, and all other news goes to the article
        // path.
        if (newsItem.isMatchWrap()) {
            screen = "/news/match-report";
        } else {
            screen = "/news/article";
        }
        // Only the first two stories, sources "1" and "2", get logNewsClick; others open the
        // screen without it.
        switch (newsItem.getSource()) {
            case "1":
                getNavigator().logNewsClick("home_news_1", screen, newsItem);
                break;
            case "2":
                getNavigator().logNewsClick("home_news_2", screen, newsItem);
                break;
        }
        getNavigator().openScreen(getActivity(), screen, screen);
    }

    private void refreshTopStories() {
        // hasFixtures is true when the last update had no fixtures; then the header text turns
        // white over a transparent container, and otherwise the container is painted white.
        if (hasFixtures) {
            v.find(R.id.top_story_title_text).setTextColor(getResources().getColor(R.color.white));
            v.find(R.id.txt_right_action).setTextColor(getResources().getColor(R.color.white));
            v.find(R.id.top_story_container).setBackgroundColor(getResources().getColor(R.color.transparent));

        } else {
            v.find(R.id.top_story_container).setBackgroundColor(getResources().getColor(R.color.white));
        }
        v.showProgress(false);
        // Rows get showDetails only when hasFixtures is true and tabs are enabled. This needs
        // storiesAdapter from setupStoriesList and storiesData from onTopStoriesDataUpdate.
        storiesAdapter.setStories(getStoriesData().getTopStories(), hasFixtures && CricketApp.isTabsEnabled());
        // After each refresh, an IndexFlagHolder with this fragment's id and false is posted on
        // the same bus.
        CricketApp.getTracker().post(new IndexFlagHolder(getId(), false));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        viewModel = ViewModelProviders.of(getActivity(), new ViewModelFactory2()).get(HomeViewModel.class);

        // The argument overrides whatever the static flag holds and defaults to true when absent.
        if (getArguments() != null) featured = getArguments().getBoolean("featured", true);

        // Registers for bus events such as onTopStoriesDataUpdate; it is unregistered in
        // onDestroyView.
        CricketApp.getTracker().register(this);

        View view = inflater.inflate(R.layout.fg_home_top_stories, null);
        v = new ViewFinder(view);
        if (featured) {
            v.find(R.id.top_story_title_text).as(TextView.class).setText("TOP STORIES");
            v.find(R.id.txt_right_action).setVisible(true);

        }


        setupStoriesList();

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Both targets lead to the same tracking event and the news list; NewsActivity is started
        // with an empty string argument.
        if (id == R.id.act_more_news || id == R.id.top_story_title_container) {
            AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", "home/seeall-topnews");
            getNavigator().openScreen(getActivity(), "/news", "/news");
            NewsActivity.start(getContext(), "");
        }
    }


    @Override
    public void onDestroyView() {
        CricketApp.getTracker().unregister(this);
        super.onDestroyView();
    }

    @com.squareup.otto.Subscribe
    public void onTopStoriesDataUpdate(ModelHolderE orderHolder) {

        // An update with no model, no stories or an empty story list is ignored, and the previous
        // data stays on screen.
        if (orderHolder == null) return;

        if (orderHolder.model != null && orderHolder.model.getStories() != null) {
            if (orderHolder.model.getStories().size() <= 0) {
                return;
            }
            // Example: a model with 3 fixtures sets hasFixtures to false; null or empty fixtures
            // set it to true.
            if (orderHolder.model.getFixtures() != null && orderHolder.model.getFixtures().size() > 0) {
                hasFixtures = false;
            } else {
                hasFixtures = true;
            }
            storiesData = orderHolder.model;
            refreshTopStories();
        }
    }

    @Override
    public void onNewsItemClick(NewsItem newsItem) {
        openNewsItem(newsItem);
        // The source string is the 1-based position set by TopStoriesAdapter, so the event label
        // for the first story reads home/news/1.
        trackNewsClick(newsItem.getSource());

        String articleUrl = newsItem.getUrl();

        List<Integer> fixtures = newsItem.getNews().fixtures;
        List<Competition> competitions = newsItem.getNews().competitions;
        List<Integer> players = newsItem.getNews().players;
        // Match wraps are labelled "Match Report", and other stories carry both labels,
        // comma-separated.
        String sourceLabel = newsItem.isMatchWrap() ? "Match Report" : "Top Stories,Match Report";

        NewsArticleActivity.startArticle(getActivity(), articleUrl, newsItem.getTitle(),
                newsItem.getId(),
                newsItem.getThumbnailUrl(),
                newsItem.getTime(),
                false, fixtures, competitions, players, sourceLabel);

    }
}
