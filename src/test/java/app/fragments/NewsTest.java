/*
 * Drives the app's news screens under Robolectric against the server that StandInRun starts for
 * the class. Each test builds the next activity from the intent the previous screen started. It
 * then polls with StandInRun.idleUntil until the asynchronous load shows in the views. The helpers
 * walk the view tree (all, first), read article titles from a ListView's adapter (rows, titles)
 * and find the reader's WebView by the last URL it loaded (webViewAt). Others fetch pages straight
 * from the server (fetch, hrefs), so a page's links and script can be replayed into the app. The
 * tests that touch shared singletons (TabHandler's tab, NewsCache and the filter saved in
 * AppPreferences) reset them.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.chip.Chip;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.WebAnalyticsInterface;
import app.feed.NewsLoader;
import app.prefs.AppPreferences;
import app.ui.adapters.NewsArticlePagerAdapter;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.api.controller.media.ArticleMediaController;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.model.azure.News;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.MediaDetailActivity;
import au.com.belnebex.ui.NewsActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.SplashActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.util.NewsCache;
import au.com.belnebex.util.TabHandler;

/**
 * The News tab lists the stand-in server's articles, pages at the end of the list and opens
 * the article reader, which pages to the next article and opens the match centre and the video
 * player from the links of an article's page; a player's news, the team filter and an empty feed.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewsTest {

    /**
     * These are the articles' titles in the order the news list must show them. Tests pick entries
     * by index: FEED.get(1) is the one article left under the Southland filter, and FEED.get(0)
     * and FEED.get(3) are player 101's articles.
     */
    private static final List<String> FEED = Arrays.asList("Preview: Hawks host Rays under lights",
            "Southland name squad for Northland tour", "Comets chase down Herons",
            "Hawks edge Comets in season opener", "Harbour Oval: your match-day guide");

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, before any activity is built, because the screens under test
        // load their data from it.
        StandInRun.start();
    }

    /** The main screen opens on the tab last selected, which a singleton keeps across the tests of a run. */
    @Before
    @After
    public void homeTab() {
        // Running both before and after each test keeps a test that leaves another tab selected
        // from changing which screen the next start() opens on.
        TabHandler.getInstance().setSelectedTab(TabHandler.Tab.TAB_HOME);
    }

    @Before
    public void app() {
        // Creates the Firebase init provider so that Firebase is initialised before any activity
        // starts.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        // Grants POST_NOTIFICATIONS to the application up front, so code that checks the
        // permission finds it granted.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void newsTabListsTheFeedAndTheReaderPagesAndFollowsLinks() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.tab_news).performClick();
        // Waits until the list exists and its article rows number exactly FEED's size. Ad and
        // label rows don't count, because titles reads only rows that have a title view.
        assertTrue(StandInRun.idleUntil(() -> main.findViewById(R.id.list_data) != null
                && titles(main.findViewById(R.id.list_data)).size() == FEED.size(), 15000));
        ListView list = main.findViewById(R.id.list_data);
        // The comparison is ordered, so the list must keep the server's order.
        assertEquals(FEED, titles(list));
        // the rows at the end ask for the page after the last article: there is none, so the
        // paging footer goes
        assertTrue(StandInRun.idleUntil(() -> list.getFooterViewsCount() == 0, 15000));

        // Clicks the first article row as the adapter builds it. The started intent is recorded
        // rather than launched, so the next steps build the reader from it by hand.
        rows(list).get(0).findViewById(R.id.view_click).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), open.getComponent().getClassName());
        // The newsId extra must be that of the first article.
        assertEquals("9003", open.getStringExtra("newsId"));

        // setup() runs create, start, resume and visible, so the reader's pager and web views
        // exist before the polling starts.
        NewsArticleActivity reader = Robolectric.buildActivity(NewsArticleActivity.class, open).setup().get();
        String page = "https://www.mainsite.example/news/preview-hawks-rays";
        // webViewAt matches the page URL followed by "?", so this waits until a web view has
        // loaded the article with its query string.
        assertTrue(StandInRun.idleUntil(() -> webViewAt(reader, page) != null, 10000));
        // The exact string fixes both the query parameters the reader appends and their order.
        assertEquals(page + "?mode=wv&app_id=au.com.belnebex&preload=false&screen_name=/news/article",
                shadowOf(webViewAt(reader, page)).getLastLoadedUrl());

        // the stand-in serves the article's page; its links go to the match and the video
        String html = fetch("/news/preview-hawks-rays");
        assertTrue(html.contains("Unbeaten Hawks meet the Rays in their first game."));
        // hrefs keeps document order, so index 0 is the match link and index 1 the video link, as
        // the asserts below rely on.
        List<String> links = hrefs(html);
        WebView web = webViewAt(reader, page);
        // Calls the web view client directly, as a tap on the link would, because Robolectric's
        // web view renders no HTML.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(0));
        Intent match = shadowOf(reader).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), match.getComponent().getClassName());
        // The match link opens the match centre at once, with matchId 1001.
        assertEquals("1001", match.getStringExtra("matchId"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(1));
        // The video link starts its player only after further work, so this polls rather than
        // reading the next intent at once.
        assertTrue(StandInRun.idleUntil(() -> shadowOf(reader).peekNextStartedActivity() != null, 10000));
        assertEquals(VideoPlayerActivityPhone.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        // paging to the next article loads its page and makes it the one shared
        ViewPager2 pager = first(reader.getWindow().getDecorView(), ViewPager2.class);
        // Moves to the second article without smooth scrolling, so its page starts loading at
        // once.
        pager.setCurrentItem(1, false);
        String next = "https://www.mainsite.example/news/southland-squad";
        assertTrue(StandInRun.idleUntil(() -> webViewAt(reader, next) != null, 10000));
        // Share acts on the current page, so after paging the subject and text must be those of
        // FEED.get(1).
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_share_news));
        // The started intent is a chooser, and the share intent itself travels in its EXTRA_INTENT
        // extra.
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FEED.get(1), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the start of the text is checked; anything after the URL is free.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(next));
    }

    @Test
    public void homeTopStoryOpensTheReaderOnThatStoryWhosePageHandsInItsViewEvent() throws Exception {
        MainActivity main = start();
        // The home screen's top stories carousel; adapter position 1 is its second story.
        RecyclerView stories = main.findViewById(R.id.container_top_stories).findViewById(R.id.stories_list);
        // The view holder at position 1 exists only once the stories have loaded and been laid
        // out.
        assertTrue(StandInRun.idleUntil(() -> stories.findViewHolderForAdapterPosition(1) != null, 15000));
        stories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_click).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), open.getComponent().getClassName());

        // the reader pages over the home's top stories, starting on the one tapped
        NewsArticleActivity reader = Robolectric.buildActivity(NewsArticleActivity.class, open).setup().get();
        String page = "https://www.mainsite.example/news/southland-squad";
        assertTrue(StandInRun.idleUntil(() -> webViewAt(reader, page) != null, 10000));
        ViewPager2 pager = first(reader.getWindow().getDecorView(), ViewPager2.class);
        // The reader opens on the tapped index 1, and its pager holds 3 pages, the home's top
        // stories rather than the whole feed.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getItemCount());

        // the page's script hands its view event to the reader's analytics bridge, which keeps it
        // for the page's index until the reader logs it
        Matcher script = Pattern.compile("logEvent\\('wv_viewed_screen', JSON.stringify\\((\\{.*?\\})\\)\\)")
                .matcher(fetch("/news/southland-squad"));
        assertTrue(script.find());
        // The bridge is the object the reader registered on this web view under the name
        // AnalyticsWebInterface.
        WebAnalyticsInterface bridge = (WebAnalyticsInterface) shadowOf(webViewAt(reader, page)).getJavascriptInterface("AnalyticsWebInterface");
        // Calls the bridge as the page's script would, with the captured JSON text.
        bridge.logEvent("wv_viewed_screen", script.group(1));
        NewsArticlePagerAdapter adapter = (NewsArticlePagerAdapter) pager.getAdapter();
        // Polls until page 1 has saved state, then checks the screen_name that the page's script
        // sent.
        assertTrue(StandInRun.idleUntil(() -> adapter.getSavedState(1) != null, 5000));
        assertEquals("/news/9004", adapter.getSavedState(1).getString("screen_name"));
    }

    /** A notification's single article: which links the reader keeps in its page and which it hands on. */
    @Test
    public void readerKeepsSiteLinksInItsPageAndHandsOthersOn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://www.mainsite.example/news/harbour-oval-guide";
        // Started from a bare host activity with a single URL, title and id, so the reader has
        // this one article and no list to page over.
        NewsArticleActivity.startArticle(host, page, FEED.get(4), "9005", "", "", true, null, null, null, "news");
        NewsArticleActivity reader = Robolectric.buildActivity(NewsArticleActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(StandInRun.idleUntil(() -> webViewAt(reader, page) != null, 10000));
        WebView web = webViewAt(reader, page);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // another article of the site, and a match link that names no match, stay in the page
        String other = "https://www.belnebex.com.au/news/southland-squad";
        // A true result means the client took the link over, and the next assert shows it loaded
        // the link in the same web view.
        assertTrue(client.shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        String noMatch = "https://www.belnebex.com.au/matches/upcoming";
        assertTrue(client.shouldOverrideUrlLoading(web, noMatch));
        assertEquals(noMatch, shadowOf(web).getLastLoadedUrl());
        // Neither link started an activity, so both stayed in the page.
        assertNull(shadowOf(reader).getNextStartedActivity());

        // a link off the site neither loads in the page nor opens a screen of the app
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/story"));
        // The last loaded URL is still noMatch, so the outside link wasn't loaded in the web view.
        assertEquals(noMatch, shadowOf(web).getLastLoadedUrl());
        Intent out = shadowOf(reader).getNextStartedActivity();
        // Either nothing was started or the link went to a chooser for another app; in neither
        // case did a screen of this app open.
        assertTrue(out == null || Intent.ACTION_CHOOSER.equals(out.getAction()));
    }

    @Test
    public void teamFilterReloadsTheListWithThatTeamsNewsUnderItsChip() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.tab_news).performClick();
        assertTrue(StandInRun.idleUntil(() -> main.findViewById(R.id.list_data) != null
                && titles(main.findViewById(R.id.list_data)).size() == FEED.size(), 15000));
        ListView list = main.findViewById(R.id.list_data);
        Chip chip = main.findViewById(R.id.chip_teams);
        // The chip stays hidden until a team is picked.
        assertEquals(View.GONE, chip.getVisibility());

        // Opens the filter dialog through the current fragment's menu handler.
        main.getCurrentFragment().onOptionsItemSelected(new RoboMenuItem(R.id.filter_data));
        // Waits for the dialog's spinner to exist and be enabled before its items are read.
        assertTrue(StandInRun.idleUntil(() -> teamSpinner(main) != null && teamSpinner(main).isEnabled(), 15000));
        Spinner spinner = teamSpinner(main);
        // Items are compared with equals against "Southland", so the adapter's items must be the
        // team names as strings; the last match wins.
        int southland = -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if ("Southland".equals(spinner.getAdapter().getItem(i))) {
                southland = i;
            }
        }
        spinner.setSelection(southland);
        // that team's article alone, once: the dialog's own first selection and the pick each reload
        // the list, and the cached first page comes again from the network
        assertTrue(StandInRun.idleUntil(() -> list.getFooterViewsCount() == 0
                && titles(list).equals(Collections.singletonList(FEED.get(1))), 15000));
        // Keeps the looper running for 2 more seconds with a condition that is never met, and
        // ignores the result. Any late extra reload then shows up before the article list is
        // checked a second time.
        StandInRun.idleUntil(() -> false, 2000);
        assertEquals(Collections.singletonList(FEED.get(1)), titles(list));
        assertEquals(View.VISIBLE, chip.getVisibility());
        assertEquals("Southland", chip.getText().toString());

        // the dialog closed, closing the chip goes back to all teams
        teamSpinner(main).getRootView().findViewById(R.id.action_close).performClick();
        assertTrue(StandInRun.idleUntil(() -> teamSpinner(main) == null, 5000));
        // Closing the chip must reload the whole feed and hide the chip again.
        chip.performCloseIconClick();
        assertTrue(StandInRun.idleUntil(() -> titles(list).equals(FEED), 15000));
        assertEquals(View.GONE, chip.getVisibility());
        // Clears the filter saved in AppPreferences so that later tests in the run start without
        // one.
        AppPreferences.getInstance(main).saveVideosFilter(null);
    }

    /** The media detail screen shows the article it is started with; a match's link opens the match centre instead. */
    @Test
    public void mediaDetailShowsTheArticleItIsGivenAndHandsAMatchLinkOn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the id, title and contentUrl are set, and the checks below read only these.
        News article = new News();
        article.id = 9003;
        article.title = FEED.get(0);
        article.contentUrl = "https://www.mainsite.example/news/preview-hawks-rays";
        MediaDetailActivity.startMedia(host, new ArticleMediaController(article));
        MediaDetailActivity media = Robolectric.buildActivity(MediaDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The title must be among the texts that StandInRun.texts reads from the screen.
        assertTrue(StandInRun.texts(media).contains(FEED.get(0)));
        assertEquals(article.contentUrl, shadowOf((WebView) media.findViewById(R.id.media_page)).getLastLoadedUrl());

        // Reuses the article with its URL swapped for the page's first link, the match link.
        // startMedia then starts the match centre instead of the media screen.
        article.contentUrl = hrefs(fetch("/news/preview-hawks-rays")).get(0);
        MediaDetailActivity.startMedia(host, new ArticleMediaController(article));
        Intent match = shadowOf(host).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("1001", match.getStringExtra("matchId"));
    }

    /** From the launcher: the splash takes the configuration and opens the main screen. */
    private static MainActivity start() throws Exception {
        // Starts from the splash, so the main screen gets whatever intent the splash builds.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(StandInRun.idleUntil(() -> {
            // Each poll also advances the main looper by 100 ms, so that the splash's timed
            // callbacks can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 15000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Waits for a team name from the server to appear, which shows the home content has
        // loaded.
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(main).contains("Harbour Hawks"), 15000));
        return main;
    }

    private static Spinner teamSpinner(MainActivity main) {
        DialogFragment filter = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fg_slider");
        // Returns null both when the fragment is absent and when its dialog has not been created
        // yet, so callers can poll for the dialog to appear or to go.
        return filter == null || filter.getDialog() == null ? null : filter.getDialog().findViewById(R.id.spinner_select_teams);
    }

    @Test
    public void playersNewsListsOnlyTheirArticlesAndAnEmptyFeedEndsTheList() throws Exception {
        // Player 101 has two of the feed's articles, FEED indexes 0 and 3, in that order.
        NewsActivity news = playerNews("101");
        ListView list = news.findViewById(R.id.list_data);
        assertTrue(StandInRun.idleUntil(() -> titles(list).size() == 2, 15000));
        assertEquals(Arrays.asList(FEED.get(0), FEED.get(3)), titles(list));

        // a player without articles: the list stays empty and its paging footer goes
        NewsActivity none = playerNews("202");
        ListView empty = none.findViewById(R.id.list_data);
        // Waits on the footer rather than the rows, since an empty row list also shows before
        // loading finishes.
        assertTrue(StandInRun.idleUntil(() -> empty.getFooterViewsCount() == 0, 15000));
        assertEquals(Collections.emptyList(), titles(empty));
    }

    @Test
    public void readersLoaderKeepsTheArticlesOfAShortLastPage() {
        // Saves the NewsCache singleton's news and restores it in finally, so nothing this loader
        // leaves there reaches other tests.
        NewsResponse cached = NewsCache.getInstance().getNews();
        try {
            // Every argument but the context is null or false, and the test drives the loader only
            // through onResponse and loadNextPage.
            NewsLoader loader = new NewsLoader(ApplicationProvider.getApplicationContext(), null, null, null, false, null, null, null);
            // A full first page of 20 articles, ids 0 to 19, followed by a request for the next
            // page before its response is handed in.
            loader.onResponse(articles(0, 20));
            loader.loadNextPage();
            // a page of fewer than 20 articles is the last one, and its articles join the others
            loader.onResponse(articles(20, 5));
            // 20 + 5 = 25, and index 24 holds id "24", so the short page was appended after the
            // first rather than replacing it.
            assertEquals(25, loader.count());
            assertEquals("24", loader.getArticle(24).id);
            assertFalse(loader.canLoadMore());
        } finally {
            NewsCache.getInstance().setNews(cached);
        }
    }

    /**
     * Builds a response whose articles carry ids from "from" to from + count - 1 as strings, so
     * articles(20, 5) gives ids 20 to 24; other fields stay unset.
     */
    private static NewsResponse articles(int from, int count) {
        NewsResponse page = new NewsResponse();
        page.newsArticles = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            NewsArticle article = new NewsArticle();
            article.id = String.valueOf(i);
            page.newsArticles.add(article);
        }
        return page;
    }

    private static NewsActivity playerNews(String playerId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent that NewsActivity.start sends from the host is taken and used to build the
        // player's news screen.
        NewsActivity.start(host, playerId);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
    }

    private static String fetch(String path) throws Exception {
        // Reads the page over HTTPS from the host named by the cricket.api.host system property
        // and decodes it as UTF-8.
        try (InputStream in = new URL("https://" + System.getProperty("cricket.api.host") + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<String> hrefs(String html) {
        List<String> out = new ArrayList<>();
        // Only double-quoted href values are taken, in document order; single-quoted or unquoted
        // ones are skipped.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }

    /** The article rows of the list, as the list's adapter makes them (ads and labels left out). */
    private static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // With no view to recycle, getView builds a new row each time, so the returned rows
            // are not attached to the list.
            View row = adapter.getView(i, null, list);
            // Rows without a title view, such as ads or labels, are left out.
            if (row != null && row.findViewById(R.id.txt_media_title) != null) {
                out.add(row);
            }
        }
        return out;
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((TextView) row.findViewById(R.id.txt_media_title)).getText().toString());
        }
        return out;
    }

    /** The reader's web view whose last page is the article at this address. */
    private static WebView webViewAt(Activity reader, String page) {
        List<WebView> found = new ArrayList<>();
        // Searches every web view in the window, so pages other than the current one can match
        // too.
        all(reader.getWindow().getDecorView(), WebView.class, found);
        for (WebView web : found) {
            String url = shadowOf(web).getLastLoadedUrl();
            // The "?" requires the query the reader appends. It also keeps one article URL from
            // matching a longer one that begins with it.
            if (url != null && url.startsWith(page + "?")) {
                return web;
            }
        }
        return null;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        all(view, type, found);
        // Fails with the type's simple name as the message when no view is found, before get(0)
        // would throw.
        assertNotNull(type.getSimpleName(), found.isEmpty() ? null : found.get(0));
        return found.get(0);
    }

    /**
     * Depth-first and parent before children, so the found list follows tree order and first
     * returns the topmost match.
     */
    private static <T extends View> void all(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
