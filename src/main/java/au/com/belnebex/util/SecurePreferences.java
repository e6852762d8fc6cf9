package au.com.belnebex.util;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.belnebex.CricketApp;

/**
 * The app's private settings file, kept apart from the default shared preferences.
 */
public final class SecurePreferences {

    private static final String FILE = "au.com.belnebex.secure_preferences";

    private static SharedPreferences.Editor editor;

    private SecurePreferences() {
    }

    public static SharedPreferences getPreferences() {
        return CricketApp.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * One editor for all callers, so that several puts are kept by the commit that follows them.
     */
    public static synchronized SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPreferences().edit();
        }
        return editor;
    }
}
