package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.api.model.MatchBroadcastStream;
import au.com.belnebex.api.model.RadioStream;
import au.com.belnebex.components.common.ui.activity.KayoWrapperActivity;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.ui.MainActivity;
import au.com.fenlelix.network.auth.TokenServiceCredentials;
import au.com.fenlelix.ottplayersdk.authentication.AuthenticationHelper;
import au.com.fenlelix.ottplayersdk.di.OTTPlayerSDKComponentKt;
import au.com.fenlelix.ottplayersdk.login.LoginActivity;
import au.com.fenlelix.ottplayersdk.playback.PlaybackFragment;
import com.auth0.android.result.Credentials;

/**
 * The Live drawer, opened from the main screen's live icon: the live fixtures of the stand-in
 * server's streams with their video, premium and radio rows (premium ones offered by the
 * configuration), and a tap on a row while signed out, signed in, or holding a subscription.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CricketApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LiveStreamsFragmentTest {
    /**
     * Both are set afresh by openDrawer before every test; list is the drawer's match list,
     * already measured and laid out.
     */
    private MainActivity main;
    private ListView list;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, before any test.
        StandInRun.start();
    }

    @Before
    public void openDrawer() throws Exception {
        // Initializing the default Firebase app a second time throws, so it is done only when none
        // exists yet.
        if (FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).isEmpty()) {
            FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext());
        }
        // The player SDK's component lives as long as the process; each test is a new one.
        java.lang.reflect.Field sdk = OTTPlayerSDKComponentKt.class.getDeclaredField("sdkComponent");
        // The first null is the receiver, which a static field ignores; the second empties the
        // field.
        sdk.setAccessible(true);
        sdk.set(null, null);
        // The configuration, as the app receives it, offers the premium streams (its defaults don't).
        AppGeneralConfigModel config = new AppGeneralConfigModel();
        config.enablePremiumStreams = true;
        // Set before MainActivity is built. Tests that change the configuration later pass a new
        // model, in which the premium flag is left at its default.
        CricketApp.setupConfig(config);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This device has no Google Play services: the user closes the notice that says so.
        ShadowDialog.getLatestDialog().dismiss();
        // Without these resets, the latest-dialog lookups could still return the dismissed notice,
        // and the waits below for a new alert dialog would pass at once.
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        // Each test starts signed out, so the row taps below reach the login popups.
        OidcHelper.INSTANCE.logout(main);
        // A condition that never holds makes this call wait its full limit, letting queued work
        // run.
        StandInRun.idleUntil(() -> false, 2000);
        shadowOf(main).clickMenuItem(R.id.ic_live);
        // One second of main-looper time lets the menu tap's work run before the drawer is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View drawer = main.findViewById(R.id.right_drawer_container);
        // The drawer's slide animation needs frames that Robolectric doesn't draw: it is ended here.
        ((DrawerLayout) drawer.getParent()).openDrawer(drawer, false);
        LiveStreamsFragment live = (LiveStreamsFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.right_drawer_container);
        // Setup fails unless the drawer reports its matches loaded within the limit.
        assertTrue(StandInRun.idleUntil(live::isMatchesLoaded, 8000));
        list = live.getView().findViewById(R.id.list_matches);
        // The raw numbers used as measure specs carry the UNSPECIFIED mode. The layout gives the
        // list bounds, and a ListView builds the row views that find searches only during layout.
        list.measure(1000, 5000);
        list.layout(0, 0, 1000, 5000);
    }

    @Test
    public void drawerListsTheLiveFixturesWithTheirStreamRows() {
        assertEquals(2, list.getAdapter().getCount());
        List<String> texts = StandInRun.texts(main);
        // The first check prints every text found if the fixture is missing.
        assertTrue(texts.toString(), texts.contains("Hawks v Rays"));
        assertTrue(texts.contains("Cricket Radio"));
        assertTrue(texts.contains("Northland v Southland, day 1"));
    }

    @Test
    public void signedOutAFreeStreamOrARadioRowAsksForCricketIdAndPlaysNothing() throws Exception {
        // Signed out, the free stream's tap opens a CricketIdLoginFragment under the LOGIN_POPUP
        // tag, with the stream's id among its arguments.
        row(MatchBroadcastStream.class).performClick();
        StandInRun.idleUntil(() -> false, 500);
        Fragment login = main.getSupportFragmentManager().findFragmentByTag("LOGIN_POPUP");
        assertTrue(login instanceof CricketIdLoginFragment);
        assertTrue(login.getArguments().containsKey("free_live_stream_id"));

        row(RadioStream.class).performClick();
        StandInRun.idleUntil(() -> false, 500);
        // The first popup is never dismissed, so the radio tap adds a second one and both stay in
        // the manager.
        assertEquals(2, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CricketIdLoginFragment).count());
        // getNextStartedService removes each intent it returns, so this drains every service
        // started so far, and none may carry the RadioPlay action.
        for (Intent service; (service = shadowOf(main).getNextStartedService()) != null; ) {
            assertTrue(!"RadioPlay".equals(service.getAction()));
        }
    }

    @Test
    public void signedInThroughCricketIdAFreeStreamPlays() throws Exception {
        StandInRun.installBrowser();
        row(MatchBroadcastStream.class).performClick();
        StandInRun.idleUntil(() -> false, 500);
        loginButton().performClick();
        assertEquals(302, StandInRun.signIn(main, "sam.fan@example.com", "cover-drive-26"));
        // Robolectric's network is metered: the code asks first, and the user goes on.
        assertTrue(StandInRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // started drains the launched activities until it meets VideoPlayerActivity, polled up to
        // the limit.
        assertTrue(StandInRun.idleUntil(() -> started(VideoPlayerActivity.class), 2000));
        assertTrue(CricketApp.getAppStorage().isLoggedIn());
    }

    @Test
    public void withThePopOutPlayerEnabledByTheConfigurationAFreeStreamPlaysInThePopOut() throws Exception {
        AppGeneralConfigModel config = new AppGeneralConfigModel();
        config.androidVideoPopOutEnabled = true;
        // Replaces the configuration after the drawer has loaded; the new model turns on only the
        // pop-out.
        CricketApp.setupConfig(config);
        // The user lets the app draw over other apps (the system setting the pop-out needs).
        ShadowSettings.setCanDrawOverlays(true);
        StandInRun.installBrowser();
        row(MatchBroadcastStream.class).performClick();
        StandInRun.idleUntil(() -> false, 500);
        loginButton().performClick();
        assertEquals(302, StandInRun.signIn(main, "sam.fan@example.com", "cover-drive-26"));
        assertTrue(StandInRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A minimized pop-out, with no full-screen player activity, shows the stream went to the
        // floating window.
        assertTrue(StandInRun.idleUntil(() -> CricketApp.getVideoManager().isMinimized(), 2000));
        assertTrue(!started(VideoPlayerActivity.class));
    }

    @Test
    public void signedInARadioRowOfferedByTheConfigurationStartsTheRadio() throws Exception {
        // The configuration, as the app receives it, offers the live radio (its defaults don't).
        AppGeneralConfigModel config = new AppGeneralConfigModel();
        config.notificationTypesEnabled = Arrays.asList("Radio");
        CricketApp.setupConfig(config);
        StandInRun.installBrowser();
        row(RadioStream.class).performClick();
        StandInRun.idleUntil(() -> false, 500);
        loginButton().performClick();
        assertEquals(302, StandInRun.signIn(main, "sam.fan@example.com", "cover-drive-26"));
        // A one-element array lets the lambda set the flag. Each poll drains the started services,
        // so the |= keeps a RadioPlay seen on an earlier poll.
        boolean[] radio = {false};
        assertTrue(StandInRun.idleUntil(() -> {
            for (Intent service; (service = shadowOf(main).getNextStartedService()) != null; ) {
                radio[0] |= "RadioPlay".equals(service.getAction());
            }
            return radio[0];
        }, 8000));
    }

    @Test
    public void aWrongPasswordShowsTheSignInErrorAndPlaysNothing() throws Exception {
        StandInRun.installBrowser();
        row(MatchBroadcastStream.class).performClick();
        StandInRun.idleUntil(() -> false, 500);
        loginButton().performClick();
        // After the 401, the app must show its sign-in failure toast and stay signed out.
        assertEquals(401, StandInRun.signIn(main, "sam.fan@example.com", "wrong"));
        StandInRun.idleUntil(() -> false, 1000);
        assertEquals(main.getString(R.string.login_unsuccessfull_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(!CricketApp.getAppStorage().isLoggedIn());
        assertTrue(!started(VideoPlayerActivity.class));
    }

    @Test
    public void withoutASubscriptionAPremiumStreamEndsAtTheRegistrationOrTheInactiveSubscription() throws Exception {
        // Signed out, the premium row's tap opens a LoginPopupFragment itself, not a subclass,
        // since the classes are compared exactly, with the registration link among its arguments.
        premiumRow().performClick();
        StandInRun.idleUntil(() -> false, 500);
        Fragment popup = main.getSupportFragmentManager().findFragmentByTag("LOGIN_POPUP");
        assertEquals(LoginPopupFragment.class, popup.getClass());
        assertEquals("https://premium.sportsapp.example/register", popup.getArguments().getString("fox_regs_url"));

        loginButton().performClick();
        // Robolectric records started activities but does not launch them. So the test builds
        // KayoWrapperActivity from the intent the main screen started, and LoginActivity from the
        // one Kayo started for a result.
        KayoWrapperActivity kayo = Robolectric.buildActivity(KayoWrapperActivity.class, startedIntent(KayoWrapperActivity.class)).setup().get();
        StandInRun.idleUntil(() -> false, 1000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(kayo).getNextStartedActivityForResult().intent)
                .setup().get();
        ((android.widget.EditText) login.findViewById(au.com.fenlelix.ottplayersdk.R.id.login_username_edit_text)).setText("sam.fan@example.com");
        ((android.widget.EditText) login.findViewById(au.com.fenlelix.ottplayersdk.R.id.login_password_edit_text)).setText("cover-drive-26");
        // Signs in with the typed account through the SDK's own login screen.
        login.findViewById(au.com.fenlelix.ottplayersdk.R.id.login_button).performClick();
        // The stand-in signs the account in; its service token carries no subscription.
        String inactive = login.getString(au.com.fenlelix.ottplayersdk.R.string.inactive_account);
        // Waits until the latest dialog's view tree holds the SDK's inactive-account text.
        boolean shown = StandInRun.idleUntil(() -> StandInRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(inactive), 8000);
        assertTrue(shown);
        assertEquals(null, playback(kayo).getViewModel().getPlayer().getCurrentMediaItem());
    }

    @Test
    public void aSubscribedTokenPlaysThePremiumStreamFromThePlayApiAndAnExpiringOneAsksForSignInAgain() throws Exception {
        // A token valid for one hour, 3600_000 ms, far from expiry.
        presentSubscribedToken(3600_000);
        premiumRow().performClick();
        KayoWrapperActivity kayo = Robolectric.buildActivity(KayoWrapperActivity.class, startedIntent(KayoWrapperActivity.class)).setup().get();
        // Waits until the player holds an item, then checks that it is the premium stream's URL.
        assertTrue(StandInRun.idleUntil(() -> playback(kayo).getViewModel().getPlayer().getCurrentMediaItem() != null, 8000));
        assertEquals("https://media.cricket.example/premium/1001.m3u8",
                playback(kayo).getViewModel().getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());

        // Within 30 s of expiry the SDK renews the sign-in, which the stand-in refuses for a token it never issued.
        presentSubscribedToken(10_000);
        // The same premium row is tapped again, now with a token 10 s from expiry, inside the 30 s
        // window.
        premiumRow().performClick();
        StandInRun.idleUntil(() -> false, 1000);
        assertEquals(LoginPopupFragment.class, main.getSupportFragmentManager().findFragmentByTag("LOGIN_POPUP").getClass());
    }

    /** What only test code may do: hold the sign-in and a service token of an account with an active subscription. */
    private void presentSubscribedToken(long validMillis) {
        AuthenticationHelper auth = OTTPlayerSDKComponentKt.getSDKComponent(main.getApplication()).getAuthenticationHelper();
        // Expiry is in whole seconds: now plus 3600_000 ms gives now/1000 + 3600, and the Date
        // below turns it back into milliseconds, rounded down to a second.
        long exp = (System.currentTimeMillis() + validMillis) / 1000;
        // URL-safe Base64 without padding, the encoding of each part of a JWT.
        Base64.Encoder b = Base64.getUrlEncoder().withoutPadding();
        // Three dot-separated parts; the first and last are fixed strings, and only the middle
        // carries the exp claim.
        String idToken = "e30." + b.encodeToString(("{\"exp\":" + exp + "}").getBytes(StandardCharsets.UTF_8)) + ".c2ln";
        auth.getCredentialsManager().saveCredentials(new Credentials(idToken, "test-access", "Bearer", "test-refresh",
                new Date(exp * 1000), "openid offline_access"));
        // A fixed exp, and ACTIVE_SUBSCRIPTION as the account status under the namespaced key.
        String claims = "{\"exp\":4102444800,\"https://kayosports.com.au/status\":{\"account_status\":\"ACTIVE_SUBSCRIPTION\"}}";
        // Its expiry in milliseconds is the claim's exp times 1000.
        auth.getAuthProvider().saveTokenServiceCredentials(new TokenServiceCredentials(
                "e30." + b.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".c2ln", "video", "Bearer", 4102444800_000L));
    }

    private static PlaybackFragment playback(KayoWrapperActivity kayo) {
        return (PlaybackFragment) kayo.getSupportFragmentManager().findFragmentByTag(PlaybackFragment.class.getName());
    }

    private View premiumRow() {
        // A device has an id, which the player SDK sends; Robolectric's settings start without one.
        android.provider.Settings.Secure.putString(main.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device-1");
        // The premium row is the MatchBroadcastStream row whose channel is 2; a missing one fails
        // with the message premium.
        View found = find(list, MatchBroadcastStream.class, 2);
        assertNotNull("premium", found);
        return found;
    }

    private View loginButton() {
        DialogFragment login = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("LOGIN_POPUP");
        // Reaches the button through the popup's dialog, so a popup must be showing under
        // LOGIN_POPUP.
        return login.getDialog().findViewById(R.id.action_login_click);
    }

    private boolean started(Class<?> screen) {
        return startedIntent(screen) != null;
    }

    /**
     * Each call removes the intents it reads, up to and including the match. A launch found once
     * is not found again, and any launches before it are lost.
     */
    private Intent startedIntent(Class<?> screen) {
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    private View row(Class<?> streamType) {
        // Any channel: the first row of the type wins.
        View found = find(list, streamType);
        assertNotNull(streamType.getSimpleName(), found);
        return found;
    }

    private static View find(View view, Class<?> streamType) {
        return find(view, streamType, -1);
    }

    /** The first row tagged with a stream of the type, and of the channel unless that is -1. */
    private static View find(View view, Class<?> streamType, int channel) {
        // The cast to MatchBroadcastStream runs only when a channel is given, since the check on
        // -1 short-circuits, so other stream types can be found only with -1.
        if (streamType.isInstance(view.getTag())
                && (channel == -1 || ((MatchBroadcastStream) view.getTag()).channel == channel)) {
            return view;
        }
        // Searches depth first, the view itself before its children in order; returns null when
        // nothing in the tree matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), streamType, channel);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
