package au.com.belnebex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowService;

import au.com.belnebex.CricketApp;
import au.com.belnebex.StandInRun;

/**
 * The live radio: a RadioPlay command (what a radio row of the Live drawer sends) plays the
 * stream in the foreground with its media notification, and a video's start stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CricketApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StreamingRadioServiceTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Test
    public void radioPlaysWithItsNotificationAndAVideoStartStopsIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent play = new Intent(app, StreamingRadioService.class).setAction("RadioPlay")
                .putExtra("RadioStreamId", "r1001")
                .putExtra("RadioUrl", "https://media.cricket.example/radio/1001.mp3")
                .putExtra("RadioName", "Cricket Radio")
                .putExtra("ContentText", "Harbour Hawks v Riverside Rays");
        ServiceController<StreamingRadioService> controller = Robolectric.buildService(StreamingRadioService.class, play)
                .create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());
        assertTrue(StandInRun.idleUntil(() -> service.getLastForegroundNotification() != null, 5000));
        Notification shown = service.getLastForegroundNotification();
        assertEquals("Cricket Radio", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(": Harbour Hawks v Riverside Rays"));

        // A video starting in the app asks the service to stop the radio.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services that the application's start asked for
        }
        CricketApp.getConfigHelper().requestRadioStop();
        Intent stop = shadowOf(app).getNextStartedService();
        assertNotNull(stop);
        assertEquals("RadioStop", stop.getAction());
        controller.withIntent(stop).startCommand(0, 2);
        // the player's release ends the foreground first; the service stops itself after it
        assertTrue(StandInRun.idleUntil(() -> service.isForegroundStopped() && service.isStoppedBySelf(), 5000));
    }
}
