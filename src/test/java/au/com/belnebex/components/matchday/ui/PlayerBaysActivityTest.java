/*
 * Robolectric tests for the player-bay flow, built on one shared setup in findBay. That setup
 * makes fixture 1001 the match day and loads bay data with a chosen registration close time. It
 * then opens PlayerBaysActivity, moves past the welcome step and picks a bay from the picker. Each
 * test changes only the close time, a far-future one or a past one, and checks which fragment
 * follows the find-bay click.
 */
package au.com.belnebex.components.matchday.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.NumberPicker;

import androidx.test.core.app.ApplicationProvider;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.core.RemoteConfigManager;
import app.matchday.MatchDayManager;
import app.obsalor.BayFindFragment;
import app.obsalor.BayInvalidFragment;
import app.obsalor.BayYourFragment;
import app.obsalor.FunFactsDialog;
import app.prefs.AppPreferences;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.api.model.azure.Fixture;

/**
 * Player bays: at the ground on match day a fan finds the bay of their seat and sees the
 * player that the bay is named for, from the venue and player data of the stand-in server; once
 * registration has closed the bay is refused.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = CricketApp.class)
public class PlayerBaysActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs before findBay, so the picker's values can load from the server.
        StandInRun.start();
    }

    /** Match day of fixture 1001 (live on the data's date), with the config's player bays closing at closeTime. */
    private static PlayerBaysActivity findBay(String closeTime) throws Exception {
        Fixture fixture = new Fixture();
        fixture.id = 1001;
        fixture.legacyFixtureId = 1001;
        fixture.isEnableGameday = true;
        // An empty listener is registered on the manager before the fixtures are handed to it.
        MatchDayManager.getInstance().registerListener((state, selected, update) -> { });
        MatchDayManager.getInstance().setFixtures(Collections.singletonList(fixture));
        // Waits up to 10 s until the manager reports 1001 as its gameday legacy id, so bay data
        // for match 1001 is parsed against a match day already in place.
        assertTrue(StandInRun.idleUntil(() -> "1001".equals(MatchDayManager.getInstance().getGamedayLegacyId()), 10000));
        // Bay data for match 1001 with one player, id 101, and the caller's close time in the same
        // ISO form the tests pass.
        RemoteConfigManager.parsePlayerBays("{\"meta\":{\"matchId\":\"1001\",\"isPlayerBaysInitiated\":true,"
                + "\"bayRegistrationCloseTime\":\"" + closeTime + "\"},\"players\":[{\"playerId\":101}]}");
        // Clearing the stored result keeps an earlier test's bay from being read back in the next
        // one.
        AppPreferences.getInstance(ApplicationProvider.getApplicationContext()).saveObsaLor(null);

        PlayerBaysActivity activity = Robolectric.buildActivity(PlayerBaysActivity.class).setup().get();
        activity.findViewById(R.id.btn_pb_welcome).performClick();
        // The result is not asserted; the picker wait below is what gates the flow.
        StandInRun.idleUntil(() -> activity.getCurrentFragment() instanceof BayFindFragment, 2000);

        NumberPicker bays = activity.findViewById(R.id.bay_input);
        // The picker's displayed values load from the server, so the test polls until they appear
        // before comparing the two bays.
        assertTrue(StandInRun.idleUntil(() -> bays.getDisplayedValues() != null, 10000));
        assertArrayEquals(new String[]{"Bay 12", "Bay 14"}, bays.getDisplayedValues());
        activity.findViewById(R.id.btn_pb_findbay).performClick();
        return activity;
    }

    @Test
    public void findingTheBayShowsItsPlayerWithFactsAndReward() throws Exception {
        // A close time far in the future keeps registration open for the find-bay click.
        PlayerBaysActivity activity = findBay("2099-01-01T00:00:00Z");
        assertTrue(StandInRun.idleUntil(() -> activity.getCurrentFragment() instanceof BayYourFragment
                && StandInRun.texts(activity).stream().anyMatch(t -> t.contains("Alex Stone")), 10000));
        // The stored result's count must equal the single player's id of 101 from the parsed bay
        // data.
        assertEquals(101, AppPreferences.getInstance(activity).getObsaLor().count);

        activity.findViewById(R.id.btn_pb_about_player).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FunFactsDialog));

        activity.findViewById(R.id.text_pb_view_reward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void afterRegistrationClosesTheBayIsRefused() throws Exception {
        // A past close time means registration has already closed when the bay is submitted.
        PlayerBaysActivity activity = findBay("2020-01-01T00:00:00Z");
        // Runs pending main-looper work so that the refusal fragment is in place before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof BayInvalidFragment);
        assertTrue(StandInRun.texts(activity).contains("Registration has closed"));
    }
}
