/*
 * Drives the app's home-screen widget providers under Robolectric the way a launcher host would,
 * then checks what they draw and which activity a tap starts. Host stands in for AppWidgetManager,
 * so an update sent to a provider's ComponentName is applied to every widget id created for that
 * provider, and getViewFor can read the drawn views. The class setup clears Conscrypt, resets
 * OkHttp's platform and calls StandInRun.start once. Each test then resets the RemoteConfigManager
 * singleton and grants the notification permission before any widget is created. Drawn text is
 * read with text, taps go through tap, and the started intent is passed to
 * AppWidgetProvidersTest.throughTheApp to see where the app routes it.
 */
package au.com.belnebex.widgetprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import app.core.RemoteConfigManager;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.api.model.azure.News;
import au.com.belnebex.api.model.azure.TopStories;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.SplashActivity;

import okhttp3.internal.platform.Jdk9Platform;
import okhttp3.internal.platform.Platform;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.Collections;

/** The widgets as the launcher's widget host drives them, against the stand-in server's data. */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = CricketApp.class, shadows = WidgetsTest.Host.class)
public class WidgetsTest {
    /** The launcher's widget host: an update for a provider reaches each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        /**
         * Robolectric sends updateAppWidget(ComponentName, RemoteViews) here. The ids are looked
         * up by provider and handed to the id-array overload, so views sent by component, as the
         * last test sends them, show up in getViewFor. With no widget created for the provider,
         * the id array is empty and nothing is drawn.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Runs once, before any test, so the security provider, OkHttp's platform and StandInRun are
     * set up before a widget can make a request.
     */
    @BeforeClass
    public static void server() throws Exception {
        // a test before this one may have installed Conscrypt as the JVM's first security provider,
        // and OkHttp taken it for its platform, which refuses the JVM's trust manager
        java.security.Security.removeProvider("Conscrypt");
        // Removing the provider alone would leave OkHttp on the platform it already chose, so
        // resetForTests puts in a JDK 9 platform built on the JVM's own TLS.
        Platform.Companion.resetForTests(Jdk9Platform.Companion.buildIfSupported());
        StandInRun.start();
    }

    @Before
    public void platform() throws Exception {
        // each test has an application of its own: the configuration's manager is made again over it
        Field manager = RemoteConfigManager.class.getDeclaredField("instance");
        // The field is static, so it is set with a null receiver. Clearing it makes the next use
        // build a manager over this test's application instead of reusing one left from an earlier
        // test.
        manager.setAccessible(true);
        manager.set(null, null);
        // Granted on the shadow application, so code in this test that checks POST_NOTIFICATIONS
        // sees it as held.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * findViewById gives null for an id that is not in the drawn layout, so a missing view fails
     * here with a NullPointerException rather than an assertion.
     */
    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view.getText().toString();
    }

