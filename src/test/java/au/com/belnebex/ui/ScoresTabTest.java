package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import app.core.PushTags;
import app.prefs.AppPreferences;
import au.com.belnebex.R;
import au.com.belnebex.components.home.ui.HomeMatchCardView;
import au.com.belnebex.StandInRun;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.util.TabHandler;

/**
 * The Scores tab lists the stand-in server's fixtures by date.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ScoresTabTest {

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
    public void scoresTabListsTheFixturesByDate() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_scores).performClick();
        // All matches, from today on: the live match, then the next day's (19 Dec in the data)
        String next = StandInRun.day("2026-12-19", "EEE d MMM");
        boolean shown = StandInRun.idleUntil(() -> StandInRun.texts(main).containsAll(Arrays.asList(
                "Today", "Riverside Rays need 97 runs from 69 balls", next, "Highland Herons")), 15000);
        List<String> texts = StandInRun.texts(main);
        assertTrue(texts.toString(), shown);
        assertTrue(texts.indexOf("Today") < texts.indexOf(next));
    }

    @Test
    public void aDateWithNoFixturesShowsTheNextDateThatHasSome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_scores).performClick();
        assertTrue(StandInRun.idleUntil(() -> MatchCentreTest.withText(main.getWindow().getDecorView(), "Today") != null, 15000));
        View list = MatchCentreTest.withText(main.getWindow().getDecorView(), "Today");
        while (list.getId() != R.id.all_matches_recycler_view) {
            list = (View) list.getParent();
        }
        RecyclerView dates = (RecyclerView) list;
        // the earlier fixtures come in above, and the list goes back to today; a tap before that is undone
        assertTrue(String.valueOf(firstDate(dates)), StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return dates.canScrollVertically(-1) && "Today".equals(firstDate(dates));
        }, 15000));

        // tomorrow (17 Dec in the data), on the calendar strip: no match that day
        MatchCentreTest.clickable(MatchCentreTest.withText(main.findViewById(R.id.calendarView), StandInRun.day("2026-12-17", "d"))).performClick();
        String next = StandInRun.day("2026-12-19", "EEE d MMM");
        // the list scrolls to that date on the following frames
        assertTrue(String.valueOf(firstDate(dates)), StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return next.equals(firstDate(dates));
        }, 30000));
        assertFalse(main.findViewById(R.id.view_no_data).isShown());
    }

    @Test
    public void forYouListsTheFollowedTeamsFixtures() throws Exception {
        StandInRun.installBrowser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            // signed in with Cricket ID, the profile's followed team (1, Harbour Hawks) is saved
            main.findViewById(R.id.tab_settings).performClick();
            assertTrue(StandInRun.idleUntil(() -> main.findViewById(R.id.item_account) != null, 5000));
            main.findViewById(R.id.item_account).performClick();
            assertEquals(302, StandInRun.signIn(main, "sam.fan@example.com", "cover-drive-26"));
            assertTrue(StandInRun.idleUntil(() -> "1".equals(AppPreferences.getInstance(main).getFollowedTeamIds()), 8000));

            // Scores opens on For You: the team's row, at its live match, beside its last and next fixtures
            main.findViewById(R.id.tab_scores).performClick();
            assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(main).contains("Riverside Rays need 97 runs from 69 balls"), 15000));
            assertEquals(0, ((TabLayout) main.findViewById(R.id.radio_match_type_chooser)).getSelectedTabPosition());
            View row = ((RecyclerView) main.findViewById(R.id.all_matches_recycler_view)).getChildAt(1);
            assertEquals("Harbour Hawks", ((TextView) row.findViewById(R.id.team_name)).getText().toString());
            assertEquals(3, ((RecyclerView) row.findViewById(R.id.viewpager)).getAdapter().getItemCount());
        } finally {
            // the sign-in is kept in a singleton too
            OidcHelper.INSTANCE.logout(main);
        }
    }

    /** The date of the first row on screen (the ad rows between them have none). */
    private static String firstDate(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView date = list.getChildAt(i).findViewById(R.id.match_carousel_header);
            if (date != null && list.getChildAt(i).getBottom() > 0) {
                return date.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void bellOnAnUpcomingCardFollowsTheMatchAndTheSecondTapUnfollows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_scores).performClick();
        // Match 5 (19 Dec): Riverside Rays v Highland Herons, not started
        assertTrue(StandInRun.idleUntil(() -> card(main.getWindow().getDecorView(), "Highland Herons", "Riverside Rays") != null, 15000));
        View bell = card(main.getWindow().getDecorView(), "Highland Herons", "Riverside Rays").findViewById(R.id.action_icon);
        assertEquals(View.VISIBLE, bell.getVisibility());
        assertEquals(R.drawable.mc_notification, bell.getTag());

        bell.performClick();
        assertTrue(followed().toString(), followed().contains("101_1004"));
        assertEquals(R.drawable.mc_notification_on, bell.getTag());
        bell.performClick();
        assertFalse(followed().contains("101_1004"));
        assertEquals(R.drawable.mc_notification, bell.getTag());
    }

    private static Set<String> followed() {
        return PushTags.peekInstance().getTagManager().getSubscribedTags();
    }

    /** The match card that shows both teams. */
    static View card(View view, String team, String other) {
        if (view instanceof HomeMatchCardView && view.isShown()) {
            List<String> texts = StandInRun.texts(view);
            return texts.contains(team) && texts.contains(other) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = card(((ViewGroup) view).getChildAt(i), team, other);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
