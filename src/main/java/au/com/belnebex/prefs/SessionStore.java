package au.com.belnebex.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Gigya sign-in session (token, secret, expiration) in the app's preferences.
 */
public class SessionStore {

    private static final String PREFS = "gigya_session";
    private static final String KEY_TOKEN = "session_token";
    private static final String KEY_SECRET = "session_secret";
    private static final String KEY_EXPIRATION = "session_expiration";

    private static SessionStore instance;

    private final SharedPreferences prefs;

    /** A stored session as load() reads it: empty strings where nothing is kept. */
    public static class SessionRecord {
        public String token;
        public String secret;
        public long expiration;
    }

    private SessionStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStore(context);
        }
        return instance;
    }

    public SessionRecord load() {
        SessionRecord record = new SessionRecord();
        record.token = prefs.getString(KEY_TOKEN, "");
        record.secret = prefs.getString(KEY_SECRET, "");
        record.expiration = prefs.getLong(KEY_EXPIRATION, 0);
        return record;
    }

    public void setSessionToken(String token) {
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }
}
