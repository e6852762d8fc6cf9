package au.com.belnebex.components.matchday.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.Collections;
import java.util.List;

import app.match.MatchDayLoader;
import app.matchday.MatchDayManager;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.MatchDayDistance;
import au.com.belnebex.api.model.azure.Fixture;

/**
 * J15, at the ground: on the match day of fixture 1001 (Harbour Oval) a device at the venue gets
 * the match day, one away from it does not; from the showcase's tile the match-day screen opens,
 * and its items open the schedule, venue information (with its map), the ground map page and the
 * partner promotions of the data folder.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = CricketApp.class)
public class MatchDayAtTheGroundTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    private static Location at(double latitude, double longitude) {
        Location fix = new Location("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void atTheVenueTheMatchDayScreensOpen() throws Exception {
        // What the manifest's FirebaseInitProvider does when the process starts.
        if (FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).isEmpty()) {
            FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext());
        }
        // The configuration targets match day to devices within 5 km of the venue.
        AppGeneralConfigModel config = new AppGeneralConfigModel();
        config.matchdayDistance = new Gson().fromJson("{\"distanceTargetEnabled\":true,\"distance\":5000}", MatchDayDistance.class);
        CricketApp.setupConfig(config);
        // Fixture 1001 as the server gives it (Home's fixtures carry the same fields).
        MatchDayLoader today = new MatchDayLoader(ApplicationProvider.getApplicationContext(), () -> { }, error -> { }, "1001");
        today.load();
        assertTrue(StandInRun.idleUntil(today::hasData, 10000));
        Fixture fixture = today.getResponse().fixture;
        MatchDayManager manager = MatchDayManager.getInstance();
        manager.registerListener((state, selected, stale) -> { });
        manager.setFixtures(Collections.singletonList(fixture));

        manager.onLocationChanged(at(-37.82, 144.98));
        assertEquals(MatchDayManager.MatchDayState.NO_MATCH, manager.state);
        assertNull(manager.getSelectedFixture());

        manager.onLocationChanged(at(-33.9002, 151.2202));
        assertTrue(StandInRun.idleUntil(() -> manager.getSelectedFixture() != null, 10000));
        assertEquals(MatchDayManager.MatchDayState.HAS_MATCH, manager.state);
        assertTrue(manager.isNearVenue());

        MatchDayShowCaseActivity showcase = Robolectric.buildActivity(MatchDayShowCaseActivity.class).setup().get();
        showcase.findViewById(R.id.matchday_tile).performClick();
        MatchDayActivity matchDay = next(showcase, MatchDayActivity.class);
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(matchDay).contains("Partner Promotions"), 10000));
        assertTrue(StandInRun.texts(matchDay).contains("Ground map"));

        matchDay.findViewById(R.id.opt_day_schedule).performClick();
        MatchDayScheduleActivity schedule = next(matchDay, MatchDayScheduleActivity.class);
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(schedule).containsAll(List.of("Gates open", "First ball")), 10000));

        matchDay.findViewById(R.id.opt_venue_info).performClick();
        MatchDayVenueInfoActivity venue = next(matchDay, MatchDayVenueInfoActivity.class);
        assertTrue(StandInRun.texts(venue).contains("Explore the Harbour Oval"));
        venue.findViewById(R.id.venue_info_image).performClick();
        next(venue, MapViewActivity.class);

        textView(matchDay.getWindow().getDecorView(), "Ground map").performClick();
        next(matchDay, SeatUpgradeActivity.class);

        textView(matchDay.getWindow().getDecorView(), "Partner Promotions").performClick();
        MatchDayPromoActivity promos = next(matchDay, MatchDayPromoActivity.class);
        assertTrue(StandInRun.idleUntil(() -> {
            View cards = promos.findViewById(R.id.md_pp_recycler_view);
            return cards != null && ((ViewGroup) cards).getChildCount() == 1;
        }, 10000));
    }

    /** The item that shows the text (the list entries are clicked as a whole). */
    private static View textView(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
