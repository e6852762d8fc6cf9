/*
 * Drives the main screen under Robolectric against the server that StandInRun starts. The tests
 * cover the toolbar's settings item, each More-tab row and the intent it starts, sign-in and
 * sign-out through the account row, a favourite-team change that reaches the followed team ids and
 * the scores tab, and the measurement opt-out page. Each test starts from a newly built
 * MainActivity whose session has been logged out. The started() helper drains the activity's queue
 * of started intents to find the screen a click opened, so it has to be called after each click,
 * in the order the screens were opened.
 */
package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.NielsenTracker;
import app.prefs.AppPreferences;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.util.TabHandler;

/**
 * Settings from the main screen's toolbar, the More tab's rows, and the Cricket ID account from the
 * More tab: sign-in through the stand-in, the profile on the account screen, and sign-out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CricketApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountSettingsTest {
    /**
     * Rebuilt before every test, and replaced in the favourite-team test by one launched from the
     * splash; started(), openFavouriteTeam and the sign-in helper all read this field, so they act
     * on whichever screen it holds.
     */
    private MainActivity main;

    /**
     * Runs once for the class, so every test here talks to the same running server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Before
    public void start() throws Exception {
        // FirebaseApp keeps its apps in static state, so it is initialized only when none is
        // registered; a second initializeApp under the default name would throw.
        if (FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).isEmpty()) {
            FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext());
        }
        // Granted before the activity is built, so whatever the main screen does on start already
        // sees the permission as held.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logging out first puts the More tab in its signed-out state, which
        // moreTabRowsOpenTheirScreens relies on for the Log in text and the club row's sign-in
        // redirect.
        OidcHelper.INSTANCE.logout(main);
        // The condition never holds, so idleUntil simply runs for its full 1000 ms, giving the
        // logout time to settle.
        StandInRun.idleUntil(() -> false, 1000);
    }

    @Test
    public void settingsOpenFromTheToolbar() throws Exception {
        // clickMenuItem only queues the start intent; the settings screen is then built from that
        // intent by hand, because Robolectric doesn't launch started activities itself.
        shadowOf(main).clickMenuItem(R.id.ic_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started(SettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = StandInRun.texts(settings);
        assertTrue(texts.toString(), texts.contains(settings.getString(R.string.menu_settings)));
        assertTrue(settings.findViewById(R.id.item_account).isShown());
    }

    @Test
    public void moreTabRowsOpenTheirScreens() throws Exception {
        main.findViewById(R.id.tab_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandInRun.texts(main).contains("2.1.2"));
        // signed out, the account row asks the user to sign in
        assertTrue(StandInRun.texts(main.findViewById(R.id.item_account)).contains("Log in"));

        main.findViewById(R.id.item_notifications).performClick();
        // This call only consumes the notifications intent, so the next started() call finds the
        // tickets intent rather than this one.
        started(MyNotificationsActivity.class);
        main.findViewById(R.id.item_ticket).performClick();
        BuyTicketsActivity tickets = Robolectric.buildActivity(BuyTicketsActivity.class, started(BuyTicketsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandInRun.texts(tickets).contains(main.getString(R.string.menu_buy_tickets)));
        main.findViewById(R.id.item_terms).performClick();
        // The terms row opens the in-app web view and passes the page address in its url extra,
        // instead of leaving the app.
        assertEquals("https://www.teamsite.example/terms-conditions?mode=wv", started(WebViewActivity.class).getStringExtra("url"));

        // The shop asks before it leaves the app for the browser.
        main.findViewById(R.id.item_shop).performClick();
        // This reads the raw queue, which is empty here only because started() has consumed every
        // earlier intent; nothing is started until the dialog is confirmed.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirmation, the started intent carries the shop address as its data string, the
        // form a browser view intent takes.
        assertEquals("https://shop.sports-portal.example/", shadowOf(main).getNextStartedActivity().getDataString());

        // Signed out, the club row asks for the Cricket ID sign-in first.
        main.findViewById(R.id.item_bbl_team).performClick();
        // With no session, the club row starts the AppAuth authorization activity for a result
        // instead of opening the club screen.
        assertEquals("net.openid.appauth.AuthorizationManagementActivity",
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** More -> the account row -> the Cricket ID sign-in, as Sam. */
    private void signInFromMoreTab() throws Exception {
        // Both sign-in tests call this after main is set, so it clicks the account row of
        // whichever main screen the test built.
        StandInRun.installBrowser();
        main.findViewById(R.id.tab_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.item_account).performClick();
        // The check expects StandInRun.signIn to report the HTTP 302 redirect status for this
        // account's credentials.
        assertEquals(302, StandInRun.signIn(main, "sam.fan@example.com", "cover-drive-26"));
    }

    @Test
    public void signInShowsTheProfileOnTheAccountScreenAndSignOutClearsIt() throws Exception {
        signInFromMoreTab();
        AppPreferences prefs = AppPreferences.getInstance(main);
        // The profile is saved some time after the sign-in finishes, so the preferences are polled
        // for up to 8000 ms instead of being read once.
        assertTrue(StandInRun.idleUntil(() -> "sam.fan@example.com".equals(prefs.getUserProfile().getEmail()), 8000));

        // Once signed in, the account row opens MyAccountActivity rather than the sign-in flow,
        // and started() finds that intent in the queue.
        main.findViewById(R.id.item_account).performClick();
        ActivityController<MyAccountActivity> account = Robolectric.buildActivity(MyAccountActivity.class,
                started(MyAccountActivity.class)).setup();
        List<String> texts = StandInRun.texts(account.get());
        assertTrue(texts.toString(), texts.contains("Sam Fan"));
        assertTrue(texts.contains("sam.fan@example.com"));

        account.get().findViewById(R.id.item_logout).performClick();
        // Sign-out is expected to end in the same 302 redirect status as sign-in.
        assertEquals(302, StandInRun.signOut(account.get()));
        // The screen is paused and resumed, as it would be when the sign-out page hands control
        // back, before the test waits for it to finish.
        account.pause().resume();
        assertTrue(StandInRun.idleUntil(() -> account.get().isFinishing(), 8000));
        // Both the login flag in app storage and the stored email are cleared, and the email reads
        // as an empty string, not null.
        assertFalse(CricketApp.getAppStorage().isLoggedIn());
        assertEquals("", prefs.getUserProfile().getEmail());
    }

    @Test
    public void favouriteTeamChangeIsKeptByTheProfileApiAndFollowedByForYou() throws Exception {
        // from the launcher, as the splash takes the configuration whose auth key the profile API gets
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each poll advances the looper by 100 ms so the splash's delayed work can run, and
        // polling stops once the splash has queued its next screen.
        assertTrue(StandInRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 15000));
        // Building the main screen from the splash's intent means it runs with the configuration
        // the splash loaded; it replaces the screen built in start().
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        signInFromMoreTab();
        AppPreferences prefs = AppPreferences.getInstance(main);
        // The followed ids are held as a string: "1" after sign-in, and "2" once Harbour Hawks is
        // switched off and Riverside Rays on, so those ids belong to those two teams.
        assertTrue(StandInRun.idleUntil(() -> "1".equals(prefs.getFollowedTeamIds()), 8000));
        try {
            // Favourite team: Harbour Hawks off, Riverside Rays on, back applies it
            ActivityController<ClubSelectionActivity> teams = openFavouriteTeam("Harbour Hawks");
            // Two taps are needed, one to deselect the current team and one to select the new one,
            // and back is what applies the choice.
            tapTeam(teams.get(), "Harbour Hawks");
            tapTeam(teams.get(), "Riverside Rays");
            teams.get().getOnBackPressedDispatcher().onBackPressed();
            // The wait ends only when the screen is finishing and the preferences hold "2",
            // meaning the change has come back through the profile.
            assertTrue(StandInRun.idleUntil(() -> teams.get().isFinishing() && "2".equals(prefs.getFollowedTeamIds()), 8000));
            // The first screen is driven through to destroy before the club row opens a second
            // one.
            teams.pause().stop().destroy();

            // the next userinfo gives the new team: the screen opens with it, and For You follows it
            openFavouriteTeam("Riverside Rays").pause().stop().destroy();
            // Before this line, openFavouriteTeam waited for Riverside Rays under the heading,
            // which shows that the reloaded profile carries the new team.
            main.findViewById(R.id.tab_scores).performClick();
            // The scores list fills in over time, so the list, child 1 and its name view can each
            // be missing at first, and every lookup is null-checked on each poll.
            assertTrue(StandInRun.idleUntil(() -> {
                RecyclerView list = main.findViewById(R.id.all_matches_recycler_view);
                View row = list == null ? null : list.getChildAt(1);
                TextView name = row == null ? null : row.findViewById(R.id.team_name);
                return name != null && "Riverside Rays".contentEquals(name.getText());
            }, 15000));
        } finally {
            // the tab is kept in a singleton, which outlives the test's application in this JVM
            TabHandler.getInstance().setSelectedTab(TabHandler.Tab.TAB_HOME);
        }
    }

    @Test
    public void measurementTermsOpenTheOptOutPageWhoseChoiceReachesTheTracker() throws Exception {
        main.findViewById(R.id.tab_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.item_terms_nielsen).performClick();
        // Robolectric's web view doesn't fetch pages, so the test opens the last loaded URL with
        // java.net.URL and reads the page itself.
        NielsenOptOutActivity optOut = Robolectric.buildActivity(NielsenOptOutActivity.class, started(NielsenOptOutActivity.class)).setup().get();
        WebView web = optOut.findViewById(R.id.webView);
        // the page that the web view loads, and its choice to opt out, which the web view hands its client
        String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The link is found by its Opt out text, and group 1 captures its href, which must begin
        // with the literal prefix in the pattern.
        Matcher choice = Pattern.compile("href=\"(nielsen[^\"]*)\">Opt out<").matcher(page);
        assertTrue(page, choice.find());
        // Handing the href to the client's shouldOverrideUrlLoading does what tapping the link
        // would, so the client handles the choice and closes the screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, choice.group(1));
        assertTrue(optOut.isFinishing());
        // optedOut is a private static field, so it is made accessible and read with a null
        // receiver.
        Field optedOut = NielsenTracker.class.getDeclaredField("optedOut");
        optedOut.setAccessible(true);
        assertTrue(optedOut.getBoolean(null));
    }

    /** Opens More's favourite team screen, whose "your teams" section shows the followed team once the profile has loaded. */
    private ActivityController<ClubSelectionActivity> openFavouriteTeam(String followed) throws Exception {
        // Each call opens a new ClubSelectionActivity from the club row, and the caller must take
        // the returned controller through pause, stop and destroy.
        main.findViewById(R.id.item_bbl_team).performClick();
        ActivityController<ClubSelectionActivity> teams = Robolectric.buildActivity(ClubSelectionActivity.class,
                started(ClubSelectionActivity.class)).setup();
        assertTrue(StandInRun.idleUntil(() -> {
            List<String> texts = StandInRun.texts(teams.get().findViewById(R.id.rv_my_teams));
            // The size check guards get(1) while the list is still empty; the first text must be
            // the your-teams heading and the second the followed team's name.
            return texts.size() > 1 && texts.get(0).equals(main.getString(R.string.lbl_your_teams)) && texts.get(1).equals(followed);
        }, 8000));
        return teams;
    }

    /** Scrolls the list of teams down to the team's row and taps it. */
    private static void tapTeam(ClubSelectionActivity teams, String name) {
        RecyclerView list = teams.findViewById(R.id.rv_my_teams);
        // Rows are bound only when they are near the screen, so each position is scrolled to and
        // the looper run for 100 ms before its view holder is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // findViewHolderForAdapterPosition returns null for a row that isn't laid out; the
            // scroll above is what makes this one available.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView team = row.findViewById(R.id.txt_team_name);
            // Rows without a team name view, such as the heading, fail the null check and are
            // passed over.
            if (team != null && name.contentEquals(team.getText())) {
                row.findViewById(R.id.main_layout).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reaching the end of the adapter without a match fails the test with the team's name.
        throw new AssertionError(name + " not listed");
    }

    private Intent started(Class<?> screen) {
        // Intents for other screens that come before the match are consumed and dropped, so a
        // later call can't find them; an empty queue fails the test.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }
}
