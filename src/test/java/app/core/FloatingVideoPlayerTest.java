package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.FirebaseApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowSettings;

import au.com.belnebex.CricketApp;
import au.com.belnebex.StandInRun;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.view.FloatingVideoPlayerView;

/**
 * The pop-out player: a screen's player view moves into the floating window, minimized, and the
 * window closes when the app's last activity goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CricketApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FloatingVideoPlayerTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Test
    public void popOutShowsMinimizedAndClosesWithTheLastActivity() throws Exception {
        if (FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).isEmpty()) {
            FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext());
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        StandInRun.idleUntil(() -> false, 1000);
        // The user lets the app draw over other apps (the system setting the pop-out needs).
        ShadowSettings.setCanDrawOverlays(true);
        FloatingVideoPlayer popOut = CricketApp.getVideoManager();
        FloatingVideoPlayerView player = new FloatingVideoPlayerView(main);
        popOut.attachPlayer(main, player, null);
        StandInRun.idleUntil(() -> false, 500);
        assertTrue(popOut.isMinimized());
        assertNotNull(player.getParent());

        controller.pause().stop().destroy();
        StandInRun.idleUntil(() -> false, 500);
        assertFalse(popOut.isMinimized());
        assertNull(player.getParent());
    }
}
