/*
 * Writes log messages under one fixed tag through a replaceable LogPrinter, which by default is
 * backed by android.util.Log. The constructor asks once which levels are loggable for that tag and
 * stores the lowest one. The log method drops anything below that level, formats the message with
 * its parameters, appends a stack trace when given a throwable, and then passes the text to the
 * printer. The static helpers each call log on the lazily created shared instance at a fixed
 * level.
 */
package app.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.inject.ProviderChecks;

public final class AppLogger {

    @Nullable
    private static AppLogger instance;

    @NonNull
    private final LogPrinter printer;
    private final int minLogLevel;

    @VisibleForTesting
    AppLogger(LogPrinter printer) {
        this.printer = ProviderChecks.checkNotNull(printer);

        // lowest level that is still loggable for the tag
        int level = android.util.Log.ASSERT;
        // Steps down from ASSERT while the printer reports the level as loggable, so level + 1 is
        // the last loggable level found. For example, if only INFO and above are loggable, the
        // loop stops at DEBUG (3) and the minimum becomes INFO (4). If ASSERT itself is not
        // loggable, the minimum lands above ASSERT and every message is dropped.
        while (level >= android.util.Log.VERBOSE && this.printer.isLoggable("AppAuth", level)) {
            level--;
        }
        this.minLogLevel = level + 1;
    }

    /**
     * The method is synchronized so that simultaneous first calls create only one instance. The
     * level check therefore runs once per process, and later changes to the tag's loggable setting
     * go unseen.
     */
    public synchronized static AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger(
                    AppLogger.AndroidLogger.instance
            );
        }
        return instance;
    }

    public void log(int logLvl, Throwable throwable, String msgTemplate, Object... params) {
        // Returns before any formatting work when the level is below the stored minimum.
        if (minLogLevel > logLvl) {
            return;
        }

        // Formats only when at least one parameter is given, so a message containing a literal %
        // and no parameters is printed unchanged.
        if (params != null && params.length >= 1) {
            msgTemplate = String.format(msgTemplate, params);
        }

        String fullMsgTemplate;
        if (throwable != null) {
            fullMsgTemplate = msgTemplate + "\n" + printer.stackTraceToString(throwable);
        } else {
            fullMsgTemplate = msgTemplate;
        }

        this.printer.println(logLvl, "AppAuth", fullMsgTemplate);
    }

    public static void debug(String msg, Object... params) {
        getInstance().log(android.util.Log.DEBUG, null, msg, params);
    }

    public static void debugWithThrowable(Throwable throwable, String msg, Object... params) {
        getInstance().log(android.util.Log.DEBUG, throwable, msg, params);
    }

    public static void error(String msg, Object... params) {
        getInstance().log(android.util.Log.ERROR, null, msg, params);
    }

    public static void info(String msg, Object... params) {
        getInstance().log(android.util.Log.INFO, null, msg, params);
    }

    public static void warn(String msg, Object... params) {
        getInstance().log(android.util.Log.WARN, null, msg, params);
    }

    @VisibleForTesting
    public interface LogPrinter {
        void println(int priority, String tag, String message);

        String stackTraceToString(Throwable throwable);

        boolean isLoggable(String tag, int level);
    }

    private final static class AndroidLogger implements LogPrinter {

        private static final AndroidLogger instance = new AndroidLogger();

        @Override
        public void println(int priority, String tag, String msg) {
            android.util.Log.println(priority, tag, msg);
        }

        @Override
        public String stackTraceToString(Throwable throwable) {
            return android.util.Log.getStackTraceString(throwable);
        }

        @Override
        public boolean isLoggable(String tag, int level) {
            return android.util.Log.isLoggable(tag, level);
        }
    }
}