    /**
     * The click fires whatever pending intent is set on the view, and the next started activity
     * recorded by the shadow application is taken and consumed. Null means the click started
     * nothing, which the news test counts on while the tap is not yet set.
     */
    private static Intent tap(Application app, View root, int id) {
        root.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void liveScoreWidgetShowsTheLiveMatchAndOpensIt() throws Exception {
        // FirebaseInitProvider is created and attached under this authority before any widget
        // update runs.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        Application app = ApplicationProvider.getApplicationContext();
        // Shadow.extract gives back a Host because the class's @Config installs it as the shadow
        // of AppWidgetManager.
        Host host = (Host) Shadow.extract(AppWidgetManager.getInstance(app));
        int id = host.createWidget(LiveScoreWidget.class, R.layout.live_score_widget);
        // The update broadcast asks the small widget's provider to draw, the way a host does after
        // adding a widget; the large widget is created afterwards.
        app.sendBroadcast(new Intent(app, LiveScoreWidget.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        int large = host.createWidget(LiveScoreLarge.class, R.layout.live_score_large);
        // The large widget is read once its status shows Live. Each team's name and score are then
        // joined with a space for the comparison.
        StandInRun.idleUntil(() -> text(host.getViewFor(large), R.id.status).equals("Live"), 20000);
        assertEquals("Harbour Hawks 3-168", text(host.getViewFor(large), R.id.first_team_name) + " " + text(host.getViewFor(large), R.id.score_one));
        assertEquals("Riverside Rays 2-72", text(host.getViewFor(large), R.id.away_team_name) + " " + text(host.getViewFor(large), R.id.away_team_score_one));
        // fixture 1001 is live, the Rays (away) batting: 2 down for 72 after 8.3 overs
        assertTrue(StandInRun.idleUntil(() -> text(host.getViewFor(id), R.id.first_team_name).equals("Riverside Rays"), 20000));
        assertEquals("2-72", text(host.getViewFor(id), R.id.v));
        assertEquals("(8.3)", text(host.getViewFor(id), R.id.second_team_name));
        assertEquals("Live", text(host.getViewFor(id), R.id.status));

        // The tap target is status_parent. Its intent must open SplashActivity with the action
        // match_details_widget and the fixture in a bundle, and throughTheApp shows the app then
        // routes it to MatchDetailActivity with fixtureId 1001.
        Intent open = tap(app, host.getViewFor(id), R.id.status_parent);
        assertNotNull(open);
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("match_details_widget", open.getStringExtra("action"));
        Bundle match = open.getBundleExtra("BUNDLE_ID_MATCH_WIDGET_SMALL");
        assertEquals("1001", match.getString("fixture_id"));
        assertEquals("Live", match.getString("match_status"));
        Intent opened = AppWidgetProvidersTest.throughTheApp(open);
        assertEquals(MatchDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("fixtureId"));
    }

    @Test
    public void newsWidgetShowsTheTopStoryAndOpensIt() throws Exception {
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        Application app = ApplicationProvider.getApplicationContext();
        Host host = (Host) Shadow.extract(AppWidgetManager.getInstance(app));
        int id = host.createWidget(NewsWidgetSmall.class, R.layout.widget_news_small);
        // Waits until the small news widget's article text is not empty, with a 20000 limit.
        assertTrue(StandInRun.idleUntil(() -> !text(host.getViewFor(id), R.id.tv_news_article).isEmpty(), 20000));
        assertEquals("Preview: Hawks host Rays under lights", text(host.getViewFor(id), R.id.tv_news_article));

        // the story's tap is set with the widget's last update, which may come a moment after its text
        Intent[] opened = new Intent[1];
        // opened is a one-element array so the lambda can keep the intent it got. The tap is tried
        // again until it starts something, with a 10000 limit.
        assertTrue(StandInRun.idleUntil(() -> (opened[0] = tap(app, host.getViewFor(id), R.id.img_thumbnell)) != null, 10000));
        Intent open = opened[0];
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("news_details_widget", open.getStringExtra("action"));
        assertEquals("9003", open.getBundleExtra("BUNDLE_ID_NEWS_WIDGET_SMALL").getString("id"));
        // The splash intent carries id 9003 in its bundle; after routing, the same id reaches
        // NewsArticleActivity as newsId.
        Intent article = AppWidgetProvidersTest.throughTheApp(open);
        assertEquals(NewsArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("9003", article.getStringExtra("newsId"));

        // the medium widget's two stories each open their own article (its first update may take a while on a loaded machine)
        int medium = host.createWidget(NewsWidgetMedium.class, R.layout.news_widget_medium);
        // Pairs of tap target then title id, so the loop steps by 2: pass 0 uses llTitleOne with
        // tvNewsTitleOne, and pass 2 uses rlSecond with tvNewsTitleTwo.
        int[] rows = {R.id.llTitleOne, R.id.tvNewsTitleOne, R.id.rlSecond, R.id.tvNewsTitleTwo};
        for (int row = 0; row < rows.length; row += 2) {
            int title = rows[row + 1], tapped = rows[row];
            // The title showing and the tap starting an activity must both hold in the same check,
            // with a 30000 limit, the longest in this class.
            assertTrue(StandInRun.idleUntil(() -> !text(host.getViewFor(medium), title).isEmpty()
                    && (opened[0] = tap(app, host.getViewFor(medium), tapped)) != null, 30000));
            // The bundle's title must equal the title drawn in that row, which shows each row
            // opens its own story.
            assertEquals(text(host.getViewFor(medium), title), opened[0].getBundleExtra("BUNDLE_ID_NEWS_WIDGET_MEDIUM").getString("title"));
        }
    }

    @Test
    public void mediumNewsWidgetOpensAStoryWithoutAnImage() {
        Application app = ApplicationProvider.getApplicationContext();
        Host host = (Host) Shadow.extract(AppWidgetManager.getInstance(app));
        // a plain widget that loads nothing of its own shows what the medium news widget draws
        int id = host.createWidget(android.appwidget.AppWidgetProvider.class, R.layout.news_widget_medium);
        // Must name the same class the widget was created with, so that Host finds its id and
        // draws the update on it.
        ComponentName shown = new ComponentName(app, android.appwidget.AppWidgetProvider.class);
        // with no top stories the widget is drawn empty, and the update goes on
        NewsWidgetMedium.Companion.updateWidget(app, AppWidgetManager.getInstance(app), shown, Collections.emptyList());
        // A story built by hand with only an id and a title, and no image, is drawn into the first
        // row.
        TopStories story = new TopStories();
        story.news = new News();
        story.news.id = 9004;
        story.news.title = "Southland name squad for Northland tour";
        NewsWidgetMedium.Companion.updateWidget(app, AppWidgetManager.getInstance(app), shown, Collections.singletonList(story));
        // Tapping the first row must start an activity whose bundle carries 9004, the News id set
        // above, as a string.
        Intent open = tap(app, host.getViewFor(id), R.id.llTitleOne);
        assertNotNull(open);
        assertEquals("9004", open.getBundleExtra("BUNDLE_ID_NEWS_WIDGET_MEDIUM").getString("id"));
    }
}
