package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

import au.com.belnebex.StandInRun;

/**
 * From the launcher, the splash screen takes the app's configuration and opens the main screen,
 * whose home tab shows the matches of the stand-in server.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in server's TLS runs on the JDK's own provider
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        // before the application starts: CricketApp reads the API's host when it is created
        StandInRun.start();
    }

    @Test
    public void launcherOpensTheHomeTab() throws Exception {
        // the platform starts Firebase's provider before the app's screens
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 15000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(main).contains("Harbour Hawks"), 15000));

        // the user leaves with Back and opens the app again: one start opens one main screen, though
        // the user's lookup is answered from the cache and then from the network (5 s for both)
        main.finish();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return false;
        }, 5000);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
