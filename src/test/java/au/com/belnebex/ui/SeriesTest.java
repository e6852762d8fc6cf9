package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.Arrays;
import java.util.List;

import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.util.TabHandler;

/**
 * The Scores tab's All series lists the competitions; one opens the series screen with its
 * fixtures, its standings in table order, its leaders by the category picked, its news and videos.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w411dp-h891dp") // a phone's height, for the standings table
public class SeriesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Before
    public void app() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void homeTabAgain() {
        // the tab is kept in a singleton, which outlives the test's application in this JVM
        TabHandler.getInstance().setSelectedTab(TabHandler.Tab.TAB_HOME);
    }

    @Test
    public void allSeriesOpensASeries() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_scores).performClick();
        assertTrue(StandInRun.idleUntil(() -> main.findViewById(R.id.radio_match_type_chooser) != null, 15000));
        ((TabLayout) main.findViewById(R.id.radio_match_type_chooser)).getTabAt(2).select();
        // this season's series (the calendar's year strip runs beside it), from 1 Dec to 15 Feb in the data
        String season = StandInRun.named("Summer T20 League 2026-27");
        String end = StandInRun.day("2027-02-15", "dd MMMM yyyy");
        String dates = StandInRun.day("2026-12-01", end.endsWith(StandInRun.day("2026-12-01", " yyyy")) ? "dd MMMM" : "dd MMMM yyyy") + " - " + end;
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(main).containsAll(Arrays.asList(season, dates)), 15000));
        MatchCentreTest.clickable(MatchCentreTest.withText(main.getWindow().getDecorView(), season)).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TourDetailActivity.class.getName(), open.getComponent().getClassName());

        TourDetailActivity series = Robolectric.buildActivity(TourDetailActivity.class, open).setup().get();
        // its fixtures by day: the last result, then today's live match
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(series).containsAll(Arrays.asList(
                "Coastal Comets won by 5 wickets", "Riverside Rays need 97 runs from 69 balls")), 15000));
        List<String> texts = StandInRun.texts(series);
        assertTrue(texts.indexOf(StandInRun.day("2026-12-13", "EEE d MMM")) < texts.indexOf("Today"));

        // standings: the teams by their position in the table
        ViewPager pager = series.findViewById(R.id.viewpager_right);
        pager.setCurrentItem(1);
        assertTrue(StandInRun.idleUntil(() -> series.findViewById(R.id.list_standings) != null
                && StandInRun.texts(series.findViewById(R.id.list_standings)).contains("Highland Herons"), 15000));
        List<String> table = StandInRun.texts(series.findViewById(R.id.list_standings));
        assertTrue(table.indexOf("Harbour Hawks") < table.indexOf("Coastal Comets"));
        assertTrue(table.indexOf("Coastal Comets") < table.indexOf("Highland Herons"));

        // stats: the run leaders summed over the series' scorecards
        pager.setCurrentItem(2);
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(pager).contains("1. Alex Stone"), 15000));
        List<String> leaders = StandInRun.texts(pager);
        assertEquals("153", leaders.get(leaders.indexOf("1. Alex Stone") + 1));
        assertEquals("2. Robin Webb", leaders.get(leaders.indexOf("1. Alex Stone") + 2));
        // picking another category reloads the leaders in it
        series.findViewById(R.id.rankings_container).performClick();
        StandInRun.idleUntil(() -> series.getSupportFragmentManager().findFragmentByTag("RankingSelectionFragment") != null, 5000);
        Dialog categories = ((DialogFragment) series.getSupportFragmentManager().findFragmentByTag("RankingSelectionFragment")).getDialog();
        categories.findViewById(R.id.rdWickets).performClick();
        categories.findViewById(R.id.tv_ok).performClick();
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(pager).contains("1. Chris Grant"), 15000));
        List<String> wickets = StandInRun.texts(pager);
        assertEquals("5", wickets.get(wickets.indexOf("1. Chris Grant") + 1));

        // the series' news and videos
        pager.setCurrentItem(3);
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(pager).contains("Preview: Hawks host Rays under lights"), 15000));
        pager.setCurrentItem(4);
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(pager).contains("Stone clears the rope at Harbour Oval"), 15000));
    }

    @Test
    public void yearStripListsThatYearsSeries() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_scores).performClick();
        assertTrue(StandInRun.idleUntil(() -> main.findViewById(R.id.radio_match_type_chooser) != null, 15000));
        ((TabLayout) main.findViewById(R.id.radio_match_type_chooser)).getTabAt(2).select();
        // the tour starts on 5 Jan 2027 in the data
        String year = StandInRun.day("2027-01-05", "yyyy");
        String tour = StandInRun.named("Southland Tour of Northland 2027");
        assertTrue(StandInRun.idleUntil(() -> MatchCentreTest.withText(main.findViewById(R.id.recyclerCalendar), year) != null, 15000));
        // a tap on the tour's year lists that year's series, the tour among them (the screen takes
        // no tap while its list loads)
        SwipeRefreshLayout loading = main.findViewById(R.id.swipe_refresh);
        assertTrue(StandInRun.idleUntil(() -> !loading.isRefreshing(), 15000));
        MatchCentreTest.clickable(MatchCentreTest.withText(main.findViewById(R.id.recyclerCalendar), year)).performClick();
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(main).contains(tour), 15000));

        // the tour has no standings: its standings page says so
        MatchCentreTest.clickable(MatchCentreTest.withText(main.getWindow().getDecorView(), tour)).performClick();
        TourDetailActivity series = Robolectric.buildActivity(TourDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ViewPager) series.findViewById(R.id.viewpager_right)).setCurrentItem(1);
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(series).contains("No standings for this series yet"), 15000));
    }

    @Test
    public void theLeadersCategoriesCloseOnOkAfterTheDeviceTurns() throws Exception {
        ActivityController<TourDetailActivity> series = PlayerProfileRoutesTest.series();
        ViewPager pager = series.get().findViewById(R.id.viewpager_right);
        assertTrue(StandInRun.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2, 15000));
        pager.setCurrentItem(2);
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(pager).contains("1. Alex Stone"), 15000));
        series.get().findViewById(R.id.rankings_container).performClick();

        // the categories, open as the device turns, come back with the screen; OK closes them
        TourDetailActivity turned = series.recreate().get();
        assertTrue(StandInRun.idleUntil(() -> turned.getSupportFragmentManager().findFragmentByTag("RankingSelectionFragment") != null, 5000));
        ((DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("RankingSelectionFragment")).getDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(StandInRun.idleUntil(() -> turned.getSupportFragmentManager().findFragmentByTag("RankingSelectionFragment") == null, 5000));
    }
}
