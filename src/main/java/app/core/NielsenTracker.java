package app.core;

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
     * Takes the answer of the opt-out page: nielsenappsdk://1 opts out, nielsenappsdk://0 stays in.
     */
    public static void setOptOut(String response) {
        optedOut = "nielsenappsdk://1".equals(response);
    }

    /**
     * The opt-out page, which the SDK would give: it is served on the API's host.
     */
    public String getOptOutUrl() {
        return "https://" + CricketApp.getAppHelper().getBaseUrl() + "/nielsen/optout";
    }

    public boolean isInBackground() {
        return !CricketApp.isInForeground();
    }
}
