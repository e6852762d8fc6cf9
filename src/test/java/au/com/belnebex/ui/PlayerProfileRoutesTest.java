/*
 * Drives the app under Robolectric from each screen that links to a player, taps that link, and
 * checks two things: the next started intent names PlayerActivity, and the profile built from it
 * shows the player's name beside "Full name". The helpers chain screens by hand, building each
 * activity from the intent the previous one recorded through
 * shadowOf(...).getNextStartedActivity(). Waits go through StandInRun.idleUntil with a 15000 ms
 * limit, often advancing the main looper 100 ms per pass. The @Before and @After methods reset
 * state that outlives a test: the security provider, OkHttp's platform and TabHandler's selected
 * tab.
 */
package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.Gson;

import okhttp3.internal.platform.Jdk9Platform;
import okhttp3.internal.platform.Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.HomeCarousel;
import au.com.belnebex.cricketv2.feature.player.profile.PlayerActivity;
import au.com.belnebex.util.TabHandler;

/**
 * Each place that routes to a player's profile opens it on that player: a scorecard's batter,
 * the commentary's wicket, the match summary's next batter, the series' run leaders and squads, a Home carousel card
 * and a link to the player on the site.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w411dp-h891dp") // a phone's height
public class PlayerProfileRoutesTest {

    /**
     * Runs once, before any test of the class, so every test here depends on it having succeeded.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Before
    public void app() {
        // a test run earlier in this JVM under Conscrypt leaves its provider first, and OkHttp its platform on it
        java.security.Security.removeProvider("Conscrypt");
        // Done after the provider's removal, so the platform installed here is made while
        // Conscrypt is no longer registered.
        Platform.Companion.resetForTests(new Jdk9Platform());
        // Creates Firebase's init provider under the app's authority for this test's application,
        // before any screen is built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        // Granted on the shadow application, so a notification permission check passes in every
        // screen the test opens.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void homeTabAgain() {
        // TabHandler is a singleton kept across tests in this JVM, so without this the next test's
        // MainActivity could open on the tab this one left, such as Scores.
        TabHandler.getInstance().setSelectedTab(TabHandler.Tab.TAB_HOME);
    }

    /** The launcher's splash screen, given the intent, hands the main screen's intent on. */
    private static Intent splash(Intent launch) throws Exception {
        // setup() takes the splash through create, start and resume with the launch intent it was
        // given.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Each pass advances the main looper 100 ms of simulated time and peeks without consuming,
        // so the started intent is still there for getNextStartedActivity below; the assertion
        // fails if none appears within 15000 ms.
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 15000));
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The profile that the intent opens shows the player's name and biography. */
    private static void assertProfile(Intent open, String name) throws Exception {
        // Checked before building, so a route that opens some other screen fails here on the class
        // name rather than later on missing text.
        assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        // The name alone could match text elsewhere, so the wait also needs the "Full name" label,
        // which only the loaded biography shows.
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(player).containsAll(java.util.List.of(name, "Full name")), 15000));
    }

    /**
     * Polls like splash and hands the view back through the one-slot array, because a lambda
     * cannot assign a local; the slot stays null if the wait times out.
     */
    private static boolean idleUntil(Activity activity, View[] found, int id) throws InterruptedException {
        return StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            found[0] = MatchCentreTest.first(activity.getWindow().getDecorView(), id);
            return found[0] != null;
        }, 15000);
    }

    /** The live match's centre, opened from the Home match card. */
    private static MatchDetailActivity matchCentre() throws Exception {
        // Built with no intent, so it opens on the Home tab that homeTabAgain restored, where the
        // match card carries view_foreground.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] card = new View[1];
        assertTrue(idleUntil(main, card, R.id.view_foreground));
        card[0].performClick();
        return Robolectric.buildActivity(MatchDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The Summer T20 League's screen, from the Scores tab's All series. */
    static ActivityController<TourDetailActivity> series() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_scores).performClick();
        // The chooser only exists once Scores has loaded; its tab at position 2 is All series.
        assertTrue(StandInRun.idleUntil(() -> main.findViewById(R.id.radio_match_type_chooser) != null, 15000));
        ((TabLayout) main.findViewById(R.id.radio_match_type_chooser)).getTabAt(2).select();
        String season = StandInRun.named("Summer T20 League 2026-27");
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(main).contains(season), 15000));
        MatchCentreTest.clickable(MatchCentreTest.withText(main.getWindow().getDecorView(), season)).performClick();
        // Returns the controller rather than the activity, so a caller can act on its lifecycle,
        // as SeriesTest does with recreate().
        return Robolectric.buildActivity(TourDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void scorecardBatterOpensThePlayer() throws Exception {
        MatchDetailActivity match = matchCentre();
        assertTrue(StandInRun.idleUntil(() -> MatchCentreTest.withText(match.getWindow().getDecorView(), "Scorecard") != null, 15000));
        MatchCentreTest.clickable(MatchCentreTest.withText(match.getWindow().getDecorView(), "Scorecard")).performClick();
        // the batter's row of the scorecard's list (the summary behind it names the batter too)
        assertTrue(StandInRun.idleUntil(() -> MatchCentreTest.first(match.getWindow().getDecorView(), R.id.list_scorecard) != null
                && MatchCentreTest.withText(MatchCentreTest.first(match.getWindow().getDecorView(), R.id.list_scorecard), "Morgan Hale") != null, 15000));
        MatchCentreTest.clickable(MatchCentreTest.withText(MatchCentreTest.first(match.getWindow().getDecorView(), R.id.list_scorecard), "Morgan Hale")).performClick();
        assertProfile(shadowOf(match).getNextStartedActivity(), "Morgan Hale");
    }

    @Test
    public void commentaryWicketOpensTheBatter() throws Exception {
        MatchDetailActivity match = matchCentre();
        assertTrue(StandInRun.idleUntil(() -> MatchCentreTest.withText(match.getWindow().getDecorView(), "Commentary") != null, 15000));
        MatchCentreTest.clickable(MatchCentreTest.withText(match.getWindow().getDecorView(), "Commentary")).performClick();
        // the user scrolls the ball-by-ball list down to the last wicket
        View[] wicket = new View[1];
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ListView list = (ListView) MatchCentreTest.first(match.getWindow().getDecorView(), R.id.list_commentary);
            if (list != null) {
                // Each pass moves the selection one row past the first visible one (row 0 to 1,
                // then 1 to 2, and so on), so later rows get laid out until one holds a wicket
                // header.
                list.setSelection(list.getFirstVisiblePosition() + 1);
                wicket[0] = MatchCentreTest.first(list, R.id.commentary_wicket_header);
            }
            return wicket[0] != null;
        }, 15000));
        wicket[0].performClick();
        // The wicket row opens the dismissed batter's profile, which here is Casey Lee.
        assertProfile(shadowOf(match).getNextStartedActivity(), "Casey Lee");
    }

    @Test
    public void summaryNextBatterOpensThePlayer() throws Exception {
        MatchDetailActivity match = matchCentre();
        View[] card = new View[1];
        // The assignment inside the condition keeps the "Next Batter" label once it is found, so
        // the next line need not search again.
        assertTrue(StandInRun.idleUntil(() -> (card[0] = MatchCentreTest.withText(match.getWindow().getDecorView(), "Next Batter")) != null, 15000));
        // Searching only the label's parent limits the match to the Next Batter card, so a Drew
        // Marsh shown elsewhere on the summary is not the one tapped.
        MatchCentreTest.withText((View) card[0].getParent(), "Drew Marsh").performClick();
        assertProfile(shadowOf(match).getNextStartedActivity(), "Drew Marsh");
    }

    @Test
    public void seriesLeaderOpensThePlayer() throws Exception {
        TourDetailActivity series = series().get();
        ViewPager pager = series.findViewById(R.id.viewpager_right);
        // Waits for more than two pages, so that index 2, the stats page with the leaders, exists
        // before the pager moves there.
        assertTrue(StandInRun.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2, 15000));
        pager.setCurrentItem(2);
        assertTrue(StandInRun.idleUntil(() -> MatchCentreTest.withText(pager, "1. Alex Stone") != null, 15000));
        MatchCentreTest.clickable(MatchCentreTest.withText(pager, "1. Alex Stone")).performClick();
        assertProfile(shadowOf(series).getNextStartedActivity(), "Alex Stone");
    }

    @Test
    public void seriesSquadOpensThePlayer() throws Exception {
        TourDetailActivity series = series().get();
        ViewPager pager = series.findViewById(R.id.viewpager_right);
        // Index 5 is the squads page, so the adapter must hold at least six pages first.
        assertTrue(StandInRun.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 5, 15000));
        pager.setCurrentItem(5);
        View[] squads = new View[1];
        assertTrue(StandInRun.idleUntil(() -> (squads[0] = MatchCentreTest.first(pager, R.id.expendible_list)) != null
                && MatchCentreTest.withText(squads[0], "Harbour Hawks") != null, 15000));
        // Tapping the team's group expands it, and its players appear as rows only after that,
        // hence the second wait.
        MatchCentreTest.clickable(MatchCentreTest.withText(squads[0], "Harbour Hawks")).performClick();
        assertTrue(StandInRun.idleUntil(() -> MatchCentreTest.withText(squads[0], "Sam Reid") != null, 15000));
        MatchCentreTest.clickable(MatchCentreTest.withText(squads[0], "Sam Reid")).performClick();
        assertProfile(shadowOf(series).getNextStartedActivity(), "Sam Reid");
    }

    @Test
    public void homeCarouselCardOpensThePlayer() throws Exception {
        // The splash runs first and hands on the main screen's intent; the carousel below is
        // written into the loaded config after that and before MainActivity is built, so Home
        // reads it.
        Intent home = splash(new Intent(Intent.ACTION_MAIN));
        // the carousel comes from Remote Config, whose defaults hold none
        ((AppGeneralConfigModel) CricketApp.getAppConfig().getData()).homeCarousel = new Gson().fromJson("{\"carouselEnabled\":true,"
                + "\"carouselItems\":[{\"enabled\":true,\"user\":\"all\",\"type\":\"internal\",\"screen\":\"Player\",\"screenId\":\"101\"},"
                + "{\"enabled\":true,\"user\":\"all\",\"type\":\"internal\",\"screen\":\"more\"},"
                + "{\"enabled\":true,\"user\":\"all\",\"type\":\"internal\",\"screen\":\"videos\"}]}", HomeCarousel.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        View[] card = new View[1];
        assertTrue(idleUntil(main, card, R.id.carousel_card));
        card[0].performClick();
        // The first carousel item points at the Player screen with id 101, which the data gives to
        // Alex Stone.
        assertProfile(shadowOf(main).getNextStartedActivity(), "Alex Stone");
    }

    @Test
    public void playerLinkOpensThePlayer() throws Exception {
        // The path carries player id 102, and Sam Reid's profile is expected at the end.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.belnebex.com.au/players/102"));
        // the site's links open the launcher's splash screen
        assertEquals(SplashActivity.class.getName(), ApplicationProvider.getApplicationContext().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        // The link goes through the same splash as a launch, and MainActivity is then built from
        // the intent the splash hands on.
        Intent home = splash(link);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // No tap here: MainActivity starts the profile by itself from the link it was handed, so
        // the test only waits for that start.
        assertTrue(StandInRun.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 15000));
        assertProfile(shadowOf(main).getNextStartedActivity(), "Sam Reid");
    }
}
