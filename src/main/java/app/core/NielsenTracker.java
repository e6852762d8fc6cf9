package app.core;

import android.text.TextUtils;

import au.com.belnebex.CricketApp;

import app.log.Logger;

/**
 * Nielsen audience measurement. Its SDK is not served here, so this wrapper keeps only what the
 * app sets: the last screen reported and the user's opt-out.
 */
public class NielsenTracker {

    private static final String TAG = "NielsenTracker";
    private static String lastAsset;
    private static boolean optedOut;

    private final CricketApp app;

    public NielsenTracker(CricketApp app) {
        this.app = app;
    }

    /**
     * Reports the screen now shown, unless the user opted out.
     */
    public static void sendAssetMetadata(String assetName) {
        if (!optedOut) {
            lastAsset = assetName;
            Logger.debug(TAG, "asset " + assetName);
        }
    }

    /**
     * Takes the answer of the opt-out page; any answer opts out.
     */
    public static void setOptOut(String response) {
        optedOut = !TextUtils.isEmpty(response);
    }

    /**
     * The opt-out page comes from the SDK; without it there is none.
     */
    public String getOptOutUrl() {
        return null;
    }

    public boolean isInBackground() {
        return !CricketApp.isInForeground();
    }
}
