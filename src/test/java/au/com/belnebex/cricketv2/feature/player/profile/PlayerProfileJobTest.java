package au.com.belnebex.cricketv2.feature.player.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.provider.FirebaseInitProvider;

import okhttp3.internal.platform.Jdk9Platform;
import okhttp3.internal.platform.Platform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.SplashActivity;

/**
 * From the start, a player opened the way a scorecard row opens one shows the biography, the
 * career statistics and the player's videos and news of the stand-in server's data folder.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in server's TLS runs on the JDK's own provider
public class PlayerProfileJobTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    /**
     * Runs the main looper a step of time at a time while the network threads answer: the loading
     * spinners animate without end, so the looper is never idle.
     */
    private static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The launcher's splash screen takes the configuration and opens the main screen. */
    private static SplashActivity start() throws Exception {
        // a test run earlier in this JVM under Robolectric's Conscrypt mode leaves its provider first
        // in the JVM's list, and OkHttp, which shares that test's sandbox, its platform on it
        java.security.Security.removeProvider("Conscrypt");
        Platform.Companion.resetForTests(new Jdk9Platform());
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(await(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        return splash;
    }

    /** Opens a player as ScorecardFragment.onPlayerClicked does, and waits for the bio tab. */
    private static PlayerActivity openPlayer(String id, String name) throws Exception {
        // the main screen's tabs run animations without end under Robolectric's paused looper, so
        // the splash screen, its configuration applied, is the host that opens the player
        SplashActivity main = start();
        PlayerActivity.Companion.intentBuilder().setPlayerId(id).setPlayerName(name).setFixtureId("1001")
                .setCompetitionId("101").setMatchType("T20").setFromMatches(true).setSelectedTab(0).start(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertTrue(await(() -> StandInRun.texts(player).contains("Full name"), 15000));
        return player;
    }

    private static List<String> tab(PlayerActivity player, int index, String awaited) throws Exception {
        ((ViewPager) player.findViewById(R.id.viewpager)).setCurrentItem(index);
        await(() -> StandInRun.texts(player).contains(awaited), 5000);
        return StandInRun.texts(player);
    }

    @Test
    public void scorecardPlayerShowsBioCareerAndMedia() throws Exception {
        PlayerActivity player = openPlayer("101", "Alex Stone");
        List<String> bio = StandInRun.texts(player);
        // the header's role and the bio rows as the code words them from the player's fields
        assertTrue(bio.toString(), bio.containsAll(List.of("Alex Stone", "Right Hand Batter", "Right-hand bat",
                "Right arm off break", StandInRun.day("1991-03-11", "dd MMMM, yyyy"), "Harbour City", "Alex Stone plays for the Harbour Hawks.")));

        // career: the domestic T20 row of views/playerstats/career/101 (average and strike rate as formatted)
        List<String> stats = tab(player, 1, "1530");
        assertTrue(stats.toString(), stats.containsAll(List.of("Runs", "48", "47", "1530", "98", "36.43", "137.59", "12")));

        // media: the player's videos and news
        List<String> media = tab(player, 2, "Latest news");
        assertTrue(media.toString(), media.containsAll(List.of("Latest videos", "Highlights: Hawks v Comets",
                "Latest news", "Stone clears the rope at Harbour Oval")));
    }

    @Test
    public void playerWithoutStatsShowsTheEmptyCareer() throws Exception {
        PlayerActivity player = openPlayer("102", "Sam Reid");
        List<String> stats = tab(player, 1, "No career statistics for this player yet");
        assertTrue(stats.toString(), stats.contains("No career statistics for this player yet"));
        assertFalse(stats.contains("Runs"));
    }

    @Test
    public void bowlerCareerShowsBestBowling() throws Exception {
        PlayerActivity player = openPlayer("104", "Chris Grant");
        // the bowling row's best figures: wickets / runs
        List<String> stats = tab(player, 1, "4 / 19");
        assertTrue(stats.toString(), stats.contains("4 / 19"));
    }
}
