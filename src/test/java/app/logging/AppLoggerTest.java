/*
 * Runs AppLogger against a RecordingPrinter, whose isLoggable answers from a fixed list of levels
 * and which collects each line as "priority tag message". Each printed line carries the tag
 * AppAuth. A message is formatted only when arguments are given, and the printer's trace text is
 * appended for a throwable. The loggable levels count as a run from ASSERT downward that stops at
 * the first level not allowed.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AppLoggerTest {

    /** Records what is printed; only the given levels are loggable. */
    private static final class RecordingPrinter implements AppLogger.LogPrinter {
        final List<Integer> loggable;
        final List<String> printed = new ArrayList<>();

        RecordingPrinter(Integer... loggable) {
            this.loggable = Arrays.asList(loggable);
        }

        @Override
        public void println(int priority, String tag, String message) {
            // Joins priority, tag and message with spaces, so each assert compares a single string
            // per line.
            printed.add(priority + " " + tag + " " + message);
        }

        @Override
        public String stackTraceToString(Throwable throwable) {
            // Returns a short fixed text built from the message, so the expected output can be
            // written out exactly.
            return "trace of " + throwable.getMessage();
        }

        @Override
        public boolean isLoggable(String tag, int level) {
            return loggable.contains(level);
        }
    }

    @Test
    public void levelsBelowTheFirstGapInLoggableLevelsAreDropped() {
        // DEBUG is not loggable, so VERBOSE is never reached although it is loggable.
        RecordingPrinter printer = new RecordingPrinter(Log.ASSERT, Log.ERROR, Log.WARN, Log.INFO, Log.VERBOSE);
        AppLogger logger = new AppLogger(printer);

        logger.log(Log.VERBOSE, null, "verbose");
        logger.log(Log.DEBUG, null, "debug");
        logger.log(Log.INFO, null, "info");

        // Only INFO is printed: DEBUG is not loggable, and VERBOSE lies below that gap.
        assertEquals(Arrays.asList(Log.INFO + " AppAuth info"), printer.printed);
    }

    @Test
    public void messagesAreFormattedOnlyWithParametersAndCarryTheTrace() {
        RecordingPrinter printer = new RecordingPrinter(Log.ASSERT, Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG, Log.VERBOSE);
        AppLogger logger = new AppLogger(printer);

        // With no arguments the message is printed as given, so "% d" here is never read as a
        // format specifier.
        logger.log(Log.WARN, null, "100% done");
        logger.log(Log.WARN, null, "%d of %d", 2, 5);
        // The throwable's trace text follows the formatted message after a newline.
        logger.log(Log.ERROR, new RuntimeException("boom"), "failed %s", "login");

        assertEquals(Arrays.asList(
                Log.WARN + " AppAuth 100% done",
                Log.WARN + " AppAuth 2 of 5",
                Log.ERROR + " AppAuth failed login\ntrace of boom"), printer.printed);
    }

    @Test
    public void nothingIsPrintedWhenNoLevelIsLoggable() {
        RecordingPrinter printer = new RecordingPrinter();
        // An empty loggable list stops the run at ASSERT itself, so not even ASSERT is printed.
        new AppLogger(printer).log(Log.ASSERT, null, "assert");
        assertTrue(printer.printed.isEmpty());
    }
}
