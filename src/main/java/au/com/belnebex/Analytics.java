package au.com.belnebex;

import app.core.AnalyticsTracker2;

/**
 * Page and event tracking of the account and player screens, sent as the app's analytics hits:
 * pages and screens as screen views, actions as "UI Action" events.
 */
public final class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void trackPage(String path) {
        AnalyticsTracker2.getInstance().trackScreen(path);
    }

    public void trackScreen(String path) {
        AnalyticsTracker2.getInstance().trackScreen(path);
    }

    public void trackPageView(String path) {
        AnalyticsTracker2.getInstance().trackScreen(path);
    }

    public void trackEvent(String category, String action, String label) {
        AnalyticsTracker2.getInstance().trackEvent(category, action, label);
    }

    public void track(String path) {
        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", path);
    }
}
