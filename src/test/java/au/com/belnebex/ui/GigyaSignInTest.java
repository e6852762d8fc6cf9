/*
 * Exercises the email sign-in, sign-up and password-reset screens opened from
 * SocialConnectActivity, under Robolectric against StandInRun's server. The tests fill the fields,
 * press the buttons, and read the results from dialogs and SessionStore. Before each test, the
 * configuration manager's singleton is cleared and the splash runs until the app config is loaded,
 * so the screens start from that state. openEmailLogin then opens the login screen from the
 * connect screen and closes the notice that screen shows first, and it resets the dialog record so
 * that later checks see only new dialogs.
 */
package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.core.RemoteConfigManager;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.prefs.SessionStore;

/**
 * The Gigya connect screens against the stand-in accounts service: email sign-in with the data's
 * account keeps its session and profile, a wrong password shows the code's error, a new account
 * signs up, and a password reset for an unknown email says that it failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CricketApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GigyaSignInTest {
    /**
     * Built anew in start() once the splash has loaded the configuration, and every test opens its
     * email screens from it.
     */
    private SocialConnectActivity connect;

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Before
    public void start() throws Exception {
        // the program's start: the splash screen takes the configuration before any other screen
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        // Setting the private static instance to null drops the manager left by an earlier test,
        // so the splash builds a new one over this test's application.
        Field instance = RemoteConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both conditions are needed: the config must be set, and the splash must have queued its
        // next screen, which shows its start-up work is done.
        assertTrue(StandInRun.idleUntil(() -> CricketApp.getAppConfig() != null
                && shadowOf(splash).peekNextStartedActivity() != null, 15000));
        // nothing in the build opens the connect screen (its callers are out): it is started as declared
        connect = Robolectric.buildActivity(SocialConnectActivity.class).setup().get();
    }

    @Test
    public void emailSignInKeepsTheSessionAndAWrongPasswordShowsTheError() throws Exception {
        SocialConnectEmailLoginActivity login = openEmailLogin();
        fill(login, R.id.edit_email, "sam.fan@example.com");
        fill(login, R.id.edit_password, "wrong-password");
        login.findViewById(R.id.btn_connect).performClick();
        // A failed login reports through a dialog, so the test waits up to 8000 ms for one to
        // appear.
        assertTrue(StandInRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 8000));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(login.getString(R.string.err_identifier_invalid), message.getText().toString());
        assertFalse(login.isFinishing());

        // Only the password is changed after the dialog closes, so the second attempt reuses the
        // email already entered.
        ShadowDialog.getLatestDialog().dismiss();
        fill(login, R.id.edit_password, "cover-drive-26");
        login.findViewById(R.id.btn_connect).performClick();
        assertTrue(StandInRun.idleUntil(login::isFinishing, 8000));
        SessionStore store = SessionStore.getInstance(login);
        // The stored token must equal the helper's live session token and must also be non-empty,
        // so two empty tokens can't pass on equality alone.
        assertEquals(CricketApp.getGigyaHelper().getSessionToken(), store.load().token);
        assertFalse(store.load().token.isEmpty());
        assertEquals("sam.fan@example.com", store.getEmailAccount().accountName);
        assertEquals("Sam Fan", store.getEmailAccount().displayName);
        assertTrue(store.getEmailAccount().connected);
    }

    @Test
    public void signUpCreatesAnAccountThatSignsIn() throws Exception {
        SocialConnectEmailLoginActivity login = openEmailLogin();
        login.findViewById(R.id.btn_create_account).performClick();
        // The create-account button queues the sign-up screen's intent, and the screen is built
        // from it by hand.
        Intent next = shadowOf(login).getNextStartedActivity();
        SocialConnectEmailSignUpActivity signUp = Robolectric.buildActivity(SocialConnectEmailSignUpActivity.class, next).setup().get();
        fill(signUp, R.id.edit_firstname, "Alex");
        fill(signUp, R.id.edit_lastname, "Keeper");
        fill(signUp, R.id.edit_email, "alex.keeper@example.com");
        fill(signUp, R.id.edit_password, "Stumped-99");
        // The terms box is ticked after the fields are filled and before submitting.
        signUp.findViewById(R.id.chk_tc).performClick();
        signUp.findViewById(R.id.btn_submit).performClick();
        assertTrue(StandInRun.idleUntil(signUp::isFinishing, 8000));
        assertEquals("alex.keeper@example.com", SessionStore.getInstance(signUp).getEmailAccount().accountName);

        // Ending the session before signing in again means the second login must use the new
        // account's password and can't reuse the sign-up session.
        CricketApp.getGigyaHelper().logoutSession();
        SocialConnectEmailLoginActivity again = openEmailLogin();
        fill(again, R.id.edit_email, "alex.keeper@example.com");
        fill(again, R.id.edit_password, "Stumped-99");
        again.findViewById(R.id.btn_connect).performClick();
        assertTrue(StandInRun.idleUntil(again::isFinishing, 8000));
        // The display name is made from the first and last names entered at sign-up, joined by a
        // space.
        assertEquals("Alex Keeper", SessionStore.getInstance(again).getEmailAccount().displayName);
    }

    @Test
    public void aResetForAnEmailWithoutAnAccountSaysThatThePasswordCouldNotBeReset() throws Exception {
        SocialConnectEmailLoginActivity login = openEmailLogin();
        fill(login, R.id.edit_email, "nobody@example.com");
        // The reset link first shows a confirmation dialog, and its positive button sends the
        // reset for the email in the field.
        login.findViewById(R.id.txt_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String error = login.getString(R.string.resetpassword_error);
        // The error dialog follows the confirmation, so each poll reads the latest dialog's
        // message, which may not exist yet.
        assertTrue(StandInRun.idleUntil(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && error.contentEquals(message.getText());
        }, 8000));
    }

    /** The connect screen's email button opens the email sign-in screen. */
    private SocialConnectEmailLoginActivity openEmailLogin() {
        // The email button must start the email login screen itself, and the screen is then built
        // from that intent.
        connect.findViewById(R.id.btn_email).performClick();
        Intent next = shadowOf(connect).getNextStartedActivity();
        assertEquals(SocialConnectEmailLoginActivity.class.getName(), next.getComponent().getClassName());
        SocialConnectEmailLoginActivity login = Robolectric.buildActivity(SocialConnectEmailLoginActivity.class, next).setup().get();
        // This device has no Google Play services: the screen says so, and the user closes the notice.
        TextView notice = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(notice.getText().toString().contains("Google Play services"));
        ShadowDialog.getLatestDialog().dismiss();
        // ShadowDialog.reset clears the remembered latest dialog, so later getLatestDialog calls
        // in a test see only dialogs shown after this point.
        ShadowDialog.reset();
        return login;
    }

    /**
     * Sets the text of the EditText with the given id; a view of any other type would fail the
     * cast.
     */
    private static void fill(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
