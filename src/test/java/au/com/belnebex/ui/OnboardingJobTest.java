package au.com.belnebex.ui;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Map;

import app.core.RemoteConfigManager;
import app.prefs.AppPreferences;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A first run goes from the launcher through onboarding, picks a club and lands in the main screen. */
@RunWith(AndroidJUnit4.class)
@Config(application = CricketApp.class)
@org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
public class OnboardingJobTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    /** The configuration as Remote Config hands it over: its defaults, with the club onboarding switched on. */
    static void configure(String key, String value, String... more) throws Exception {
        // initializeApp throws if a default app already exists, so it runs only when the test's
        // context has none.
        if (com.google.firebase.FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).isEmpty()) {
            com.google.firebase.FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext());
        }
        // Each test has an app of its own: the manager is made again over this app's Remote Config.
        java.lang.reflect.Field instance = RemoteConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clearing the static field makes getInstance build a new manager; it is called only for
        // that effect, and its result is dropped.
        RemoteConfigManager.getInstance();
        FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
        // This waits for the manager's own defaults, which set this key to false. The result is
        // not asserted: if it times out, the retry loop below still fixes the value.
        StandInRun.idleUntil(() -> "false".equals(remote.getString("kfcTriviaEnabled")), 15000);
        // Defaults come from the app's XML resource, so every key not overridden keeps its shipped
        // value.
        Map<String, String> defaults = DefaultsXmlParser.getDefaultsFromXml(ApplicationProvider.getApplicationContext(),
                R.xml.default_firebase_config);
        defaults.put(key, value);
        // The extra arguments are read as key/value pairs. An odd trailing element is ignored,
        // since the loop needs i + 1 in range: with three extras, only the first pair is applied.
        for (int i = 0; i + 1 < more.length; i += 2) {
            defaults.put(more[i], more[i + 1]);
        }
        // set again while the manager's own defaults, set asynchronously as it was made, land after these
        long end = System.currentTimeMillis() + 15000;
        // Each pass sets the defaults again, waits up to a second for them, then sleeps 300 ms.
        // The loop ends when the key reads back the value or 15 s have passed, and the assertion
        // after it fails on timeout.
        do {
            remote.setDefaultsAsync(new java.util.HashMap<String, Object>(defaults));
            StandInRun.idleUntil(() -> value.equals(remote.getString(key)), 1000);
            Thread.sleep(300);
        } while (!value.equals(remote.getString(key)) && System.currentTimeMillis() < end);
        assertEquals(value, remote.getString(key));
    }

    @Test
    public void firstRunPicksClubAndKeepsIt() throws Exception {
        configure("kfcTriviaEnabled", "true", "bblClubs",
                "[{\"id\":71,\"name\":\"Harbour Hawks\"},{\"id\":72,\"name\":\"Bay Breakers\"}]");
        // opened from a match link: onboarding comes first, and the main screen then gets the link
        Intent started = launch(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.belnebex.com.au/matches/1001")));
        assertEquals(OnBoardingActivity.class.getName(), started.getComponent().getClassName());

        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, started).setup().get();
        onboarding.findViewById(R.id.txt_in).performClick();
        // The wait is not asserted; if the list never appears, the lookup below returns null and
        // the test fails there.
        StandInRun.idleUntil(() -> onboarding.findViewById(R.id.club_list) != null, 2000);
        androidx.recyclerview.widget.RecyclerView clubs = onboarding.findViewById(R.id.club_list);
        // The RecyclerView is measured and laid out by hand so that it creates its rows; without
        // this, getChildAt returns null. Child 1 is the second configured club, Bay Breakers with
        // id 72, which the assertions below expect.
        clubs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        clubs.layout(0, 0, 1080, 1920);
        clubs.getChildAt(1).findViewById(R.id.view_click).performClick();
        onboarding.findViewById(R.id.action_next).performClick();
        StandInRun.idleUntil(() -> onboarding.findViewById(R.id.txt_enable) != null, 2000);
        // Skip on the enable page is what finishes onboarding and starts the main screen checked
        // next.
        onboarding.findViewById(R.id.action_skip).performClick();

        Intent main = shadowOf(onboarding).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("https://www.belnebex.com.au/matches/1001", main.getStringExtra(au.com.belnebex.util.IntentRouter.EXTRA_APP_LINK));
        assertEquals(72, AppPreferences.getInstance(onboarding).getFavouriteClubTeam());
        assertEquals("Bay Breakers", CricketApp.getSdkHelper().getFavouriteTeam().name);

        // The configured screens come as pages in their order (a disabled one is left out); once
        // they are seen, nothing is left for the launcher to route to.
        configure("onBoarding", "[{\"screenName\":\"signin\",\"status\":true,\"order\":2},"
                + "{\"screenName\":\"age\",\"status\":true,\"order\":1},{\"screenName\":\"location\",\"status\":false,\"order\":3}]");
        started = launch(null);
        assertEquals(OnBoardingActivity.class.getName(), started.getComponent().getClassName());
        OnBoardingActivity pager = Robolectric.buildActivity(OnBoardingActivity.class, started).setup().get();
        // Age has order 1, so it is the first page. Sign-in, with order 2, follows it.
        StandInRun.idleUntil(() -> pager.findViewById(R.id.btn_confirm_age) != null, 3000);
        assertEquals(View.VISIBLE, pager.findViewById(R.id.indicator).getVisibility());
        pager.findViewById(R.id.btn_confirm_age).performClick();
        StandInRun.idleUntil(() -> pager.findViewById(R.id.btn_sign_in) != null, 3000);
        pager.findViewById(R.id.txt_may_be_later_action).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPreferences.getInstance(pager).shouldShowOnBoarding());
    }

    /** The third start: Home opens the Cricket ID onboarding, whose pages step to its last; it and Skip close it back to Home. */
    @Test
    public void thirdStartShowsCricketIdOnboarding() throws Exception {
        configure("kfcTriviaEnabled", "false");
        // A stored launch count of 2 is the condition this test relies on for the main screen to
        // open the Cricket ID onboarding.
        AppPreferences.getInstance(ApplicationProvider.getApplicationContext()).setLaunchCount(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch(null)).setup().get();
        // A one-element array lets the lambda keep the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes each intent, so any other started screen is skipped
        // until the Cricket ID activity appears.
        assertTrue(StandInRun.idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && OnBoardingCricketIDActivity.class.getName().equals(started[0].getComponent().getClassName()), 15000));
        // Both passes build a new activity from the same intent. The first closes it with Skip,
        // the second by stepping through its pages; each must end with the activity finishing.
        for (int exit = 0; exit < 2; exit++) {
            OnBoardingCricketIDActivity onboarding = Robolectric.buildActivity(OnBoardingCricketIDActivity.class, started[0]).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(StandInRun.texts(onboarding).containsAll(java.util.Arrays.asList("Join Cricket ID", "Get started", "Skip")));
            if (exit == 0) {
                onboarding.findViewById(R.id.skip).performClick();
            }
            String[] labels = {"Next", "Sign up"};
            // The page loop runs only on the second pass. After the first tap the button reads
            // Next, after the second Sign up, and the third tap, on the last page, finishes the
            // activity.
            for (int page = 0; exit == 1 && page < 3; page++) {
                onboarding.findViewById(R.id.next_button).performClick();
                // Two seconds of main-looper time let each page change and its label update settle
                // before the label is read.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
                if (page < 2) {
                    assertEquals(labels[page], ((android.widget.TextView) onboarding.findViewById(R.id.next_button)).getText().toString());
                }
            }
            assertTrue(onboarding.isFinishing());
        }
    }

    /** Starts the launcher activity, with the intent given if any, and answers the screen that it opens. */
    private static Intent launch(Intent intent) throws InterruptedException {
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The main looper is advanced in 100 ms steps for up to 20 s. peek leaves the started
        // intent in place, so the getNextStartedActivity call below can return and consume it.
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 20000));
        return shadowOf(splash).getNextStartedActivity();
    }
}
