/*
 * Each test builds and sets up a fresh WaitScreenActivity through Robolectric, then either sends
 * the close action through LocalBroadcastManager or presses Back and advances the main looper's
 * clock, checking isFinishing after each step.
 */
package com.elviza.android.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The ads SDK's wait screen: it stays up through Back, and closes on the SDK's close broadcast or
 * after its 10 s limit.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = Application.class)
public class WaitScreenActivityTest {

    @Test
    public void closesOnTheCloseBroadcast() {
        WaitScreenActivity activity = Robolectric.buildActivity(WaitScreenActivity.class).setup().get();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(WaitScreenActivity.ACTION_CLOSE_WAIT_SCREEN));
        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
        // runs, and the activity starts finishing, only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ignoresBackAndClosesAfterTenSeconds() {
        WaitScreenActivity activity = Robolectric.buildActivity(WaitScreenActivity.class).setup().get();
        activity.onBackPressed();
        // Nine seconds stay under the limit, so the delayed close has not run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(activity.isFinishing());
        // The extra second brings the clock to exactly 10 s, so together the two checks bracket
        // the limit from both sides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
