package au.com.belnebex.components.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.fragments.RateAppBottomSheetFragment;
import app.viewmodel.HomeViewModel;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.PromotionPopover;
import au.com.belnebex.receiver.PromptRatingReceiver;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.util.DateHelper;
import au.com.belnebex.util.SecurePreferences;

/**
 * Home's prompts: the configuration's promotion popover shows over Home once per event, and
 * the rate-the-app prompt shows once the screen views reach the configuration's threshold within
 * its days, then waits for its six-month alarm.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomePromptsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    /**
     * Formats now plus offsetMillis as an instant with a literal Z; for example, -1 day gives
     * yesterday at the current clock time in UTC.
     */
    private static String utc(long offsetMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // Without this the formatter would use the JVM's default zone while still writing the
        // literal Z, so the instant would be mislabelled.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    private static String daysAgo(int days) {
        // Uses the app's own display pattern, unlike utc(), and the default time zone, because
        // promptDate is seeded in this form.
        SimpleDateFormat format = new SimpleDateFormat(DateHelper.DISPLAY_DATE_FORMAT, Locale.US);
        return format.format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)));
    }

    /** The configuration as Remote Config delivers it, with the rating thresholds of its defaults. */
    private static AppGeneralConfigModel config() {
        // A new model on each call, so a popover or other field set by an earlier test is not
        // carried over.
        AppGeneralConfigModel config = new AppGeneralConfigModel();
        config.daysCountAppRating = 7;
        config.screenViewCountAppRating = 10;
        // Callers may change fields of the returned model after this call, as the popover test
        // does.
        CricketApp.setupConfig(config);
        return config;
    }

    private static ActivityController<MainActivity> home() {
        // Registers Firebase's init provider under the app's authority before the activity is
        // built, so Firebase is initialised in the Robolectric process.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        // With POST_NOTIFICATIONS granted up front, the activity finds the permission already
        // held.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // setup() takes MainActivity through create, start, resume and visible before the test
        // looks at Home.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void promotionPopoverShowsOverHomeOncePerEvent() throws Exception {
        PromotionPopover popover = new PromotionPopover();
        popover.event = "summer-tickets";
        popover.target = "web";
        popover.androidUrl = "https://tickets.cricket.example/summer";
        popover.bgImgUrl = "https://media.cricket.example/img/promo/bg.png";
        popover.fgImgUrl = "https://media.cricket.example/img/promo/fg.png";
        // The window runs from a day before now to a day after, so the current time falls inside
        // it.
        popover.startDate = utc(-TimeUnit.DAYS.toMillis(1));
        popover.endDate = utc(TimeUnit.DAYS.toMillis(1));
        config().promotionPopover = popover;

        ActivityController<MainActivity> controller = home();
        MainActivity main = controller.get();
        // Advances the paused main looper by three seconds so that delayed work runs; the popover
        // is expected within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        DialogFragment shown = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PROMO_POPUP");
        assertNotNull(shown);
        assertTrue(shown.getDialog().isShowing());
        // Closing through the dialog's own close view, then idling, lets the removal transaction
        // run before the tag lookup.
        shown.getDialog().findViewById(R.id.ic_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("PROMO_POPUP"));

        // Back on Home, the same event is not shown again.
        controller.pause().resume();
        // Pausing and resuming runs Home's resume path again; the same three seconds give the
        // popover the same chance to reappear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("PROMO_POPUP"));

        // Outside its dates there is no popover.
        popover.endDate = utc(-TimeUnit.HOURS.toMillis(1));
        // endDate is now an hour ago, so the current time lies after the window and no popover is
        // returned.
        assertNull(CricketApp.getPromotionPopover());
    }

    @Test
    public void ratePromptShowsOnHomeAfterEnoughScreenViewsAndSchedulesItsAlarm() throws Exception {
        // Ten match views meet the threshold of 10 from config() on day one, inside the seven-day
        // window.
        config();
        // Ten match centres seen (ScorecardFragment counts them) on the first day.
        SecurePreferences.getEditor().putInt("matchesScreenViewCount", 10).commit();

        MainActivity main = home().get();
        // Polls up to 10000 ms for the bottom sheet, which is added under its class name as tag.
        assertTrue(StandInRun.idleUntil(() -> main.getSupportFragmentManager()
                .findFragmentByTag(RateAppBottomSheetFragment.class.getName()) != null, 10000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("Enjoying the app? Would you rate it in the Play Store?", "No, send feedback", "Not interested", "Yes, rate the app"),
                StandInRun.texts(main.getSupportFragmentManager().findFragmentByTag(RateAppBottomSheetFragment.class.getName()).getView()));
        // The default of -1 tells a missing key apart from the reset count of 0 that showing the
        // prompt leaves.
        assertTrue(SecurePreferences.getPreferences().getBoolean("isPromptShown", false));
        assertEquals(0, SecurePreferences.getPreferences().getInt("matchesScreenViewCount", -1));

        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The next alarm must lie more than 170 days ahead of now, matching the half-year wait
        // before the prompt returns.
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > TimeUnit.DAYS.toMillis(170));
        // The alarm's PendingIntent holds the intent it will deliver, and its component must be
        // PromptRatingReceiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PromptRatingReceiver.class.getName(), fired.getComponent().getClassName());

        // When the alarm comes more than 170 days after the prompt, the next start prompts again.
        SecurePreferences.getEditor().putString("promptDate", daysAgo(180)).commit();
        // Calls the receiver directly with promptDate 180 days back, which is past the 170-day
        // mark, and expects the fired flag to be set.
        new PromptRatingReceiver().onReceive(main, fired);
        assertTrue(SecurePreferences.getPreferences().getBoolean("isAlarmFired", false));

        // On a device with no mail app, sending feedback closes the sheet.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).checkActivities(true);
        // With activity checking on, Robolectric throws ActivityNotFoundException for a
        // startActivity that no activity resolves, so this click takes the no-handler path.
        main.getSupportFragmentManager().findFragmentByTag(RateAppBottomSheetFragment.class.getName()).getView().findViewById(R.id.bsdNo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the sheet's fragment must be gone from the manager.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(RateAppBottomSheetFragment.class.getName()));
    }

    @Test
    public void ratePromptRules() {
        // Thresholds for every case: a seven-day window and ten screen views.
        config();
        CricketApp app = (CricketApp) ApplicationProvider.getApplicationContext();
        // [days counted, match views, news views, prompted before on (days ago) or -1, shows]
        int[][] cases = {
                {1, 9, 9, -1, 0},   // under the screen-view threshold
                {1, 0, 10, -1, 1},  // news articles count as well as match centres
                {7, 10, 0, -1, 1},  // the last day of the window
                {8, 10, 0, -1, 0},  // past the days of the window
                {1, 0, 0, 190, 1},  // half a year after the last prompt
                {1, 0, 0, 30, 0},   // a month after it
        };
        for (int[] c : cases) {
            // Clearing before each case keeps one row's counts and prompt flags from leaking into
            // the next.
            SecurePreferences.getEditor().clear().commit();
            // Seeds today's date with the row's counts; for example, row {8, 10, 0, -1, 0} has
            // enough views but one day past the seven of config(), so no dialog is expected.
            SecurePreferences.getEditor().putString("currentDate", DateHelper.todayString())
                    .putInt("daysCount", c[0]).putInt("matchesScreenViewCount", c[1])
                    .putInt("newsArticleScreenViewCount", c[2]).commit();
            // Prompted rows also force daysCount to 9, which is outside the window, so only the
            // time since promptDate decides: 190 days shows and 30 does not.
            if (c[3] >= 0) {
                SecurePreferences.getEditor().putBoolean("isPromptShown", true)
                        .putString("promptDate", daysAgo(c[3])).putInt("daysCount", 9).commit();
            }
            // A new view model for each case, so no state held in an earlier model affects the
            // row.
            HomeViewModel model = new HomeViewModel(app);
            model.startStartupChecks(1920, 1080);
            // The row's array is the failure message, and Boolean.TRUE.equals counts a null
            // LiveData value as not shown.
            assertEquals(java.util.Arrays.toString(c), c[4] == 1, Boolean.TRUE.equals(model.getRateDialogVisible().getValue()));
        }
        // The last row's checks must not have set the fired flag, since the prompted rows decide
        // by promptDate alone.
        assertFalse(SecurePreferences.getPreferences().getBoolean("isAlarmFired", false));
    }
}
