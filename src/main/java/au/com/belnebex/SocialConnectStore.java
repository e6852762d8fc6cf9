package au.com.belnebex;

import android.content.Context;

/**
 * Keeps the id that a Gigya account stands under when it has no AVS id: the email it signed in or
 * registered with.
 */
public final class SocialConnectStore {

    private SocialConnectStore() {
    }

    public static void saveUserId(String userId) {
        CricketApp.getAppContext().getSharedPreferences("social_connect", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).apply();
    }
}
