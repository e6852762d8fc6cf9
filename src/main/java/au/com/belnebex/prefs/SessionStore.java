/*
 * Stores the sign-in session, account details, login credentials and per-provider profiles in one
 * private preferences file, through a single instance bound to the application context. Email and
 * Google+ profiles are kept under keys built from a provider prefix. Names and the Facebook
 * profile are written through SecurePreferences, and the Facebook account is read back from
 * AppPreferences. Writes to the local file use apply() and return before the disk write, while
 * SecurePreferences writes use commit(). clearUserData empties the file except for the skip flag
 * and then clears AppPreferences' user data.
 */
package au.com.belnebex.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.AppPreferences;

import au.com.belnebex.util.SecurePreferences;

/**
 * Keeps the Gigya sign-in session (token, secret, expiration) and the signed-in account in the app's
 * preferences; the Facebook profile and the display names go to the keys that AppPreferences reads.
 */
public class SessionStore {

    private static final String PREFS = "gigya_session";
    private static final String KEY_TOKEN = "session_token";
    private static final String KEY_SECRET = "session_secret";
    private static final String KEY_EXPIRATION = "session_expiration";

    private static final String KEY_UID = "uid";
    private static final String KEY_SIGNATURE = "signature_timestamp";
    private static final String KEY_LOGIN = "login_id";
    private static final String KEY_PASSWORD = "login_password";
    private static final String KEY_SKIPPED = "connect_skipped";

    /**
     * Created once, under the class lock in getInstance, and then reused.
     */
    private static SessionStore instance;

    private final SharedPreferences prefs;
    private final Context context;

    /** A stored session as load() reads it: empty strings where nothing is kept. */
    public static class SessionRecord {
        public String token;
        public String secret;
        public long expiration;
    }

    /** A connected account as the connect screen shows it. */
    public static class Account {
        public String accountName;
        public String displayName;
        public boolean connected;
    }

    private SessionStore(Context context) {
        // The application context is kept, so the instance does not hold on to a passed Activity.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStore(context);
        }
        return instance;
    }

    public SessionRecord load() {
        SessionRecord record = new SessionRecord();
        // Missing values read as empty strings, and a missing expiration reads as 0.
        record.token = prefs.getString(KEY_TOKEN, "");
        record.secret = prefs.getString(KEY_SECRET, "");
        record.expiration = prefs.getLong(KEY_EXPIRATION, 0);
        return record;
    }

    /**
     * Replaces only the token; the stored secret and expiration stay as they were.
     */
    public void setSessionToken(String token) {
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * One edit, so the three values are written together.
     */
    public void saveSession(String token, String secret, long expiration) {
        prefs.edit().putString(KEY_TOKEN, token).putString(KEY_SECRET, secret).putLong(KEY_EXPIRATION, expiration).apply();
    }

    public void saveAccount(String email, String uid, String signatureTimestamp) {
        // The email goes under a key that is not one of the constants; clearUserData's clear()
        // still removes it.
        prefs.edit().putString("email_account", email).putString(KEY_UID, uid).putString(KEY_SIGNATURE, signatureTimestamp).apply();
    }

    public void saveCredentials(String login, String password) {
        prefs.edit().putString(KEY_LOGIN, login).putString(KEY_PASSWORD, password).apply();
    }

    public void setUid(String uid) {
        prefs.edit().putString(KEY_UID, uid).apply();
    }

    public void saveNames(String userName, String fullName) {
        // commit() writes synchronously, unlike the apply() calls on the local file.
        SecurePreferences.getEditor().putString("Profile_User_Name", userName).putString("Profile_Full_Name", fullName).commit();
    }

    public void saveEmailProfile(String email, String firstName, String lastName, String imageUrl, boolean connected) {
        // Display names: "Ann" and "Lee" give "Ann Lee"; a null last name gives "Ann ", which
        // saveProfile trims to "Ann"; both null give "".
        saveProfile("email", email, (firstName == null ? "" : firstName + " ") + (lastName == null ? "" : lastName), connected);
    }

    public void saveFacebookProfile(String nickname, String fullName, String imageUrl, boolean connected) {
        SecurePreferences.getEditor().putString("FB_UserName", nickname).putString("FB_FullName", fullName)
                .putString("FB_ImageUrl", imageUrl).putBoolean("FB_LoggedIn", connected).commit();
    }

    public void saveGooglePlusProfile(String nickname, String fullName, String imageUrl, boolean connected) {
        saveProfile("googleplus", nickname, fullName, connected);
    }

    private void saveProfile(String provider, String accountName, String displayName, boolean connected) {
        // displayName must not be null, since trim() is called on it; saveEmailProfile always
        // passes a string.
        prefs.edit().putString(provider + "_name", accountName).putString(provider + "_display", displayName.trim())
                .putBoolean(provider + "_connected", connected).apply();
    }

    private Account account(String provider) {
        Account account = new Account();
        // An unsaved provider reads as empty names and not connected.
        account.accountName = prefs.getString(provider + "_name", "");
        account.displayName = prefs.getString(provider + "_display", "");
        account.connected = prefs.getBoolean(provider + "_connected", false);
        return account;
    }

    public Account getEmailAccount() {
        return account("email");
    }

    public Account getGooglePlusAccount() {
        return account("googleplus");
    }

    public Account getFacebookAccount() {
        // The Facebook account is read through AppPreferences, not from the prefixed keys of this
        // file.
        AppPreferences.FacebookProfile profile = AppPreferences.getInstance(context).getFacebookProfile();
        Account account = new Account();
        account.accountName = profile.userName;
        account.displayName = profile.fullName;
        account.connected = profile.loggedIn;
        return account;
    }

    /** True until the connect screen is first skipped or done. */
    public boolean isFirstRun() {
        // An absent flag reads as false, so a fresh install counts as a first run.
        return !prefs.getBoolean(KEY_SKIPPED, false);
    }

    public void setConnectSkipped(boolean skipped) {
        prefs.edit().putBoolean(KEY_SKIPPED, skipped).apply();
    }

    /** Signs the account out here: forgets the session, the account and the profiles, keeps the skip. */
    public void clearUserData() {
        boolean skipped = prefs.getBoolean(KEY_SKIPPED, false);
        // The skip flag is read before clearing and written back; an editor applies clear() before
        // its puts, so the flag survives.
        prefs.edit().clear().putBoolean(KEY_SKIPPED, skipped).apply();
        // Profiles kept by AppPreferences are cleared as well.
        AppPreferences.getInstance(context).clearUserData();
    }
}
