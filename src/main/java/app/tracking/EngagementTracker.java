package app.tracking;

import android.os.SystemClock;

import app.core.AnalyticsTracker2;
import app.log.Logger;

/**
 * Tracks how long the reader stays on an article: an engagement begins when the article shows and
 * ends when it leaves; its page views go to the app's analytics as screen views.
 */
public class EngagementTracker {

    private static final String TAG = "EngagementTracker";
    private static final EngagementTracker INSTANCE = new EngagementTracker();

    private String engagedPath;
    private long engagedSince;

    public static EngagementTracker getInstance() {
        return INSTANCE;
    }

    public void beginEngagement(String path, String title) {
        engagedPath = path;
        engagedSince = SystemClock.elapsedRealtime();
    }

    /**
     * Ends the current engagement, if any, and logs how many seconds it lasted.
     */
    public void endEngagement() {
        if (engagedPath == null) return;
        long seconds = (SystemClock.elapsedRealtime() - engagedSince) / 1000;
        Logger.d(TAG, "engaged " + seconds + "s with " + engagedPath);
        engagedPath = null;
    }

    /**
     * An article opened without its url (a news push that names only its id) has no page to count.
     */
    public void trackPageView(String path, String title, String section, String author) {
        if (path != null) AnalyticsTracker2.getInstance().trackScreen(path);
    }
}
