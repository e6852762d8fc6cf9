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
    private static SharedPreferences editorOf;

    private SecurePreferences() {
    }

    public static SharedPreferences getPreferences() {
        return CricketApp.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * One editor for all callers of the running application's file, so that several puts are kept
     * by the commit that follows them.
     */
    public static synchronized SharedPreferences.Editor getEditor() {
        SharedPreferences preferences = getPreferences();
        if (editor == null || editorOf != preferences) {
            editor = preferences.edit();
            editorOf = preferences;
        }
        return editor;
    }
}
