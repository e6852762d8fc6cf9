/*
 * Runs the app from SplashActivity under Robolectric against StandInRun's server. It checks what
 * the main screen's tabs and live drawer display, what the splash does without a network, how the
 * background sign-in screen closes, and where a deep link is routed. fromSplash runs the splash
 * until it queues its next screen and returns that intent, and tests build MainActivity from it.
 * shows polls a screen's texts for a substring, and show writes those texts to a file and to
 * standard output.
 */
package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import app.core.RemoteConfigManager;
import app.fragment.LiveStreamsFragment;

/**
 * The main screen as a user goes through it from the launcher: each bottom tab and the Live drawer
 * show the stand-in server's data (their texts are written to target/start/), the splash's offline
 * notice, and a deep link routed through IntentRouter.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainScreenTest {

    /**
     * Runs once for the class, so every test shares the same server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Before
    public void platform() throws Exception {
        // Each test has an application of its own: the configuration's manager is made again over it.
        Field manager = RemoteConfigManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        // Sets up Firebase through its init provider under the given authority, so it is ready
        // before the splash is built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * A null launch intent builds the splash as the launcher would, and a view intent makes it
     * route a link; polling in 100 ms looper steps lets its delayed work run, for up to 15000 ms.
     */
    private static Intent fromSplash(Intent launch) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 15000));
        show("1-splash", splash);
        // getNextStartedActivity removes the intent from the queue, unlike the peek used while
        // polling.
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Any text that contains the given text counts, so longer labels match too; this returns false
     * after 15000 ms instead of failing.
     */
    private static boolean shows(Activity activity, String text) throws InterruptedException {
        return StandInRun.idleUntil(() -> StandInRun.texts(activity).stream().anyMatch(t -> t.contains(text)), 15000);
    }

    /** Writes what the screen shows to target/start/NAME.txt, for the README's start command. */
    private static void show(String name, Activity activity) throws Exception {
        show(name, activity.getWindow().getDecorView());
    }

    private static void show(String name, View screen) throws Exception {
        List<String> texts = StandInRun.texts(screen);
        File dir = new File("target/start");
        // mkdirs returning false for an existing directory is ignored, and Files.write replaces
        // any earlier file of that name, writing one text per line.
        dir.mkdirs();
        Files.write(new File(dir, name + ".txt").toPath(), texts, StandardCharsets.UTF_8);
        System.out.println("== " + name + ": " + String.join(" | ", texts));
    }

    @Test
    public void eachTabAndTheLiveDrawerShowTheirData() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromSplash(null)).setup().get();
        assertTrue(shows(main, "Harbour Hawks"));
        show("2-home", main);

        main.findViewById(R.id.tab_scores).performClick();
        assertTrue(shows(main, "Riverside Rays"));
        show("3-scores", main);

        // the third tab reads News and opens the news list
        assertTrue(StandInRun.texts(main.findViewById(R.id.tab_news)).contains("News"));
        main.findViewById(R.id.tab_news).performClick();
        assertTrue(shows(main, "Preview: Hawks host Rays under lights"));
        show("4-news", main);

        main.findViewById(R.id.tab_videos).performClick();
        // The result is kept and the texts written before the assertion, so the videos file is
        // produced even when the title never appears.
        boolean videos = shows(main, "Stone clears the rope at Harbour Oval");
        show("5-videos", main);
        assertTrue(videos);

        main.findViewById(R.id.tab_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show("6-settings", main);

        shadowOf(main).clickMenuItem(R.id.ic_live);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The drawer's slide needs frames that Robolectric doesn't draw: it is ended here, and its
        // list laid out.
        View frame = main.findViewById(R.id.right_drawer_container);
        ((DrawerLayout) frame.getParent()).openDrawer(frame, false);
        // The drawer's content is the LiveStreamsFragment in the container, and its matches load
        // over time, which isMatchesLoaded reports.
        LiveStreamsFragment drawer = (LiveStreamsFragment) main.getSupportFragmentManager().findFragmentById(R.id.right_drawer_container);
        assertTrue(StandInRun.idleUntil(drawer::isMatchesLoaded, 10000));
        View list = drawer.getView().findViewById(R.id.list_matches);
        // The raw ints act as measure specs in unspecified mode, so the list sizes itself up to
        // 1000 by 5000 and binds its rows without anything being drawn.
        list.measure(1000, 5000);
        list.layout(0, 0, 1000, 5000);
        show("7-live-drawer", drawer.getView());
        assertTrue(StandInRun.texts(drawer.getView()).contains("Hawks v Rays"));
    }

    @Test
    public void offlineAtStartShowsTheNoticeAndWaits() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting a null active network makes any code that checks the active network see the
        // device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The condition never holds, so this simply runs for 2000 ms, time in which an online
        // splash would have moved on.
        StandInRun.idleUntil(() -> false, 2000);

        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The peek leaves the queue unchanged, and null shows that the splash started no screen.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void backOnlineTheBackgroundSignInClosesOnceSignedIn() throws Exception {
        // The splash runs first so the app's start-up state is in place; the intent it returns is
        // discarded.
        fromSplash(null);
        // what a screen starts when the connection comes back
        BackgroundLoginActivity login = Robolectric.buildActivity(BackgroundLoginActivity.class).setup().get();
        assertTrue(StandInRun.idleUntil(() -> CricketApp.getListener() != null, 10000));
        // its first check, three seconds on, closes it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aMatchLinkOpensTheMatchCentre() throws Exception {
        // A view intent for a match page on the site, with match id 1001.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.belnebex.com.au/matches/1001"));
        // the manifest hands the site's links to the launcher's splash
        assertEquals(SplashActivity.class.getName(), ApplicationProvider.getApplicationContext().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        // The splash routes the link to MainActivity rather than straight to the match screen.
        Intent routed = fromSplash(link);
        assertEquals(MainActivity.class.getName(), routed.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, routed).setup().get();
        // The main screen then opens MatchDetailActivity itself, and the wait accepts it as soon
        // as it is the next queued start, without removing it.
        assertTrue(StandInRun.idleUntil(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && MatchDetailActivity.class.getName().equals(next.getComponent().getClassName());
        }, 10000));
    }
}
