/*
 * Holds a lazily created single instance whose one task is to give Braze the stored profile's sub
 * value as the user id; when that value is null or empty, Braze's current user is left unchanged.
 */
package au.com.belnebex.social;

import android.content.Context;
import android.text.TextUtils;

import com.braze.Braze;

import app.prefs.AppPreferences;

/**
 * Tells Braze who the signed-in user is.
 */
public final class BrazeHelper {

    private static BrazeHelper instance;

    private BrazeHelper() {
    }

    public static synchronized BrazeHelper getInstance() {
        if (instance == null) {
            instance = new BrazeHelper();
        }
        return instance;
    }

    public void updateUserId(Context context) {
        String userId = AppPreferences.getInstance(context).getUserProfile().getSub();
        if (!TextUtils.isEmpty(userId)) {
            Braze.getInstance(context).changeUser(userId);
        }
    }
}
