package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.test.core.app.ApplicationProvider;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.player.view.BaseVideoView;
import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.HashMap;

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
import au.com.belnebex.R;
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
        player.playVideo("v7004", "Stone clears the rope at Harbour Oval", false, "", 0);
        StandInRun.idleUntil(() -> false, 500);
        assertTrue(player.isPlaying());
        // two progress ticks at one playhead are no stall yet: the spinner waits for the third
        EventEmitter events = ((BaseVideoView) player.findViewById(R.id.item_video_player)).getEventEmitter();
        events.emit(EventType.PROGRESS, new HashMap<>(Collections.singletonMap("playheadPosition", 5000)));
        events.emit(EventType.PROGRESS, new HashMap<>(Collections.singletonMap("playheadPosition", 5000)));
        assertEquals(View.GONE, player.findViewById(R.id.item_spinner).getVisibility());

        // a tap on the pop-out brings it back to the full player; its shrink button pops it out again.
        // A tap is under 200 ms of wall time, so one that a loaded machine slows past that is tapped again.
        for (int taps = 0; taps < 5 && !popOut.isExpanded(); taps++) {
            long now = SystemClock.uptimeMillis();
            player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
            player.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
            StandInRun.idleUntil(() -> false, 500);
        }
        assertTrue(popOut.isExpanded());
        Point screen = new Point();
        main.getWindowManager().getDefaultDisplay().getSize(screen);
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) player.getLayoutParams();
        assertEquals(screen.x, window.width);
        assertEquals(screen.y, window.height);
        assertTrue(player.isPlaying());
        player.findViewById(R.id.action_screen_resize).performClick();
        StandInRun.idleUntil(() -> false, 500);
        assertTrue(popOut.isMinimized());
        assertTrue(((WindowManager.LayoutParams) player.getLayoutParams()).width < screen.x);
        assertEquals("v7004", popOut.getCurrentVideoId());

        controller.pause().stop().destroy();
        StandInRun.idleUntil(() -> false, 500);
        assertFalse(popOut.isMinimized());
        assertNull(player.getParent());
    }
}
