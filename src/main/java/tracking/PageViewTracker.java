package tracking;

import java.util.Map;

import app.core.AnalyticsTracker2;

/**
 * Page-view and engagement tracking of the news articles opened in the app's web view, sent as
 * the app's analytics hits.
 */
public final class PageViewTracker {

    private static final PageViewTracker INSTANCE = new PageViewTracker();

    private PageViewTracker() {
    }

    public static PageViewTracker getInstance() {
        return INSTANCE;
    }

    public void trackPageView(String url, String referrer, Map<String, Object> metadata, Map<String, Object> extraData) {
        AnalyticsTracker2.getInstance().trackScreen(url);
    }

    public void trackEngagement(String url, String referrer) {
        AnalyticsTracker2.getInstance().trackEvent("Engagement", "Article", url);
    }
}
