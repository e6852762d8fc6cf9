package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.Set;

import app.core.PushTags;
import app.prefs.AppPreferences;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;

/**
 * The alert preferences, reached from Settings, follow the push topics to the switches; a type
 * that the configuration leaves out is switched off at the start and isn't subscribed.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AlertPreferencesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    private static Set<String> topics() {
        return PushTags.peekInstance().getTagManager().getSubscribedTags();
    }

    @Test
    public void switchesChangeTheTopicsAndDisabledTypesStayOff() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 15000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.tab_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started on its own
        }
        main.findViewById(R.id.item_notifications).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MyNotificationsActivity.class.getName(), opened.getComponent().getClassName());

        MyNotificationsActivity alerts = Robolectric.buildActivity(MyNotificationsActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the configuration's types leave targeted marketing out: its switch is off, its topic not followed
        assertFalse(AppPreferences.getInstance(app).isTargetMarketingNotification());
        assertFalse(topics().contains("targeted_marketing"));
        assertTrue(topics().contains("breaking_news"));

        CompoundButton breakingNews = alerts.findViewById(R.id.switch_breaking_news).findViewById(R.id.switch_item);
        breakingNews.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the row hands the change on after the click
        assertFalse(topics().contains("breaking_news"));
        breakingNews.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the row hands the change on after the click
        assertTrue(topics().contains("breaking_news"));

        // the master switch drops every type's topic
        ((CompoundButton) alerts.findViewById(R.id.switch_notify_all).findViewById(R.id.switch_item)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(topics().contains("breaking_news"));
        assertFalse(topics().contains("match_start"));
    }
}
