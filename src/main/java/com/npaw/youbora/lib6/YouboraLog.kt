package com.npaw.youbora.lib6

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Provides a fast and easy way to log different levels of events in a centralized way.
 *
 * Messages are tagged 'Youbora' and, by default, only the ERROR level is printed.
 */
open class YouboraLog {

    /**
     * Interface for handling log messages.
     */
    interface YouboraLogger {
        /**
         * Called when a log message needs to be handled.
         * @param message The message to be logged
         * @param logLevel The [Level] level of the log message.
         */
        fun logYouboraMessage(message: String, logLevel: Level)
    }

    /**
     * Helper enum to represent different defined log levels
     *
     * @param level The numeric value of the level.
     */
    enum class Level private constructor(val level: Int) {
        /**
         * Higher numbers are more severe; SILENT sits above every real level.
         */
        SILENT(6),
        ERROR(5),
        WARNING(4),
        NOTICE(3),
        DEBUG(2),
        VERBOSE(1);

        // Helper function to match lower or equal levels. Returns true if lev has the same or less
        // level than the current object.
        fun isAtLeast(lev: Level): Boolean {
            // Example: WARNING.isAtLeast(DEBUG) is true because 2 <= 4.
            return lev.level <= this.level
        }
    }

    companion object {
        /**
         * Null and empty both mean no listeners.
         */
        private var loggers: MutableList<YouboraLogger>? = null

        private var tag: String = "Youbora"

        /**
         * With the default ERROR, only ERROR messages reach the console.
         */
        private var debugLevel: Level = Level.ERROR

        /**
         * Logs an exception to the current logger.
         *
         * The stack trace is dropped only when logging is silenced and there are no listeners.
         * @param exception The exception to be logged.
         */
        fun error(exception: Exception) {
            // Only SILENT exceeds ERROR, so the trace is skipped only when silenced with no
            // listeners; a null list counts as -1.
            if (debugLevel.level > Level.ERROR.level && (loggers?.size ?: -1) <= 0) {
                return
            }

            val sw = StringWriter()
            exception.printStackTrace(PrintWriter(sw))

            // Exceptions are always logged at ERROR, so the full trace prints under the default
            // level.
            reportLogMessage(Level.ERROR, sw.toString())
        }

        /**
         * Generic method for dispatching text and its log [Level] level to the ADB console and any listeners.
         *
         * @param logLevel The [Level] level of the log message.
         * @param message The log message.
         */
        fun reportLogMessage(logLevel: Level, message: String) {
            // Dispatch listeners
            loggers?.forEach { listener ->
                listener.logYouboraMessage(message, logLevel)
            }

            // Listeners above received the message regardless of level; if one throws, this
            // console step never runs.
            if (debugLevel.level <= logLevel.level) {
                // SILENT messages fall to else and never print.
                when (logLevel) {
                    Level.ERROR -> Log.e(tag, message)
                    Level.WARNING -> Log.w(tag, message)
                    Level.NOTICE -> Log.i(tag, message)
                    Level.DEBUG -> Log.d(tag, message)
                    Level.VERBOSE -> Log.v(tag, message)
                    else -> {
                    } // Ignore
                }
            }
        }

        /**
         * Returns the current log level.
         */
        fun debugLevel(): Level = debugLevel

        /**
         * Logs a message at DEBUG level.
         *
         * @param message The message to log.
         */
        fun debug(message: String) {
            reportLogMessage(Level.DEBUG, message)
        }

        /**
         * Logs a message at ERROR level.
         *
         * @param message The message to log.
         */
        fun error(message: String) {
            reportLogMessage(Level.ERROR, message)
        }

        /**
         * Logs a message at NOTICE level.
         *
         * @param message The message to log.
         */
        fun notice(message: String) {
            reportLogMessage(Level.NOTICE, message)
        }

        /**
         * Logs a message at VERBOSE level.
         *
         * @param message The message to log.
         */
        fun verbose(message: String) {
            reportLogMessage(Level.VERBOSE, message)
        }

        /**
         * Logs a message at WARNING level.
         *
         * @param message The message to log.
         */
        fun warn(message: String) {
            reportLogMessage(Level.WARNING, message)
        }
    }
}
