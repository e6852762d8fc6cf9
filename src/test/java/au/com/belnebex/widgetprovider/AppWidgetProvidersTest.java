/*
 * Runs the older home-screen widgets under Robolectric, with WidgetsTest.Host shadowing
 * AppWidgetManager so a test can create widgets and read their views. The providers start update
 * services. runServices plays the system's part: it keeps one controller per service class and
 * delivers each started intent to it. The tests poll runServices together with the widget's text
 * until the server's data shows. A tap on a widget view yields an intent to SplashActivity, which
 * throughTheApp follows through the splash and main screens to the screen finally opened. Before
 * each test, the remote config singleton is cleared and the notification permission is granted.
 */
package au.com.belnebex.widgetprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import app.core.RemoteConfigManager;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.SplashActivity;

import com.google.firebase.provider.FirebaseInitProvider;

import okhttp3.internal.platform.Jdk9Platform;
import okhttp3.internal.platform.Platform;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The older widgets (AppWidgetProvider*), each with its update service, as the launcher's widget
 * host and the system drive them; their taps go through the splash screen to the match centre or
 * the article.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = CricketApp.class, shadows = WidgetsTest.Host.class)
public class AppWidgetProvidersTest {

    /**
     * One controller per service class name, so later start commands reach the same instance. The
     * map belongs to the test instance, and JUnit makes a new instance for each test.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @BeforeClass
    public static void server() throws Exception {
        // Conscrypt is removed as a security provider and OkHttp's platform is reset to the JDK 9
        // one, so HTTPS runs on the JDK's own TLS. Both happen before the server starts.
        java.security.Security.removeProvider("Conscrypt");
        Platform.Companion.resetForTests(Jdk9Platform.Companion.buildIfSupported());
        StandInRun.start();
    }

    @Before
    public void platform() throws Exception {
        // each test has an application of its own: the configuration's manager is made again over it
        Field manager = RemoteConfigManager.class.getDeclaredField("instance");
        // The static instance field is cleared by reflection, so the next call makes a manager
        // over this test's application.
        manager.setAccessible(true);
        manager.set(null, null);
        // The Firebase init provider is set up by hand before any screen or widget starts.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        // Granted up front, as if the user had allowed notifications.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The system runs each service that a provider started, one instance a class, as it does. */
    private boolean runServices(Application app) {
        Intent started;
        // Drains every service start queued on the application. Intents with no component, or
        // whose class is not an $UpdateService nested class, are dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() == null || !started.getComponent().getClassName().contains("$UpdateService")) {
                continue;
            }
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            // The first start of a class builds and creates its service with that intent. Later
            // starts reuse the stored controller.
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                } catch (ClassNotFoundException e) {
                    // An unknown class name fails the test as an assertion error instead of a
                    // checked exception.
                    throw new AssertionError(e);
                }
                services.put(name, service);
            }
            // Each start command gets the newest intent, with flags 0 and start id 1 every time.
            service.withIntent(started).startCommand(0, 1);
        }
        // Always true, so it can lead an && inside an idleUntil condition: each check first runs
        // the services, then tests the widget text.
        return true;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The widget's tap reaches its provider, which starts the screen; that intent. */
    private Intent tap(Application app, WidgetsTest.Host host, int widget, int id) throws Exception {
        // Running the main looper's queued work lets the click's handling finish before the
        // started activity is read from the application.
        host.getViewFor(widget).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The splash screen started with the tap's intent, then the main screen it hands on to. */
    static Intent throughTheApp(Intent tapped) throws Exception {
        // The splash screen is built with the tap's intent, extras included.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
        // The main looper advances in 100 ms steps until the splash screen starts something, for
        // up to 15000 ms.
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 15000));
        Intent routed = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), routed.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, routed).setup().get();
        Intent[] next = new Intent[1];
        // peek leaves the intent queued. The assignment inside the condition keeps the last one
        // seen, so it can be returned after the wait.
        assertTrue(StandInRun.idleUntil(() -> (next[0] = shadowOf(main).peekNextStartedActivity()) != null, 10000));
        return next[0];
    }

    /** The four score widgets, placed together: each opens on the live match. */
    private int[] scoreWidgetsOnTheLiveMatch(Application app, WidgetsTest.Host host) throws Exception {
        // Parallel arrays: index i pairs a provider class with the layout passed to createWidget
        // for it.
        Class<?>[] providers = {AppWidgetProviderSmall.class, AppWidgetProviderMedium1.class, AppWidgetProviderMedium2.class, AppWidgetProviderLarge.class};
        int[] layouts = {R.layout.widget_small, R.layout.widget_medium1, R.layout.widget_medium2, R.layout.widget_large};
        int[] widgets = new int[providers.length];
        for (int i = 0; i < providers.length; i++) {
            widgets[i] = host.createWidget(providers[i].asSubclass(android.appwidget.AppWidgetProvider.class), layouts[i]);
        }
        // fixture 1001 is live, the widgets open on it: the Hawks 3-168, the Rays 2-72
        for (int widget : widgets) {
            // Up to 20000 ms per widget, with pending services run on each check before the status
            // is read.
            assertTrue(StandInRun.idleUntil(() -> runServices(app) && text(host.getViewFor(widget), R.id.tv_match_status).equals("LIVE"), 20000));
            assertEquals("3-168", text(host.getViewFor(widget), R.id.tv_home_team_score));
            assertEquals("2-72", text(host.getViewFor(widget), R.id.tv_away_team_score));
        }
        return widgets;
    }

    @Test
    public void scoreWidgetsShowTheLiveMatchAndItsTapOpensTheMatchCentre() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        WidgetsTest.Host host = (WidgetsTest.Host) Shadow.extract(AppWidgetManager.getInstance(app));
        int[] widgets = scoreWidgetsOnTheLiveMatch(app, host);

        // widgets[0] is the small widget, and its foreground view is tapped.
        Intent tapped = tap(app, host, widgets[0], R.id.view_foreground);
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("1001", tapped.getStringExtra("fixtureId"));
        Intent opened = throughTheApp(tapped);
        assertEquals(MatchDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("fixtureId"));
    }

    @Test
    public void scoreWidgetsOpenOnTheLiveMatchWhenTheirStoredPositionIsPastTheList() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // positions kept from a longer list than the one the server gives now
        app.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit().putInt("currentIndexWidgetSmall", 40)
                .putInt("currentIndexWidgetMedium1", 40).putInt("currentIndexWidgetMedium2", 40).putInt("currentIndex", 40).commit();
        // Index 40 is stored for all four keys, past the end of the current list. The same helper
        // must still reach LIVE with the 3-168 and 2-72 scores.
        scoreWidgetsOnTheLiveMatch(app, (WidgetsTest.Host) Shadow.extract(AppWidgetManager.getInstance(app)));
    }

    @Test
    public void newsWidgetShowsTheTopStoryAndItsTapOpensTheArticle() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        WidgetsTest.Host host = (WidgetsTest.Host) Shadow.extract(AppWidgetManager.getInstance(app));
        // Medium3 is the news widget. Its summary stays empty until its service has run.
        int widget = host.createWidget(AppWidgetProviderMedium3.class, R.layout.widget_medium3);
        assertTrue(StandInRun.idleUntil(() -> runServices(app) && !text(host.getViewFor(widget), R.id.tv_news_summary).isEmpty(), 20000));
        assertEquals("Preview: Hawks host Rays under lights", text(host.getViewFor(widget), R.id.tv_news_summary));

        // The tap's id extra 9003 must come out as newsId on the article intent.
        Intent tapped = tap(app, host, widget, R.id.view_foreground_news);
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("9003", tapped.getStringExtra("id"));
        Intent opened = throughTheApp(tapped);
        assertEquals(NewsArticleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9003", opened.getStringExtra("newsId"));
    }

    @Test
    public void largeWidgetStepsToTheNextStory() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        WidgetsTest.Host host = (WidgetsTest.Host) Shadow.extract(AppWidgetManager.getInstance(app));
        int widget = host.createWidget(AppWidgetProviderLarge.class, R.layout.widget_large);
        // the top story shows with its arrows
        assertTrue(StandInRun.idleUntil(() -> runServices(app) && text(host.getViewFor(widget), R.id.tv_news_summary).equals("Preview: Hawks host Rays under lights")
                && host.getViewFor(widget).findViewById(R.id.img_right_arrow_news).getVisibility() == View.VISIBLE, 20000));
        // After the right-arrow tap, further runServices passes let the update service redraw. The
        // summary must change to the next story within 10000 ms.
        tap(app, host, widget, R.id.img_right_arrow_news);
        assertTrue(StandInRun.idleUntil(() -> runServices(app)
                && text(host.getViewFor(widget), R.id.tv_news_summary).equals("Southland name squad for Northland tour"), 10000));
    }
}
