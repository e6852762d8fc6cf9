package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.core.MatchStreamManager;
import app.fragments.MatchBaseFragment;
import app.fragments.MatchSummaryFragment;
import app.fragments.WormFragment;
import app.match.Innings;
import app.match.MatchSummary2;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.api.model.azure.SummaryResponse;
import au.com.belnebex.ui.view.MatchSummaryInfoViewV2;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.util.TabHandler;

import app.fragments.RunRateFragment;

/**
 * A home match card opens the match centre of the live match, whose tabs show the summary,
 * the scorecard's totals and the ball-by-ball commentary of the stand-in server's data.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MatchCentreTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Before
    public void app() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's height, for the scorecard's list
    public void cardOpensTheMatchCentre() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StandInRun.idleUntil(() -> first(main.getWindow().getDecorView(), R.id.view_foreground) != null, 15000));
        first(main.getWindow().getDecorView(), R.id.view_foreground).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), open.getComponent().getClassName());

        MatchDetailActivity match = Robolectric.buildActivity(MatchDetailActivity.class, open).setup().get();
        // the summary: both innings' scores and the state of the chase
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(match).containsAll(Arrays.asList(
                "Summary", "Scorecard", "Commentary", "3-168", "2-72", "Riverside Rays need 97 runs from 69 balls")), 15000));
        // the ball bar's over: the runs, then the wickets, as they stood (59-1 in over 8, which ends on 65-2);
        // the bowler on: 2 overs and 3 balls
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return StandInRun.texts(match).containsAll(Arrays.asList("Over 7.6 · 59 runs · 1 wickets", "Sam Reid", "2.3"));
        }, 15000));

        // the scorecard titles the screen with each innings' total
        clickable(withText(match.getWindow().getDecorView(), "Scorecard")).performClick();
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(match).contains("HAW 168/3 (20) & RAY 72/2 (8.3)"), 15000));
        // the bowlers' overs, further down: complete overs, then the balls of an over in progress
        ListView card = (ListView) first(match.getWindow().getDecorView(), R.id.list_scorecard);
        assertTrue(StandInRun.idleUntil(() -> {
            card.setSelection(card.getCount() - 1);
            return StandInRun.texts(card).containsAll(Arrays.asList("Chris Grant", "3", "Sam Reid", "2.3"));
        }, 15000));

        // the commentary of the innings in progress, its latest ball first (its list refreshes half a second late)
        clickable(withText(match.getWindow().getDecorView(), "Commentary")).performClick();
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return StandInRun.texts(match).containsAll(Arrays.asList("9.3", "Reid to Hale, defended back to the bowler."));
        }, 15000));
    }

    @Test
    public void wormGraphFromTheCommentaryOpensFullScreen() throws Exception {
        MatchDetailActivity match = wormTab();
        assertTrue(StandInRun.idleUntil(() -> worm(match) != null && worm(match).getResponse() != null, 15000));
        List<Innings.InningsSummary> lines = worm(match).getInningsSummaries(0, Innings.MatchRequest.TOTAL_RUNS);
        // the first innings has no overs in the commentary; the second's overs 8 and 9 end on 65-2 and 72-2
        assertEquals(Arrays.asList("HAW", "RAY"), Arrays.asList(lines.get(0).getTeamName(), lines.get(1).getTeamName()));
        assertEquals(0, lines.get(0).getOvers().size());
        assertEquals(Arrays.asList(65f, 72f), Arrays.asList(lines.get(1).getOvers().get(0).getRuns(), lines.get(1).getOvers().get(1).getRuns()));
        assertEquals(Arrays.asList(1, 0), Arrays.asList(lines.get(1).getOvers().get(0).getWickets(), lines.get(1).getOvers().get(1).getWickets()));

        // a tap on the graph opens it full screen, where the innings can be picked
        View graph = first(wormFragment(match).getView(), R.id.x_axis_container);
        ((View) graph.getParent().getParent()).performClick();
        Intent open = shadowOf(match).getNextStartedActivity();
        assertEquals(ExpandedWormActivity.class.getName(), open.getComponent().getClassName());
        ExpandedWormActivity expanded = Robolectric.buildActivity(ExpandedWormActivity.class, open).setup().get();
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(expanded).containsAll(Arrays.asList("HAW V RAY", "1st innings")), 15000));
    }

    @Test
    public void wormGraphServerErrorShowsItsMessage() throws Exception {
        System.setProperty("standin.fail", "views/graphs/runs");
        try {
            MatchDetailActivity match = wormTab();
            assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(match).contains("The worm could not be loaded"), 15000));
        } finally {
            System.clearProperty("standin.fail");
        }
    }

    @Test
    public void scorecardServerErrorShowsTheBannersWords() throws Exception {
        System.setProperty("standin.fail", "views/scorecard");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(StandInRun.idleUntil(() -> first(main.getWindow().getDecorView(), R.id.view_foreground) != null, 15000));
            first(main.getWindow().getDecorView(), R.id.view_foreground).performClick();
            MatchDetailActivity match = Robolectric.buildActivity(MatchDetailActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            assertTrue(StandInRun.idleUntil(() -> withText(match.getWindow().getDecorView(), "Scorecard") != null, 15000));
            clickable(withText(match.getWindow().getDecorView(), "Scorecard")).performClick();
            assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(match).containsAll(Arrays.asList(
                    "Something went wrong", "The data could not be loaded")), 15000));
        } finally {
            System.clearProperty("standin.fail");
        }
    }

    @Test
    public void liveIconTicksEndWithTheScreen() throws Exception {
        StandInRun.installBrowser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_settings).performClick();
        assertTrue(StandInRun.idleUntil(() -> main.findViewById(R.id.item_account) != null, 5000));
        main.findViewById(R.id.item_account).performClick();
        assertEquals(302, StandInRun.signIn(main, "sam.fan@example.com", "cover-drive-26"));
        try {
            // signed in, the live streams load (the refresh at the start, signed out, holds the next one back a minute)
            assertTrue(StandInRun.idleUntil(() -> CricketApp.getAppStorage().isLoggedIn(), 8000));
            CricketApp.getDataCache().getStreamList().startRequest(CricketApp.getDataCache());
            assertTrue(StandInRun.idleUntil(() -> CricketApp.getDataCache().getStatus() == MatchStreamManager.MatchStatus.EXISTS, 8000));
            main.findViewById(R.id.tab_home).performClick();
            assertTrue(StandInRun.idleUntil(() -> first(main.getWindow().getDecorView(), R.id.view_foreground) != null, 15000));
            first(main.getWindow().getDecorView(), R.id.view_foreground).performClick();
            ActivityController<MatchDetailActivity> open = Robolectric.buildActivity(MatchDetailActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup();
            assertTrue(StandInRun.idleUntil(() -> summary(open.get()) != null, 15000));
            Fragment summary = summary(open.get());
            // the screen's options menu, built through the activity's panel calls as its window builds it to show it:
            // the live match's icon plays again each second
            Menu menu = new PopupMenu(open.get(), open.get().getWindow().getDecorView()).getMenu();
            open.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
            open.get().onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
            Handler handler = (Handler) field(summary, "handler");
            Runnable tick = (Runnable) field(summary, "animRunnable");
            assertTrue(StandInRun.idleUntil(() -> handler.hasCallbacks(tick), 5000));
            // closed, the screen leaves no tick behind
            open.pause().stop().destroy();
            assertFalse(handler.hasCallbacks(tick));
        } finally {
            OidcHelper.INSTANCE.logout(main);
        }
    }

    private static Fragment summary(FragmentActivity activity) {
        for (Fragment f : fragments(activity.getSupportFragmentManager())) {
            if (f instanceof MatchSummaryFragment) {
                return f;
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Opens the live match from its home card and shows the worm tab of its summary's graphs. */
    private static MatchDetailActivity wormTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StandInRun.idleUntil(() -> first(main.getWindow().getDecorView(), R.id.view_foreground) != null, 15000));
        first(main.getWindow().getDecorView(), R.id.view_foreground).performClick();
        MatchDetailActivity match = Robolectric.buildActivity(MatchDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the summary shows the graphs once the match has commentary; the worm tab draws the runs at each over's end
        assertTrue(StandInRun.idleUntil(() -> withText(match.getWindow().getDecorView(), "Worm") != null, 15000));
        View tab = withText(match.getWindow().getDecorView(), "Worm");
        while (!(tab instanceof TabLayout.TabView)) {
            tab = (View) tab.getParent();
        }
        ((TabLayout.TabView) tab).getTab().select();
        return match;
    }

    /** The worm graph's data in the activity's graphs, once its tab has been shown. */
    private static Innings worm(FragmentActivity activity) {
        try {
            Field data = MatchBaseFragment.class.getDeclaredField("matchData");
            data.setAccessible(true);
            return wormFragment(activity) == null ? null : (Innings) data.get(wormFragment(activity));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Fragment wormFragment(FragmentActivity activity) {
        for (Fragment f : fragments(activity.getSupportFragmentManager())) {
            if (f instanceof WormFragment) {
                return f;
            }
        }
        return null;
    }

    /** The fragments of a manager and of their child managers, where the graphs keep their pages. */
    private static List<Fragment> fragments(FragmentManager manager) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            all.add(f);
            if (f.isAdded()) {
                all.addAll(fragments(f.getChildFragmentManager()));
            }
        }
        return all;
    }

    static View first(View view, int id) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void graphsAndOtherTabsShowTheMatch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StandInRun.idleUntil(() -> first(main.getWindow().getDecorView(), R.id.view_foreground) != null, 15000));
        first(main.getWindow().getDecorView(), R.id.view_foreground).performClick();
        MatchDetailActivity match = Robolectric.buildActivity(MatchDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = match.getWindow().getDecorView();
        // the summary's graphs come with the ball by ball (at the latest with its 30 s refresh)
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return withText(screen, "Wagon Wheel") != null;
        }, 15000));

        // the wagon wheel of the innings in progress: its total, and its sixes counted from the balls; a tap opens it full screen
        ((View) withText(screen, "Wagon Wheel").getParent()).performClick();
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(match).contains("72 runs | 51 balls"), 15000));
        assertEquals("1", ((TextView) first(screen, R.id.btn_filter6)).getText().toString());
        first(screen, R.id.img_expand).performClick();
        Intent wheel = shadowOf(match).getNextStartedActivity();
        assertEquals(ExpandedBattingWheelActivity.class.getName(), wheel.getComponent().getClassName());
        ExpandedBattingWheelActivity expandedWheel = Robolectric.buildActivity(ExpandedBattingWheelActivity.class, wheel).setup().get();
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(expandedWheel).contains("72 runs | 51 balls"), 15000));
        // the full-screen wheel shows a push that arrives while it is open
        Bundle alert = new Bundle();
        alert.putString("Alert_Title", "Breaking news");
        expandedWheel.sendBroadcast(new Intent(expandedWheel.getPackageName() + ".ca.notification")
                .setPackage(expandedWheel.getPackageName()).putExtra("Alert_News_Bundle_ID", alert));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, expandedWheel.findViewById(R.id.layout_notification_news).getVisibility());

        // the run rate: its scale (units of 4) covers the chase's 8.47 an over; a tap opens it full screen
        ((View) withText(screen, "Run Rate").getParent()).performClick();
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return runRate(match) != null && StandInRun.texts(runRate(match).getView()).containsAll(Arrays.asList("12", "8", "4"));
        }, 30000));
        View rates = runRate(match).getView();
        ((View) first(rates, R.id.x_axis_container).getParent().getParent()).performClick();
        Intent rate = shadowOf(match).getNextStartedActivity();
        assertEquals(ExpandedRunRateActivity.class.getName(), rate.getComponent().getClassName());
        ExpandedRunRateActivity expandedRate = Robolectric.buildActivity(ExpandedRunRateActivity.class, rate).setup().get();
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(expandedRate).containsAll(Arrays.asList("HAW V RAY", "12", "8", "4")), 15000));

        // the live blog is the match's page on the blog site
        clickable(withText(screen, "Live blog")).performClick();
        assertTrue(StandInRun.idleUntil(() -> first(screen, R.id.web_live_blog) != null, 15000));
        assertEquals("https://www.liveblog.example/matches/CA:1001/live-blog",
                shadowOf((WebView) first(screen, R.id.web_live_blog)).getLastLoadedUrl());

        // the match's news (its videos: VideoScreensTest)
        clickable(withText(screen, "News")).performClick();
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(match).contains("Preview: Hawks host Rays under lights"), 15000));
    }

    @Test
    public void upcomingMatchHasNoCommentaryYet() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_scores).performClick();
        // Match 5 (19 Dec) from the Scores tab: Riverside Rays v Highland Herons, not started
        assertTrue(StandInRun.idleUntil(() -> ScoresTabTest.card(main.getWindow().getDecorView(), "Highland Herons", "Riverside Rays") != null, 15000));
        first(ScoresTabTest.card(main.getWindow().getDecorView(), "Highland Herons", "Riverside Rays"), R.id.content_container).performClick();
        MatchDetailActivity match = Robolectric.buildActivity(MatchDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TabHandler.getInstance().setSelectedTab(TabHandler.Tab.TAB_HOME);
        View screen = match.getWindow().getDecorView();
        // no scorecard, stats or commentary yet: the summary with both teams' form guide, the news and the videos
        assertTrue(StandInRun.idleUntil(() -> first(screen, R.id.form_guide) != null
                && StandInRun.texts(first(screen, R.id.form_guide)).containsAll(Arrays.asList("RAY", "HER")), 15000));
        assertTrue(StandInRun.texts(match).containsAll(Arrays.asList("Summary", "News", "Media")));
        assertFalse(StandInRun.texts(match).contains("Commentary") || StandInRun.texts(match).contains("Scorecard"));
        clickable(withText(screen, "Media")).performClick();
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(match).contains("The match starts " + StandInRun.day("2026-12-19", "dd MMM yyyy").toUpperCase(Locale.ENGLISH) + " at 8:00AM"), 15000));
    }

    @Test
    public void summaryInfoHidesTheDateOfAMatchWithNoStartTime() {
        // as MatchSummaryFragment binds its info panel: a fixture whose start time is not set yet
        SummaryResponse response = new SummaryResponse();
        response.fixture = new Fixture();
        MatchSummary2 summary = new MatchSummary2(ApplicationProvider.getApplicationContext(), null, null, "1", "1");
        summary.onResponse(response);
        MatchSummaryInfoViewV2 info = new MatchSummaryInfoViewV2(ApplicationProvider.getApplicationContext(), null);
        info.bindMatch(summary);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.match_date_info).getVisibility());
    }

    /** The run rate graph last put in the activity's graphs. */
    private static Fragment runRate(MatchDetailActivity match) {
        Fragment found = null;
        for (Fragment f : fragments(match.getSupportFragmentManager())) {
            found = f instanceof RunRateFragment && f.getView() != null ? f : found;
        }
        return found;
    }

    @Test
    public void highlightsOfACompletedMatchListAndPlay() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_scores).performClick();
        // 12 Dec in the data, four days before today: Coastal Comets v Harbour Hawks, completed, with video replays
        String day = StandInRun.day("2026-12-12", "d");
        assertTrue(StandInRun.idleUntil(() -> withText(main.findViewById(R.id.calendarView), day) != null, 15000));
        clickable(withText(main.findViewById(R.id.calendarView), day)).performClick();
        assertTrue(StandInRun.idleUntil(() -> ScoresTabTest.card(main.getWindow().getDecorView(), "Harbour Hawks", "Coastal Comets won by 4 wickets") != null, 15000));
        first(ScoresTabTest.card(main.getWindow().getDecorView(), "Harbour Hawks", "Coastal Comets won by 4 wickets"), R.id.content_container).performClick();
        MatchDetailActivity match = Robolectric.buildActivity(MatchDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TabHandler.getInstance().setSelectedTab(TabHandler.Tab.TAB_HOME);
        View screen = match.getWindow().getDecorView();
        assertTrue(StandInRun.idleUntil(() -> withText(screen, "Highlights") != null, 15000));

        // the last innings' highlights, each with its over and the score; a tap plays it
        clickable(withText(screen, "Highlights")).performClick();
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(match).containsAll(Arrays.asList("2nd Innings", "2.1", "Cole cuts for four", "14-0")), 15000));
        assertFalse(StandInRun.texts(match).contains("Stone goes over long-on"));
        View row = withText(screen, "Cole cuts for four");
        while (row.findViewById(R.id.view_click) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.view_click).performClick();
        Intent play = shadowOf(match).getNextStartedActivity();
        assertEquals(VideoPlayerActivityPhone.class.getName(), play.getComponent().getClassName());
        assertEquals("v7001", play.getStringExtra("key_video_id"));
    }
}
