/*
 * Shows news articles in a swiping ViewPager2 fed by a NewsLoader, and reports each viewed article
 * to several analytics services. onCreateContentView reads the arguments and inflates the views.
 * loadData creates the loader once and either feeds it the JSON model passed in or attaches it as
 * presenter. onDataLoaded builds the pager adapter on the first result and only refreshes it
 * afterwards. The page callbacks keep the url, title, id and image fields in step with the visible
 * page, and the share getters, the Insider event and engagement tracking all read those fields. A
 * handler retries the Firebase screen event until the adapter holds saved state for the current
 * page, and onStop cancels that retry.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.view.AppToolbar;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.JsonAssetLoader;
import au.com.belnebex.util.SecurePreferences;
import au.com.belnebex.util.UrlBuilder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.reflect.TypeToken;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderProduct;

import loader.ArticleListener;

import app.feed.NewsLoader;
import app.prefs.AppPreferences;
import app.core.AnalyticsTracker2;
import app.ui.adapters.NewsArticlePagerAdapter;
import app.tracking.EngagementTracker;
import app.log.Logger;

import java.lang.reflect.Field;

public class NewsArticleFragment extends BaseListFragment implements ArticleListener,
    NewsArticlePagerAdapter.FullscreenListener {
    private ViewPager2 viewPager;
    private NewsLoader newsLoader;
    private NewsArticlePagerAdapter pagerAdapter;
    private String pageId;
    private String competitionId;
    private String fixtureId;
    private String newsUrl;
    private String newsId;
    private String newsTitle;
    private String timeStamp;
    private String categoryArticle;
    private String newsImgUrl;
    private String fixtureString;
    private String playerString;
    private String competitionString;
    boolean hasScrolled = false;
    private View rootView;
    private boolean isNewsFetchNeeded;
    private FirebaseAnalytics analytics;
    /**
     * Index of the last selected page; it stays -1 until a page is selected or the first page is
     * tracked, and loadCurrentArticle does nothing while it is -1.
     */
    private int currentIndex = -1;
    private int initialIndex = 0;
    private FrameLayout videoLayout;
    /**
     * Raw JSON of a NewsResponse from the arguments; loadData parses it only when
     * isNewsFetchNeeded is true.
     */
    private String jsonNewsModel;
    private boolean loadSingleNews;
    private Handler handler;
    /**
     * Wait between attempts to read the current page's saved state: if the state appears after 1.2
     * s, reads happen at 0.5, 1.0 and 1.5 s, and the third one logs the event.
     */
    private final long pageDelayMs = 500;
    /**
     * Held in one field so that removeCallbacks in onStop cancels exactly the task that
     * trackArticleView posts.
     */
    private Runnable pendingLoadTask = () -> loadCurrentArticle();

    /**
     * Logs the Firebase event from the state the adapter saved for the current page. A null state
     * goes back into trackArticleView, which posts this task again, so it repeats every
     * pageDelayMs until the state exists or onStop removes it.
     */
    private void loadCurrentArticle() {
        if (currentIndex >= 0) {
            Bundle data = pagerAdapter.getSavedState(currentIndex);
            trackArticleView(data);
        }
    }

    private void setToolbarTitle() {
        if (getActivity() != null) {
            AppToolbar toolbar = getToolbar();
            if (toolbar != null) {
                toolbar.setTitle(R.string.news_article);
            }
        }
    }

    @Override
    protected void onContentReady() {
        // Posted rather than run directly, so the title is set on a later pass of the main loop.
        handler.post(() -> setToolbarTitle());
    }

    /**
     * Non-null data logs wv_viewed_screen with that bundle, and null data schedules
     * loadCurrentArticle instead. Every caller except loadCurrentArticle passes null, so the event
     * is only logged through the delayed task.
     */
    private void trackArticleView(Bundle data) {
        if (data != null) {
            if (analytics != null) {
                analytics.logEvent("wv_viewed_screen", data);
                Logger.debug("NEWS_EVENT_TRACK : ", data.toString());
            }
        }
        else if (handler != null) {
            handler.postDelayed(pendingLoadTask, pageDelayMs);
        }
    }

    /**
     * Raises the pager's drag threshold by reading the private mTouchSlop of ViewPager2's inner
     * RecyclerView and multiplying it. With 8, a slop of 16 px becomes 128 px, so a drag must
     * travel that far before the pager takes it. It multiplies the current value, so repeated
     * calls would compound; onDataLoaded calls it only while creating the adapter. If a field is
     * missing or inaccessible, the trace is printed and the slop stays unchanged.
     */
    private void setSwipeSensitivity(int sensitivity) {
        try {
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager);
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            int touchSlop = touchSlopField.getInt(recyclerView);
            touchSlopField.set(recyclerView, touchSlop * sensitivity);
        }
        catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the article as an Insider product view with price 1.0, currency AUD and the category
     * as its single category. The comma-separated player, competition and fixture strings become
     * array attributes, so "12,34" becomes ["12", "34"], and an empty string skips that attribute.
     * Any exception, including one from a null string, is caught and reported through
     * AppUtils.trackScreen.
     */
    private void sendInsiderProductEvent() {
        try {
            Insider insider;
            String[] array = {categoryArticle};
            CricketApp app = CricketApp.getInstance();
            insider = Insider.Instance;

            InsiderProduct page = insider.createNewProduct(newsId, newsTitle, array, newsImgUrl, 1.0, "AUD");
            page.setQuantity(1);
            page.setCurrency("AUD");
            String uid = AppPreferences.getInstance(app).getOidcUid();
            page.setSalePrice(1.0);
            page.setCustomAttributeWithString("url", newsUrl);
            if (!playerString.equals("")) {
                array = playerString.split(",");
                page.setCustomAttributeWithArray("player", array);
            }
            if (!competitionString.equals("")) {
                array = competitionString.split(",");
                page.setCustomAttributeWithArray("tournaments", array);
            }
            if (!fixtureString.equals("")) {
                array = fixtureString.split(",");
                page.setCustomAttributeWithArray("matches", array);
            }
            insider.visitProductDetailPage(page);
        }
        catch (Exception exception) {
            AppUtils.trackScreen("Error while sending analytics");
        }
    }

    /**
     * Copies the launch arguments into fields, so getArguments must not be null. A missing string
     * key leaves its field null and a missing boolean gives false. Several keys contain spaces and
     * must match the sender exactly.
     */
    private void readArguments() {
        Bundle args = getArguments();
        loadSingleNews = args.getBoolean("loadSingleNews", false);
        pageId = args.getString("pageId");
        competitionId = args.getString("competitionId");
        fixtureId = args.getString("fixtureId");
        fixtureString = args.getString("fixture string");
        competitionString = args.getString("comp string");
        playerString = args.getString("player string");
        categoryArticle = args.getString("category_article");
        newsUrl = args.getString("newsUrl");
        newsTitle = args.getString("newsTitle");
        newsId = args.getString("newsId");
        timeStamp = args.getString("time stamp");
        newsImgUrl = args.getString("newsImgUrl");
        isNewsFetchNeeded = args.getBoolean("isNewsFetchNeeded");
        jsonNewsModel = args.getString("jsonNewsModel");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        analytics = FirebaseAnalytics.getInstance(requireContext());
        // new Handler() binds to the looper of the thread creating the view, which is the main
        // thread.
        handler = new Handler();
        readArguments();
        // Inflated without a parent, so the inflater applies no layout params from the layout's
        // root tag.
        rootView = inflater.inflate(R.layout.fragment_newsarticle, null);
        viewPager = rootView.findViewById(R.id.viewpager);
        videoLayout = rootView.findViewById(R.id.layout_video);
        setSponsor(null);
        return rootView;
    }

    @Override
    public void loadData(Context context) {
        // Runs only once: a later call finds the loader already set and changes nothing.
        if (newsLoader == null) {
            setLoading(true);
            newsLoader = new NewsLoader(getActivity(), this, this, null, loadSingleNews, pageId, newsUrl, newsTitle);
            // The article list arrived as JSON, so it is parsed and passed straight to the
            // loader's onResponse; otherwise the loader is attached as presenter.
            if (isNewsFetchNeeded) {
                JsonAssetLoader<NewsResponse> td = new JsonAssetLoader<NewsResponse>(new TypeToken<NewsResponse>() {});
                NewsResponse newsData = td.fromJson(jsonNewsModel);
                newsLoader.onResponse(newsData);
            }
            else {
                attachPresenter(newsLoader);
            }
        }
    }

    @Override
    public void onDataLoaded() {
        // The first result builds the adapter and picks the start page; later results only refresh
        // the adapter, and any exception from that is printed.
        if (pagerAdapter == null) {
            setLoading(false);
            // The start page defaults to nextIndexAfterId. For a JSON list it is newsUrl's
            // position instead, with -1 (not found) mapped to the first page, so a url at position
            // 3 opens on page 3.
            initialIndex = newsLoader.nextIndexAfterId();
            if (isNewsFetchNeeded) {
                initialIndex = newsLoader.indexOfUrl(newsUrl);
                // Only the first-page case tracks the flagged screen here; for other pages
                // onPageSelected tracks it once setCurrentItem moves there.
                if (initialIndex == 0) {
                    AnalyticsTracker2.getInstance().trackScreenFlagged(UrlBuilder.newsArticlePath(newsUrl), true);
                }
                if (initialIndex == -1) {
                    initialIndex = 0;
                }
            } else if (pageId == null && newsLoader.indexOfUrl(newsUrl) > 0) {
                // Opened on a story of the cached list (a home top story): start on that story.
                initialIndex = newsLoader.indexOfUrl(newsUrl);
            }
            pagerAdapter = new NewsArticlePagerAdapter(getChildFragmentManager(), newsLoader, this, videoLayout, getContext(), getLifecycle());
            viewPager.setAdapter(pagerAdapter);
            setSwipeSensitivity(8);
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Skips positions for which the loader holds no article.
                    if (newsLoader.count() > position) {
                        // While dragging, the fields follow the page under the finger, so
                        // getShareUrl and getNewsTitle follow it too; a null article field keeps
                        // the previous value.
                        NewsArticle article = newsLoader.getArticle(position);
                        if (article.url != null)
                            newsUrl = article.url;
                        if (article.title != null)
                            newsTitle = article.title;
                        if (article.id != null)
                            newsId = article.id;
                        if (article.image != null)
                            newsImgUrl = article.image;
                        hasScrolled = true;
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    if (newsLoader.count() > position) {
                        NewsArticle article = newsLoader.getArticle(position);
                        if (article.url != null)
                            newsUrl = article.url;
                        if (article.title != null)
                            newsTitle = article.title;
                        if (article.id != null)
                            newsId = article.id;
                        if (article.image != null)
                            newsImgUrl = article.image;
                        if (article.publishDate != null)
                            timeStamp = article.publishDate;
                        EngagementTracker.getInstance().beginEngagement(newsUrl, "");
                        AppUtils.trackScreen("ParselyTracker:" + newsUrl);
                        EngagementTracker.getInstance().trackPageView(newsUrl, "", null, null);
                        // currentIndex must be updated before trackArticleView(null), because the
                        // delayed task reads this page's state through it.
                        if (currentIndex != position) {
                            currentIndex = position;
                        }
                        AnalyticsTracker2.getInstance().trackScreenFlagged(UrlBuilder.newsArticlePath(newsUrl), true);
                        // Appends the app id and screen name once; the endsWith check prevents a
                        // second append when article.url was null and the field still holds the
                        // tagged value. The tracking calls above use the url before the suffix,
                        // while the Insider url attribute and getShareUrl use it after.
                        if (newsUrl == null || !newsUrl.endsWith("&app_id=YOUR_APP_ID&screen_name=/news"))
                            newsUrl = newsUrl + "&app_id=YOUR_APP_ID&screen_name=/news";
                        trackArticleView(null);
                        sendInsiderProductEvent();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // false jumps straight to the start page without a smooth scroll.
            viewPager.setCurrentItem(initialIndex, false);
            // The first page is tracked directly here: currentIndex becomes 0 and the delayed
            // Firebase event is queued.
            if (initialIndex == 0) {
                currentIndex = 0;
                trackArticleView(null);
                AppUtils.trackScreen("ParselyTracker:" + newsUrl);
                EngagementTracker.getInstance().trackPageView(newsUrl, "", null, null);
            }
            // The swipe hint appears only when there is more than one article.
            if (newsLoader.count() > 1) {
                Toast.makeText(getActivity(), R.string.news_article_toast, Toast.LENGTH_LONG).show();
            }
        }
        else {
            try {
                pagerAdapter.notifyDataSetChanged();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (pagerAdapter != null) {
            // The adapter is null when no data ever arrived, hence the guard.
            pagerAdapter.clearSavedStates();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the engagement started in onResume or onPageSelected.
        EngagementTracker.getInstance().endEngagement();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Counts article-screen resumes while isPromptShown is false, so a stored 2 becomes 3.
        // commit writes synchronously, before the next resume reads the value.
        if (!SecurePreferences.getPreferences().getBoolean("isPromptShown", false)) {
            int newsArticleScreenCount = SecurePreferences.getPreferences().getInt("newsArticleScreenViewCount", 0);
            newsArticleScreenCount += 1;
            SecurePreferences.getEditor().putInt("newsArticleScreenViewCount", newsArticleScreenCount).commit();
        }
        // A null or empty url (no page yet) skips resuming engagement.
        if (newsUrl != null && newsUrl.length() > 0) {
            EngagementTracker.getInstance().beginEngagement(newsUrl, "");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (newsLoader != null) {
            newsLoader.onStop();
        }
        if (handler != null) {
            // Ends the retry loop of trackArticleView, so the delayed event no longer fires after
            // the fragment stops.
            handler.removeCallbacks(pendingLoadTask);
        }
        EngagementTracker.getInstance().endEngagement();
    }

    @Override
    public void hideFullscreen() {
        // Undoes showFullscreen: the pager returns on top, the video layout is hidden, the
        // background turns white, the action bar and sponsor return and orientation is unlocked.
        // The host must be a BaseActivity.
        viewPager.setVisibility(View.VISIBLE);
        viewPager.bringToFront();
        videoLayout.setVisibility(View.GONE);
        rootView.setBackgroundResource(R.color.white);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setActionBarVisible(true);
        setSponsorVisible(true);
        activity.onOrientationChanged(true);
        activity.unlockOrientation();
    }

    @Override
    public void showFullscreen() {
        // Gives the screen to the video container: hides the pager, sets a black background, locks
        // landscape and hides the action bar and sponsor.
        viewPager.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        videoLayout.bringToFront();
        rootView.setBackgroundResource(R.color.black);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.lockLandscape();
        activity.setActionBarVisible(false);
        setSponsorVisible(false);
        activity.onOrientationChanged(false);
    }

    public String getShareUrl() {
        // newsUrl may carry the app suffix added in onPageSelected when it is passed to
        // stripWebViewMode.
        return AppUtils.stripWebViewMode(newsUrl);
    }

    public String getNewsTitle() {
        return newsTitle;
    }
}
