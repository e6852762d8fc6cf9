/*
 * Process-wide time spans in milliseconds built with TimeUnit, a set of live channel names filled
 * once in the static initialiser, and mutable static flags for session, notifications, live
 * streaming and the last deep link that any class can read or overwrite.
 */
package au.com.belnebex.util;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AppConstants {

    public static final long SIX_HOURS_MILLIS = TimeUnit.HOURS.toMillis(6);
    public static final long ONE_WEEK_MILLIS = TimeUnit.DAYS.toMillis(7);
    public static final long ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
    public static final long SNACKBAR_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(5);
    public static final Set<String> LIVE_CHANNELS = new HashSet<>();
    public static boolean isSessionActive;
    public static boolean isNotificationsEnabled;
    public static boolean isLiveStreamRunning;
    public static String lastDeepLink = "";

    static {
        LIVE_CHANNELS.add("catvlive");
    }

}
