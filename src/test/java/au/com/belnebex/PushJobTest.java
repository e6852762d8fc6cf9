package au.com.belnebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Field;
import java.time.Duration;

import app.core.RemoteConfigManager;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.SplashActivity;
import au.com.belnebex.ui.ViewersVerdictActivity;
import au.com.belnebex.ui.WebViewActivity;

/**
 * A push, delivered to the messaging service as Firebase delivers it, posts a notification;
 * its tap goes through the launcher to the screen of the push's type, with the push's id.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushJobTest {

    /** The main screen that the last push opened. */
    private static MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Before
    public void platform() throws Exception {
        Field manager = RemoteConfigManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Hands a data message to the service, taps the notification it posts, and answers the screen the tap starts. */
    private static Intent tapPush(String... data) {
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
        receive.putExtra("google.message_id", "m-" + String.join("-", data));
        for (int i = 0; i + 1 < data.length; i += 2) {
            receive.putExtra(data[i], data[i + 1]);
        }
        Context app = ApplicationProvider.getApplicationContext();
        while (shadowOf((Application) app).getNextStartedActivity() != null) {
            // what the screens of the last push started
        }
        Robolectric.setupService(CAFirebaseMessagingService.class).handleIntent(receive);
        Notification notification = null;
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (data[data.length - 1].equals(posted.extras.getString(Notification.EXTRA_TEXT))) {
                notification = posted;
            }
        }
        assertNotNull("no notification for " + data[data.length - 1], notification);
        try {
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf((Application) app).getNextStartedActivity()) != null
                && !SplashActivity.class.getName().equals(started.getComponent().getClassName())) {
            // what the screens of the last push started meanwhile
        }
        return started;
    }

    /** The launcher opened by a tap hands the push on to the main screen, which starts the screen of its type. */
    private static Intent screenOpenedBy(Intent tap, Class<?> screen) throws Exception {
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 15000));
        Intent routed = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), routed.getComponent().getClassName());
        if (screen == MainActivity.class) {
            return routed;
        }
        main = Robolectric.buildActivity(MainActivity.class, routed).setup().get();
        Intent[] found = new Intent[1];
        StandInRun.idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 10000);
        assertNotNull(screen.getSimpleName() + " not opened", found[0]);
        return found[0];
    }

    /** The banner of this id that a screen's list shows (each list of the main screen holds its own). */
    private static View shownBanner(View view, int id) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View shown = shownBanner(((ViewGroup) view).getChildAt(i), id);
            if (shown != null) {
                return shown;
            }
        }
        return null;
    }

    /** Whether a value stands among the intent's extras, or those of a bundle among them. */
    private static boolean carries(Bundle extras, String value) {
        for (String key : extras.keySet()) {
            Object item = extras.get(key);
            if (value.equals(String.valueOf(item)) || item instanceof Bundle && carries((Bundle) item, value)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachPushTypeOpensItsScreen() throws Exception {
        Intent match = screenOpenedBy(tapPush("typeId", "1", "competitionId", "101", "fixtureId", "1001", "alert", "Hawks v Rays has started"),
                MatchDetailActivity.class);
        assertEquals("1001", match.getStringExtra("fixtureId"));

        // the open main screen shows the news push as a banner, whose tap opens the article
        String articleUrl = "https://www.mainsite.example/news/hawks-edge-comets";
        Intent newsTap = tapPush("typeId", "2", "id", "9001", "url", articleUrl, "title", "Hawks edge Comets", "alert", "Breaking news");
        View banner = shownBanner(main.getWindow().getDecorView(), R.id.layout_notification_news);
        assertNotNull(banner);
        assertTrue(StandInRun.texts(banner).contains("Breaking news"));
        banner.findViewById(R.id.txt_notification_view).performClick();
        Intent article;
        do {
            article = shadowOf(main).getNextStartedActivity();
        } while (!NewsArticleActivity.class.getName().equals(article.getComponent().getClassName()));
        assertEquals("9001", article.getStringExtra("newsId"));

        Intent news = screenOpenedBy(newsTap, NewsArticleActivity.class);
        assertEquals("9001", news.getStringExtra("newsId"));
        // the reader opens on that one article and loads its page
        NewsArticleActivity reader = Robolectric.buildActivity(NewsArticleActivity.class, news).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        android.webkit.WebView articlePage = reader.findViewById(R.id.web_article);
        assertEquals("Hawks edge Comets", articlePage.getContentDescription());
        assertTrue(shadowOf(articlePage).getLastLoadedUrl().startsWith(articleUrl + "?mode=wv"));
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) reader.findViewById(R.id.viewpager)).getAdapter().getItemCount());
        // a push that names only its article's id opens the reader without a page, and no crash
        Intent idOnly = new Intent(news);
        idOnly.removeExtra("newsUrl");
        Robolectric.buildActivity(NewsArticleActivity.class, idOnly).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent video = screenOpenedBy(tapPush("typeId", "3", "videoId", "v7001", "title", "Highlights", "alert", "Watch the highlights"),
                VideoPlayerActivity.class);
        assertTrue(carries(video.getExtras(), "v7001"));

        Intent offer = screenOpenedBy(tapPush("typeId", "4", "url", "https://offers.example/summer", "alert", "A summer offer"),
                WebViewActivity.class);
        assertTrue(carries(offer.getExtras(), "https://offers.example/summer"));
        // the offer's page opens under the toolbar that its web view titles
        org.robolectric.android.controller.ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, offer).setup();
        assertNotNull(page.get().getToolbar());
        page.pause().stop().destroy();

        Intent verdict = screenOpenedBy(tapPush("link", "https://verdict.example/poll", "show", "verdict", "alert", "Have your say"),
                ViewersVerdictActivity.class);
        assertTrue(carries(verdict.getExtras(), "https://verdict.example/poll"));

        // subscription, live stream, live drawer and live radio pushes open the main screen with the push
        String[][] live = {{"5", "Alert_Subscription_Bundle_ID"}, {"7", "Alert_Live_Stream_Bundle_ID"},
                {"8", "Alert_Live_Drawer_Bundle_ID"}, {"9", "Alert_Live_Radio_Bundle_ID"}};
        for (String[] type : live) {
            Intent main = screenOpenedBy(tapPush("typeId", type[0], "streamFixtureId", "1001", "alert", "Live " + type[0]),
                    MainActivity.class);
            assertEquals("show_ca_notifications", main.getStringExtra("action"));
            assertEquals("1001", main.getBundleExtra(type[1]).getString("streamFixtureId"));
        }
    }
}
