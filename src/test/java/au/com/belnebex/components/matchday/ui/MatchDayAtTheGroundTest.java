package au.com.belnebex.components.matchday.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.List;

import app.matchday.MatchDayManager;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.MatchDayDistance;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.SplashActivity;

/**
 * At the ground, from the launcher: with the at-the-match features on, Home opens the match-day showcase for a
 * device at Harbour Oval on the match day of fixture 1001; away from the venue there is no match
 * day. From the showcase's tile the match-day screen opens,
 * and its items open the schedule, venue information (with its map), the ground map page and the
 * partner promotions of the data folder.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = CricketApp.class, shadows = MatchDayAtTheGroundTest.DeviceFusedLocation.class,
        instrumentedPackages = "com.google.android.gms.location")
public class MatchDayAtTheGroundTest {

    /** Play services' fused provider, which Robolectric lacks: it gives the device's last network fix. */
    @Implements(FusedLocationProviderClient.class)
    public static class DeviceFusedLocation {
        @Implementation
        protected Task<Location> getLastLocation() {
            LocationManager locations = (LocationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            return Tasks.forResult(locations.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    private static Location at(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void atTheVenueTheMatchDayScreensOpen() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The device's last fix: at Harbour Oval.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(at(-33.9002, 151.2202));
        // The launcher's splash takes the configuration (Remote Config's defaults) and routes to Main.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 15000));
        // The configuration as Remote Config delivers it: the at-the-match features, for devices
        // within 5 km of the venue.
        AppGeneralConfigModel config = new AppGeneralConfigModel();
        config.showAtMatch = true;
        config.matchdayDistance = new Gson().fromJson("{\"distanceTargetEnabled\":true,\"distance\":5000}", MatchDayDistance.class);
        CricketApp.setupConfig(config);

        // Home hands its fixtures to the match-day manager, asks for the location and, on the
        // match day of fixture 1001 at its venue, opens the showcase over itself.
        MainActivity main = next(splash, MainActivity.class);
        assertTrue(StandInRun.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 20000));
        MatchDayManager manager = MatchDayManager.getInstance();
        assertEquals(MatchDayManager.MatchDayState.HAS_MATCH, manager.state);
        assertTrue(manager.isNearVenue());
        MatchDayShowCaseActivity showcase = next(main, MatchDayShowCaseActivity.class);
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
        // A ground with a static map in the configuration shows that map instead.
        config.staticMaps = List.of(Pair.create("Harbour Oval", "https://media.cricket.example/img/matchday/map.png"));
        venue.findViewById(R.id.venue_info_image).performClick();
        next(venue, StaticMapViewActivity.class);

        textView(matchDay.getWindow().getDecorView(), "Ground map").performClick();
        next(matchDay, SeatUpgradeActivity.class);

        textView(matchDay.getWindow().getDecorView(), "Partner Promotions").performClick();
        MatchDayPromoActivity promos = next(matchDay, MatchDayPromoActivity.class);
        assertTrue(StandInRun.idleUntil(() -> {
            View cards = promos.findViewById(R.id.md_pp_recycler_view);
            return cards != null && ((ViewGroup) cards).getChildCount() == 1;
        }, 10000));

        // Away from the venue there is no match day.
        manager.onLocationChanged(at(-37.82, 144.98));
        assertEquals(MatchDayManager.MatchDayState.NO_MATCH, manager.state);
        assertNull(manager.getSelectedFixture());
        // A configuration without the distance keeps the radius that it gave before.
        config.matchdayDistance = null;
        manager.setFixtures(List.of());
        assertEquals(MatchDayManager.MatchDayState.NO_MATCH, manager.state);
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
