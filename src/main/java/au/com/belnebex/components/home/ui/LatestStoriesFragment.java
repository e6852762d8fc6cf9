/*
 * Home-screen section listing the latest news stories. The fragment registers with the app's Otto
 * bus when its view is created. Each ModelHolderB event carrying stories is stored, sets autoPlay,
 * and is pushed into LatestStoriesAdapter through showTopStories. Tapping the section header or
 * the more-news action switches the main activity to the news tab. Tapping a story logs analytics
 * and opens NewsArticleActivity with a cached feed looked up by the stored model's title; data
 * arrives only through the bus event, since loadData does nothing.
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

import app.core.AnalyticsTracker2;
import app.feed.NewsItem;
import app.fragments.BaseListFragment;
import app.model.IndexFlagHolder;
import app.model.ModelHolderB;
import app.viewmodel.HomeViewModel;
import app.viewmodel.ViewModelFactory2;

import au.com.belnebex.ui.helper.ViewFinder;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Competition;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.util.NewsJsonCache;
import au.com.belnebex.util.TabHandler;

import listeners.FooterCallback;

import java.util.List;

public class LatestStoriesFragment extends BaseListFragment implements
        View.OnClickListener, FooterCallback {

    //
    // Section: Member variables
    //

    private ViewFinder binder;

    // news views
    private LatestStoriesAdapter adapter;
    private RecyclerView storiesList;


    private HomeViewModel viewModel;
    private boolean autoPlay = true;

    /**
     * Returns the last model accepted by onLatestStoriesDataUpdate; it is null until the first
     * event with stories arrives, so story clicks rely on a list already having been shown.
     */
    private TopStoriesSource getNewsData() {
        return newsData;
    }

    private TopStoriesSource  newsData;


    @Override
    public void loadData(Context context) {

    }

    // Setup views
    private void setupViews() {
        // The progress indicator stays visible until showTopStories hides it on the first usable
        // bus event.
        binder.showProgress(true);

        binder.find(R.id.top_story_title_container).setOnClick(this);
        binder.find(R.id.act_more_news).setOnClick(this);

        /// News
        adapter = new LatestStoriesAdapter(this);
        storiesList = binder.find(R.id.stories_list).as(RecyclerView.class);
        // Turning off nested scrolling and focus keeps the list from taking scroll or focus from
        // the containing layout.
        storiesList.setNestedScrollingEnabled(false);
        storiesList.setFocusable(false);

        LinearLayoutManager rlm = new LinearLayoutManager(getContext());
        storiesList.setLayoutManager(rlm);
        storiesList.setHasFixedSize(false);
        storiesList.setAdapter(adapter);

        binder.find(R.id.txt_right_action).as(TextView.class).setTextColor(getResources().getColor(R.color.forest_green));
        binder.find(R.id.txt_right_action).setVisible(false);
        binder.find(R.id.top_story_title_text).as(TextView.class).setTextColor(getResources().getColor(R.color.black));

    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        // The view model is scoped to the activity, so it is shared with other fragments of that
        // activity; nothing in this class reads it afterwards.
        viewModel = ViewModelProviders.of(getActivity(), new ViewModelFactory2()).get(HomeViewModel.class);
        // Paired with the unregister call in onDestroyView.
        CricketApp.getTracker().register(this);

        View rootView = inflater.inflate(R.layout.fg_home_latest_stories, null);
        binder = new ViewFinder(rootView);

        setupViews();


        return rootView;
    }

    public static LatestStoriesFragment newInstance() {

        Bundle args = new Bundle();

        LatestStoriesFragment fragment = new LatestStoriesFragment();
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
        // Both the more-news action and the title container lead to the same tab switch; any other
        // id does nothing.
        switch (v.getId()) {

            case R.id.act_more_news:
            case R.id.top_story_title_container: {
                AnalyticsTracker2.getInstance().trackEvent("UI Action",
                        "Button", "home/seeall-topnews");
                getNavigator().logScreenView(getActivity(), "/news", "/news");
                // Marks news as the current tab in TabHandler, then has MainActivity reset
                // navigation and select and rebind its tabs; the tab bar is hidden at the end.
                TabHandler.getInstance().setCurrentTab(TabHandler.Tab.TAB_NEWS);
                ((MainActivity) getActivity()).resetNavigation();
                ((MainActivity) getActivity()).selectTab(TabHandler.Tab.TAB_NEWS);
                ((MainActivity) getActivity()).bindTabs();
                ((MainActivity) getActivity()).selectTab();
                TabHandler.getInstance().setVisible(false);
            }
        }

    }


    @Override
    public void onDestroyView() {

        CricketApp.getTracker().unregister(this);
        super.onDestroyView();
    }


    // events

    @com.squareup.otto.Subscribe
    public void onLatestStoriesDataUpdate(final ModelHolderB newsDataModelHolder) {

        // Events without a model or with an empty story list are ignored, leaving the previous
        // stories and the progress indicator as they were.
        if (newsDataModelHolder != null && newsDataModelHolder.model != null) {
            if (newsDataModelHolder.model.getStories() != null && newsDataModelHolder.model.getStories().size() > 0) {
                // Auto-play is off when the model has featured items, e.g. one featured item and
                // five stories give autoPlay false; showTopStories also requires tabs to be
                // enabled before passing it on.
                if(newsDataModelHolder.model.getFeaturedItems()!= null && newsDataModelHolder.model.getFeaturedItems().size() > 0){
                    autoPlay = false;
                }
                else{
                    autoPlay = true;
                }
                newsData = newsDataModelHolder.model;
                showTopStories();
            }
        }
    }


    private void showTopStories() {

        binder.find(R.id.top_story_container).setBackgroundColor(getResources().getColor(R.color.white));

        binder.showProgress(false);
        adapter.setNews(getNewsData().getStories(), autoPlay && CricketApp.isTabsEnabled());
        // After the list is filled, an IndexFlagHolder with this fragment's id and false is posted
        // on the same bus.
        CricketApp.getTracker().post(new IndexFlagHolder(getId(), false));
    }

    private void openNewsArticle(NewsItem item) {
        String path = "/news/article";
        if(item.isMatchWrap()){
            path ="/news/match-report";
        }
        // Sources are the 1-based ranks set by the adapter, so only the first two stories get a
        // select-content log; every story still gets the screen view.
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
    public void onNewsItemClick(NewsItem item) {

        openNewsArticle(item);
        trackScreen(item.getSource());

        String url = item.getUrl();
        List<Integer> fixtures = item.getNews().fixtures;
        List<Competition> competitions = item.getNews().competitions;
        List<Integer> players = item.getNews().players;
        // Match reports pass only "Match Report"; other stories pass both categories as one
        // comma-separated string.
        String categories = item.isMatchWrap() ? "Match Report" : "Match Report,News";
        // Besides the story fields, the article screen receives the cached JSON found by the
        // stored model's title, so newsData must already be set, which holds once any story list
        // was shown.
        NewsArticleActivity.startArticleWithFlags(this.getActivity(), url, item.getTitle(), item.getId(), item.getImageUrl(), item.getTime(),
                false, true,
                NewsJsonCache.getInstance().fromJson2(getNewsData().getTitle()),
                fixtures, competitions, players, categories);
    }

}
