/*
 * Shows a paged news list for a competition or a fixture. The list is loaded by a NewsFeedLoader
 * that reports back through this fragment's article, footer and list-load callbacks. loadData
 * creates the loader only once, and only while the host reports the fragment visible and at least
 * one id is set; with neither id it shows an empty state instead. onDataLoaded binds the adapter
 * on the first result. On each result it then shows either the list or an empty view, whose text
 * depends on the series-tab flag and on whether a fixture id is present. Visibility changes from
 * the host re-render existing data or start the first load.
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

import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Competition;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.view.EmptyView;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.NewsJsonCache;
import au.com.belnebex.util.UrlBuilder;

import app.core.AnalyticsTracker2;
import app.core.FirebaseEventTracker;

import loader.ArticleListener;

import tracing.Analytics2;

import java.util.List;

import app.feed.NewsFeedLoader;
import app.feed.NewsItem;
import app.feed.PagedLoader;

import listeners.FooterCallback;
import listeners.VisibilityListener;

public class NewsListFragment extends BaseListFragment
        implements ArticleListener, FooterCallback, PagedLoader.ListLoadCallback, VisibilityListener {

    private View rootView;
    private ListView newsList;
    private boolean needsLoad;
    private NewsFeedLoader newsLoader;
    private String competitionId;
    private String fixtureId;
    private EmptyView emptyView;
    private RelativeLayout emptyLayout;
    private boolean seriesTabNews = false;
    /**
     * The true default is replaced in onCreateContentView by the argument, which itself defaults
     * to false.
     */
    private boolean matchPostponed = true;
    private boolean visibleToUser = true;
    private View paginationFooter;
    private View hclFooter;
    private boolean footerShown;

    private void setPaginationFooterVisible(boolean visible) {
        // The flag is recorded even when newsList is null; the guard only skips the ListView
        // calls.
        if (newsList != null) {
            if (visible && !footerShown) {
                newsList.addFooterView(paginationFooter, null, false);
            } else if (!visible && footerShown) {
                newsList.removeFooterView(paginationFooter);
            }
        }
        footerShown = visible;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

        visibleToUser = visible;
        if (visible) {
            // With a loader present, this re-renders from its adapter once a first result is in.
            // Otherwise it loads, but only while attached to a context.
            if (newsLoader != null) {
                if (!needsLoad || newsLoader.getAdapter().getCount() > 0)
                    onDataLoaded();
            } else if (getContext() != null) {
                loadData(getContext());
            }
        }
    }

    @Override
    public void onNoMoreResults() {
        setPaginationFooterVisible(false);

        // Only series-tab lists get the partner footer after the last article.
        if (seriesTabNews) {
            if (newsList != null)
                newsList.addFooterView(hclFooter, null, false);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_news_list, null);
        newsList = rootView.findViewById(R.id.list_data);

        paginationFooter = inflater.inflate(R.layout.view_pagination_progress, null);
        hclFooter = inflater.inflate(R.layout.view_footer_hcl, null);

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
        newsList.setNestedScrollingEnabled(true);
        needsLoad = true;
        // Missing ids become empty strings, so later checks only need TextUtils.isEmpty.
        competitionId = getArguments().getString("competitionId", "");
        seriesTabNews = getArguments().getBoolean("seriesTabNews");
        matchPostponed = getArguments().getBoolean("matchPostponed", false);
        fixtureId = getArguments().getString("fixtureId", "");

        emptyView = rootView.findViewById(R.id.view_no_data);
        emptyLayout = rootView.findViewById(R.id.lt_empty_view_news);
        setReceiverRegistered(true);
        setSponsorVisible(false);
        // The trace name depends on whether the list is for a fixture or a whole series;
        // onDataLoaded stops it.
        if (TextUtils.isEmpty(fixtureId))
            Analytics2.INSTANCE.startTrace("series_news_load");
        else
            Analytics2.INSTANCE.startTrace("match_news_load");

        // The cast control is hidden only for fixture-level news.
        if (!TextUtils.isEmpty(fixtureId))
            setCastVisible(false);

        return rootView;
    }

    @Override
    public void loadData(Context context) {

        // There is no time throttle here; visibility is the only gate.
        if (!visibleToUser) {
            return;
        }

        // Example: competitionId "12" with no loader creates one. A second call with the loader
        // present does nothing. With both ids empty, the else branch shows the empty state
        // instead.
        if (newsLoader == null && (!TextUtils.isEmpty(competitionId) || !TextUtils.isEmpty(fixtureId))) {
            setLoading(needsLoad);
            // The shared JSON cache is cleared before the new loader fills it; onNewsItemClick
            // later hands that JSON to the article screen.
            NewsJsonCache.getInstance().clear();
            newsLoader = attachPresenter(new NewsFeedLoader(context,
                    this, this, this, this,
                    competitionId, fixtureId, "", ""));
            // The footer is shown at once while the first page loads; onNoMoreResults removes it.
            setPaginationFooterVisible(true);
        } else {
            if (TextUtils.isEmpty(competitionId) && TextUtils.isEmpty(fixtureId)) {
                newsList.setVisibility(View.GONE);
                if (seriesTabNews)
                    emptyLayout.setVisibility(View.VISIBLE);
                else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setTitles(getString(R.string.title_stay_tuned), getString(R.string.subtitle_no_news_feed));
                }
            }
        }
    }

    @Override
    public void onDataLoaded() {
        // The first result binds the adapter and restores the saved scroll position; later results
        // reuse the bound adapter.
        if (needsLoad) {
            setLoading(false);

            newsList.setAdapter(newsLoader.getAdapter());
            restoreScrollPosition(newsList);

            needsLoad = false;
        }

        // Checked on every result, so a list that later becomes empty switches back to the empty
        // view.
        if (newsLoader.getAdapter().getCount() == 0) {
            newsList.setVisibility(View.GONE);
            if (seriesTabNews)
                emptyLayout.setVisibility(View.VISIBLE);
            else {
                emptyView.setVisibility(View.VISIBLE);
                // Series-level news, with no fixture, gets the stay-tuned titles; fixture news
                // gets the detail title with no subtitle.
                if (TextUtils.isEmpty(fixtureId)) {
                    emptyView.setTitles(getString(R.string.title_stay_tuned), getString(R.string.subtitle_no_news_feed));
                } else {
                    emptyView.setTitles(getString(R.string.empty_view_title_detail, getString(R.string.news_article)),
                            null);
                }
            }
        } else {
            newsList.setVisibility(View.VISIBLE);
            if (seriesTabNews)
                emptyLayout.setVisibility(View.GONE);
            else
                emptyView.setVisibility(View.GONE);
        }
        Analytics2.INSTANCE.stopTrace();
    }

    @Override
    public void onPause() {
        super.onPause();
        savePosition(newsList);
    }

    @Override
    public void onStop() {
        if (newsLoader != null) {
            // The loader gets its own stop callback before the superclass stops.
            newsLoader.onStop();
        }
        super.onStop();
    }

    @Override
    public void onNewsItemClick(NewsItem article) {
        // Screen tracking uses a path built from the article URL before the article opens.
        AnalyticsTracker2.getInstance().trackScreenFlagged(UrlBuilder.newsArticlePath(article.getUrl()), true);

        List<Integer> fixtures = article.getNews().fixtures;
        List<Competition> competitions = article.getNews().competitions;
        List<Integer> players = article.getNews().players;
        // The article screen receives the cached feed JSON and the fixture, competition and player
        // lists. It is labelled Match Report for match wraps and news otherwise.
        NewsArticleActivity.startArticleWithFlags(getActivity(),
                article.getUrl(), article.getTitle(), article.getId(),
                article.getThumbnailUrl(), article.getTime(),
                false, true, NewsJsonCache.getInstance().getNewsJson(), fixtures, competitions,
                players, article.isMatchWrap() ? "Match Report" : "news");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
