/*
 * Sends screen views and events to Google Analytics and forwards some screen paths to
 * NielsenTracker. Each screen method builds a parameter map with hit type "appview" and the screen
 * path from UrlBuilder under "&cd". sendHit then adds custom dimension 1 with the connection
 * state, sends the map, and calls Nielsen only when its flag is set and the path is not
 * registered. getInstance builds a new object on every call, so each call re-runs the constructor,
 * which puts a new Tracker in the shared static field and rebuilds the registered list.
 */
package app.core;

import android.util.SparseArray;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.UrlBuilder;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import errors.ErrorCallback;
import app.log.Logger;

import java.util.HashMap;

public class AnalyticsTracker2 {

    /**
     * Builds Measurement Protocol parameter keys for custom dimensions.
     */
    static public final class CustomDimension
    {
        /**
         * Joins prefix and index, so dimensionKey(1) gives "&cd1". An index below 1 is logged and
         * yields an empty key, so dimensionKey(0) gives "".
         */
        private static String appendIndex(String prefix, int index)
        {
            if (index < 1) {
                Logger.i("Error", "index out of range for "+prefix+" ("+index+")");
                return "";
            }

            return prefix + index;
        }

        public static String dimensionKey(int dimensionNumber)
        {
            return appendIndex("&cd", dimensionNumber);
        }
    }


    /**
     * Static, so every instance sends through the Tracker made by the latest constructor call.
     */
    private static Tracker tracker;
    /**
     * Registered screen paths, keyed by their hashCode; isNewScreen checks only whether a key is
     * present.
     */
    private SparseArray<String> knownScreens = new SparseArray<>();

    private AnalyticsTracker2() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(CricketApp.getInstance());
        tracker = analytics.newTracker("UA-XXXXXXXX-X");

        //
        // Screens registered here are never sent to Nielsen.
        //
        registerScreenPath("app/splash");

        registerScreenPath("app/subscribe/restore-subscription");

        // The error screens are registered so that hits from trackConnectionError never reach
        // Nielsen.
        registerScreenPath("app/no-data");
        registerScreenPath("app/network-error");
        registerScreenPath("app/no-connection-error");
        registerScreenPath("app/data-error");

        registerScreenPath("app/scores-fixtures");
    }

    private void sendHit(HashMap<String, String> params, boolean fireNielsen) {

        Logger.log("analytics", params.get("&cd"));

        // Custom dimension 1 holds the connection state at send time, either "connected" or
        // "none".
        String connectionStatus = CricketApp.getAppStorage().isConnected() ? "connected" : "none";
        params.put(CustomDimension.dimensionKey(1), connectionStatus);

        tracker.send(params);

        String screenPath = params.get("&cd");
        // Nielsen needs both the caller's flag and an unregistered path; for example, "app/splash"
        // goes to Google Analytics only.
        if (fireNielsen && isNewScreen(screenPath)) {
            NielsenTracker.sendAssetMetadata(params.get("&cd"));
        }
    }


    /**
     * Sends only the base path from UrlBuilder, and Nielsen fires through sendMapHit once the app
     * is initialized.
     */
    public void trackScreen(String path) {
        UrlBuilder builder = new UrlBuilder(path);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("&t", "appview");
        params.put("&cd", builder.getBasePath());

        sendMapHit(params);
    }


    /**
     * Reports UrlBuilder's fullPath, built from all four parts.
     */
    public void trackScreenWithDetails(String path, String suffix, String section, String subtag) {
        UrlBuilder builder = new UrlBuilder(path, suffix, section, subtag);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("&t", "appview");
        params.put("&cd", builder.fullPath());

        sendMapHit(params);
    }

    public void trackScreenWithSubtitle(String path, String subtitle) {
        trackScreenWithSubtitleOptional(path, subtitle, true /*allow Nielsen assets to fire also*/);
    }

    /**
     * Unlike the other screen methods, passes fireNielsen straight through without checking
     * CricketApp.isInitialized.
     */
    public void trackScreenFlagged(String path, boolean fireNielsen) {
        UrlBuilder builder = new UrlBuilder(path);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("&t", "appview");
        params.put("&cd", builder.getBasePath());

        sendHit(params, fireNielsen);
    }

    /**
     *
     * Track screen in Google Analytics and optionally send its path to Nielsen as well.
     *
     * @param fireNielsen  Set {@code true} to track in both Google Analytics and Nielsen. Set {@code false} to only use Google Analytics.
     */
    public void trackScreenWithSubtitleOptional(String path, String subtitle, boolean fireNielsen) {
        UrlBuilder builder = new UrlBuilder(path, subtitle);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("&t", "appview");
        params.put("&cd", builder.pathWithSuffix());

        // Nielsen asset metadata is only sent once the app is initialized.
        sendHit(params, fireNielsen && CricketApp.isInitialized());
    }

    // private used for aliases
    private void sendMapHit(HashMap<String, String> params) {
        sendHit(params, CricketApp.isInitialized() /*allow Nielsen assets to fire also*/);
    }



    /**
     * Events go straight to the tracker, with no connection dimension and no Nielsen call.
     */
    public void trackEvent(String category, String action, String label)
    {
        HitBuilders.HitBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label);
        tracker.send(builder.build());
    }

    /**
     * Types 2, 0 and 1 map to the three error screens, and any other type sends nothing. Each
     * branch goes through a fresh instance from getInstance.
     */
    public void trackConnectionError(ErrorCallback error)
    {
        if (error.getType() == 2)
        {
            getInstance().trackScreen("app/no-connection-error");
        }
        else if (error.getType() == 0)
        {
            getInstance().trackScreen("app/network-error");
        }
        else if (error.getType() == 1)
        {
            getInstance().trackScreen("app/data-error");
        }
    }

    private void registerScreenPath(String path)
    {
        knownScreens.put(path.hashCode(), path);
    }

    public static AnalyticsTracker2 getInstance() {
        return new AnalyticsTracker2();
    }

    /**
     * Matches by hashCode only, so a path that shares a hash with a registered one also counts as
     * registered.
     */
    private boolean isNewScreen(String path)
    {
        int index = knownScreens.indexOfKey(path.hashCode());
        return (index < 0);
    }

    /**
     * Static pass-through to AnalyticsTracker.logScreenView; it doesn't use this class's tracker.
     */
    public static void logScreenView(android.content.Context context, String screenName, String path) {
        AnalyticsTracker.logScreenView(context, screenName, path);
    }

    /**
     * Aliases: one argument tracks a screen, and three arguments track an event.
     */
    public void track(String path) {
        trackScreen(path);
    }

    public void track(String category, String action, String label) {
        trackEvent(category, action, label);
    }
}
