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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

import app.core.RemoteConfigManager;
import app.prefs.AppPreferences;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: a first run goes from the launcher through onboarding, picks a club and lands in the main screen. */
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
        if (com.google.firebase.FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).isEmpty()) {
            com.google.firebase.FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext());
        }
        RemoteConfigManager.getInstance();
        Map<String, String> defaults = DefaultsXmlParser.getDefaultsFromXml(ApplicationProvider.getApplicationContext(),
                R.xml.default_firebase_config);
        defaults.put(key, value);
        for (int i = 0; i + 1 < more.length; i += 2) {
            defaults.put(more[i], more[i + 1]);
        }
        com.google.android.gms.tasks.Task<Void> set = FirebaseRemoteConfig.getInstance().setDefaultsAsync(new java.util.HashMap<String, Object>(defaults));
        StandInRun.idleUntil(set::isComplete, 5000);
    }

    @Test
    public void firstRunPicksClubAndKeepsIt() throws Exception {
        configure("kfcTriviaEnabled", "true", "bblClubs",
                "[{\"id\":71,\"name\":\"Harbour Hawks\"},{\"id\":72,\"name\":\"Bay Breakers\"}]");
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return next(splash.get()) != null;
        }, 20000));
        Intent started = next(splash.get());
        assertEquals(OnBoardingActivity.class.getName(), started.getComponent().getClassName());

        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, started).setup().get();
        onboarding.findViewById(R.id.txt_in).performClick();
        StandInRun.idleUntil(() -> onboarding.findViewById(R.id.club_list) != null, 2000);
        androidx.recyclerview.widget.RecyclerView clubs = onboarding.findViewById(R.id.club_list);
        clubs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        clubs.layout(0, 0, 1080, 1920);
        clubs.getChildAt(1).findViewById(R.id.view_click).performClick();
        onboarding.findViewById(R.id.action_next).performClick();
        StandInRun.idleUntil(() -> onboarding.findViewById(R.id.txt_enable) != null, 2000);
        onboarding.findViewById(R.id.action_skip).performClick();

        Intent main = shadowOf(onboarding).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(72, AppPreferences.getInstance(onboarding).getFavouriteClubTeam());
        assertEquals("Bay Breakers", CricketApp.getSdkHelper().getFavouriteTeam().name);
    }

    private static Intent next(SplashActivity activity) {
        Intent peek = shadowOf(activity).peekNextStartedActivity();
        return peek;
    }
}
