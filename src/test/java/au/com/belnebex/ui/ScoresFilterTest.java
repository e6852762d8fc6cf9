/*
 * Checks the Scores tab's filter end to end under Robolectric. MainActivity's filter menu item
 * starts FilterActivity for a result, and the filter in turn starts ClubSelectionActivity for one.
 * Each activity is built by hand from the intent its caller recorded, and each result is delivered
 * back with receiveResult, since activities built this way are not linked. One test narrows to a
 * single club and checks another drops out; the other picks women's matches, which the data lacks,
 * and expects the empty view.
 */
package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.util.TabHandler;

/**
 * The Scores tab's filter, reached from its menu, narrows All matches to the team picked in
 * its club picker (of all genders and formats).
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ScoresFilterTest {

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
        // Each test here leaves the shared TabHandler singleton on Scores, so it is put back on
        // Home.
        TabHandler.getInstance().setSelectedTab(TabHandler.Tab.TAB_HOME);
    }

    @Test
    public void filterNarrowsAllMatchesToThePickedTeam() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_scores).performClick();
        // Waits for a listed club name, so the Scores data has loaded before the filter is opened.
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(main).contains("Highland Herons"), 15000));

        // clickMenuItem returns false if nothing handled the item, which fails the test here.
        assertTrue(shadowOf(main).clickMenuItem(R.id.filter));
        // The recorded request is kept both to build FilterActivity and to deliver its result
        // later against the same intent.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, asked.intent).setup().get();
        filter.findViewById(R.id.teams_container).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(filter).getNextStartedActivityForResult();
        ClubSelectionActivity clubs = Robolectric.buildActivity(ClubSelectionActivity.class, picking.intent).setup().get();
        // the picker lists the clubs by their initials, each a row
        assertTrue(String.valueOf(StandInRun.texts(clubs)), StandInRun.idleUntil(() -> StandInRun.texts(clubs).containsAll(Arrays.asList(
                "C", "Coastal Comets", "H", "Harbour Hawks", "Highland Herons")), 15000));
        // Coastal Comets is the only club picked, and lbl_next then confirms the pick and sets the
        // picker's result.
        MatchCentreTest.clickable(MatchCentreTest.withText(clubs.getWindow().getDecorView(), "Coastal Comets")).performClick();
        clubs.findViewById(R.id.lbl_next).performClick();
        // Passing picking.intent lets the filter match the result to its club request.
        shadowOf(filter).receiveResult(picking.intent, shadowOf(clubs).getResultCode(), shadowOf(clubs).getResultIntent());
        assertEquals("Coastal Comets", ((TextView) filter.findViewById(R.id.selected_teams)).getText().toString());
        // This button applies the filter and finishes the screen, as the isFinishing check below
        // confirms.
        filter.findViewById(R.id.button_edit_teams).performClick();
        ShadowActivity result = shadowOf(filter);
        assertTrue(filter.isFinishing());
        shadowOf(main).receiveResult(asked.intent, result.getResultCode(), result.getResultIntent());

        // The wait needs both the club and the date of its fixture on 2026-12-28, formatted as the
        // list shows it, so the narrowed list has loaded rather than just a club name.
        boolean shown = StandInRun.idleUntil(() -> StandInRun.texts(main).containsAll(Arrays.asList("Coastal Comets", StandInRun.day("2026-12-28", "EEE d MMM"))), 15000);
        List<String> texts = StandInRun.texts(main);
        assertTrue(texts.toString(), shown);
        // Harbour Hawks is listed before filtering, so its absence shows the list was narrowed.
        assertFalse(texts.toString(), texts.contains("Harbour Hawks"));
    }

    @Test
    public void aFilterWithNoMatchesShowsTheEmptyView() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_scores).performClick();
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(main).contains("Highland Herons"), 30000));
        // Checked before filtering, so the empty view shown later comes from the filter and not
        // from an empty first load.
        assertFalse(main.findViewById(R.id.view_no_data).isShown());

        // women's matches: the data has none, on any date before or after today
        assertTrue(shadowOf(main).clickMenuItem(R.id.filter));
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, asked.intent).setup().get();
        // Only the gender is changed, and the club picker is not used.
        filter.findViewById(R.id.gender_female).performClick();
        filter.findViewById(R.id.button_edit_teams).performClick();
        shadowOf(main).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        // The empty view shows once the narrowed list holds no matches, and the team seen before
        // is gone.
        assertTrue(StandInRun.idleUntil(() -> main.findViewById(R.id.view_no_data).isShown(), 15000));
        assertFalse(StandInRun.texts(main).contains("Highland Herons"));
    }

}
