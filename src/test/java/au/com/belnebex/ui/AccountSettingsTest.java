package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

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

import java.util.List;

import app.prefs.AppPreferences;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.social.OidcHelper;

/**
 * Settings from the main screen's toolbar, the More tab's rows, and the Cricket ID account from the
 * More tab: sign-in through the stand-in, the profile on the account screen, and sign-out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CricketApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountSettingsTest {
    private MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Before
    public void start() throws Exception {
        if (FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).isEmpty()) {
            FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext());
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OidcHelper.INSTANCE.logout(main);
        StandInRun.idleUntil(() -> false, 1000);
    }

    @Test
    public void settingsOpenFromTheToolbar() throws Exception {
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
        started(MyNotificationsActivity.class);
        main.findViewById(R.id.item_ticket).performClick();
        BuyTicketsActivity tickets = Robolectric.buildActivity(BuyTicketsActivity.class, started(BuyTicketsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandInRun.texts(tickets).contains(main.getString(R.string.menu_buy_tickets)));
        main.findViewById(R.id.item_terms).performClick();
        assertEquals("https://www.teamsite.example/terms-conditions?mode=wv", started(WebViewActivity.class).getStringExtra("url"));

        // The shop asks before it leaves the app for the browser.
        main.findViewById(R.id.item_shop).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://shop.sports-portal.example/", shadowOf(main).getNextStartedActivity().getDataString());

        // Signed out, the club row asks for the Cricket ID sign-in first.
        main.findViewById(R.id.item_bbl_team).performClick();
        assertEquals("net.openid.appauth.AuthorizationManagementActivity",
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void signInShowsTheProfileOnTheAccountScreenAndSignOutClearsIt() throws Exception {
        StandInRun.installBrowser();
        main.findViewById(R.id.tab_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.item_account).performClick();
        assertEquals(302, StandInRun.signIn(main, "sam.fan@example.com", "cover-drive-26"));
        AppPreferences prefs = AppPreferences.getInstance(main);
        assertTrue(StandInRun.idleUntil(() -> "sam.fan@example.com".equals(prefs.getUserProfile().getEmail()), 8000));

        main.findViewById(R.id.item_account).performClick();
        ActivityController<MyAccountActivity> account = Robolectric.buildActivity(MyAccountActivity.class,
                started(MyAccountActivity.class)).setup();
        List<String> texts = StandInRun.texts(account.get());
        assertTrue(texts.toString(), texts.contains("Sam Fan"));
        assertTrue(texts.contains("sam.fan@example.com"));

        account.get().findViewById(R.id.item_logout).performClick();
        assertEquals(302, StandInRun.signOut(account.get()));
        account.pause().resume();
        assertTrue(StandInRun.idleUntil(() -> account.get().isFinishing(), 8000));
        assertFalse(CricketApp.getAppStorage().isLoggedIn());
        assertEquals("", prefs.getUserProfile().getEmail());
    }

    private Intent started(Class<?> screen) {
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }
}
