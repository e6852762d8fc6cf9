/*
 * Checks the static Logger through Robolectric's ShadowLog, which records what reaches
 * android.util.Log. The tests cover which tag each call logs under, how messages are formatted and
 * throwables appended, and what a repeated setup keeps.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import android.app.Application;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the logger alone, without the app's start logging beside it
public class LoggerTest {

    @Test
    public void appLogsReachLogcatUnderTheCallersTagElseTheAppTag() {
        // Level 0 for both arguments is below every Android priority, so all four calls are
        // logged. Clearing after setup drops whatever setup itself logged.
        Logger.setup(0, 0, "CricketApp");
        ShadowLog.clear();

        Logger.debug("HomeFragment", "loaded 3 fixtures");
        // The %d placeholders are filled from the arguments, giving "score 120/3".
        Logger.logInfo("score %d/%d", 120, 3);
        Logger.w("Net", "slow response");
        Logger.error("Auth", "token refresh failed", new IllegalStateException("expired"));

        List<LogItem> logs = ShadowLog.getLogs();
        assertEquals(4, logs.size());
        assertLog(logs.get(0), Log.DEBUG, "HomeFragment", "loaded 3 fixtures");
        // A tag is used for one call only: the next tagless call logs under the app's tag.
        assertLog(logs.get(1), Log.INFO, "CricketApp", "score 120/3");
        assertLog(logs.get(2), Log.WARN, "Net", "slow response");
        assertEquals(Log.ERROR, logs.get(3).type);
        // The throwable follows the message after a newline, starting with its class and message.
        // startsWith leaves out the stack frames.
        assertTrue(logs.get(3).msg.startsWith("token refresh failed\njava.lang.IllegalStateException: expired"));
    }

    @Test
    public void setupAgainReplacesTheTreeAndDropsWhatIsBelowItsLevels() {
        Logger.setup(0, 0, "CricketApp");
        // Only one warn line arrives below, so the first setup's tree was replaced rather than
        // kept beside the new one.
        Logger.setup(Log.WARN, Log.ERROR, "CricketApp");
        ShadowLog.clear();

        // log and info are both below WARN, so both are dropped.
        Logger.log("Home", "debug detail");
        Logger.info("Home", "info detail");
        Logger.warn("Home", "kept once");

        List<LogItem> logs = ShadowLog.getLogs();
        assertEquals(1, logs.size());
        assertLog(logs.get(0), Log.WARN, "Home", "kept once");
    }

    private static void assertLog(LogItem item, int priority, String tag, String message) {
        assertEquals(priority, item.type);
        assertEquals(tag, item.tag);
        assertEquals(message, item.msg);
    }
}
