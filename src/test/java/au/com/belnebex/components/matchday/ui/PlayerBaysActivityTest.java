package au.com.belnebex.components.matchday.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.Collections;

import app.core.RemoteConfigManager;
import app.matchday.MatchDayManager;
import app.obsalor.BayFindFragment;
import app.obsalor.BayYourFragment;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.api.model.azure.Fixture;

/**
 * J15, player bays: at the ground on match day a fan finds the bay of their seat and sees the
 * player that the bay is named for, from the venue and player data of the stand-in server.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = CricketApp.class)
public class PlayerBaysActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Test
    public void findingTheBayShowsItsPlayer() throws Exception {
        // Match day of fixture 1001 (live on the data's date); the config's player bays are open.
        Fixture fixture = new Fixture();
        fixture.id = 1001;
        fixture.legacyFixtureId = 1001;
        fixture.isEnableGameday = true;
        MatchDayManager.getInstance().registerListener((state, selected, update) -> { });
        MatchDayManager.getInstance().setFixtures(Collections.singletonList(fixture));
        assertTrue(StandInRun.idleUntil(() -> "1001".equals(MatchDayManager.getInstance().getGamedayLegacyId()), 10000));
        RemoteConfigManager.parsePlayerBays("{\"meta\":{\"matchId\":\"1001\",\"isPlayerBaysInitiated\":true,"
                + "\"bayRegistrationCloseTime\":\"2099-01-01T00:00:00Z\"},\"players\":[{\"playerId\":101}]}");

        ActivityController<PlayerBaysActivity> controller = Robolectric.buildActivity(PlayerBaysActivity.class).setup();
        PlayerBaysActivity activity = controller.get();
        activity.findViewById(R.id.btn_pb_welcome).performClick();
        StandInRun.idleUntil(() -> activity.getCurrentFragment() instanceof BayFindFragment, 2000);

        NumberPicker bays = activity.findViewById(R.id.bay_input);
        assertTrue(StandInRun.idleUntil(() -> bays.getDisplayedValues() != null, 10000));
        assertArrayEquals(new String[]{"Bay 12", "Bay 14"}, bays.getDisplayedValues());

        activity.findViewById(R.id.btn_pb_findbay).performClick();
        assertTrue(StandInRun.idleUntil(() -> activity.getCurrentFragment() instanceof BayYourFragment
                && StandInRun.texts(activity).stream().anyMatch(t -> t.contains("Alex Stone")), 10000));
        assertEquals(101, app.prefs.AppPreferences.getInstance(activity).getObsaLor().count);
    }
}
