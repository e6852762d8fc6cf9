package au.com.belnebex.social;

import android.content.Context;

import app.prefs.AppPreferences;

/**
 * InMobi's ad SDK, which no registry serves; ad services are not rebuilt, so this keeps only
 * whether the app started it and for which user.
 */
public final class InMobiHelper {

    private static InMobiHelper instance;
    private boolean initialized;
    private String unifiedId;

    private InMobiHelper() {
    }

    public static synchronized InMobiHelper getInstance() {
        if (instance == null) {
            instance = new InMobiHelper();
        }
        return instance;
    }

    public void initInMobiSdk(Context context) {
        initialized = true;
    }

    public void updateUnifiedId(Context context) {
        unifiedId = initialized ? AppPreferences.getInstance(context).getUserProfile().getSub() : null;
    }

    public void reset() {
        unifiedId = null;
    }
}
