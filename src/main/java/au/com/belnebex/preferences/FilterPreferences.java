package au.com.belnebex.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own stored lists, in a preferences file of their own: here the video notifications
 * that WISDKHelper keeps, serialised.
 */
public final class FilterPreferences {

    private static final String KEY_VIDEO_NOTIFICATIONS = "video_notifications";

    private static FilterPreferences instance;

    private final SharedPreferences prefs;

    private FilterPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("filter_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized FilterPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new FilterPreferences(context);
        }
        return instance;
    }

    /**
     * Null until a list has been stored.
     */
    public String getVideoNotifications() {
        return prefs.getString(KEY_VIDEO_NOTIFICATIONS, null);
    }

    public void setVideoNotifications(String serialized) {
        prefs.edit().putString(KEY_VIDEO_NOTIFICATIONS, serialized).apply();
    }
}
