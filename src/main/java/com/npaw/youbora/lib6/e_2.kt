package com.npaw.youbora.lib6

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Provides a fast and easy way to log different levels of events in a centralized way.
 *
 * Messages are tagged 'Youbora' and, by default, only the ERROR level is printed.
 */
open class e_2 {

    /**
     * Interface for handling log messages.
     */
    interface c_2 {
        /**
         * Called when a log message needs to be handled.
         * @param message The message to be logged
         * @param logLevel The [b] level of the log message.
         */
        fun a(message: String, logLevel: b)
    }

    /**
     * Helper enum to represent different defined log levels
     *
     * @param level The numeric value of the level.
     */
    enum class b private constructor(val level: Int) {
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
        fun isAtLeast(lev: b): Boolean {
            // Example: WARNING.isAtLeast(DEBUG) is true because 2 <= 4.
            return lev.level <= this.level
        }
    }

    companion object a_2 {
        /**
         * Null and empty both mean no listeners.
         */
        private var a: MutableList<c_2>? = null

        private var b_3: String = "Youbora"

        /**
         * With the default ERROR, only ERROR messages reach the console.
         */
        private var c: b = b.ERROR

        /**
         * Logs an exception to the current logger.
         *
         * The stack trace is dropped only when logging is silenced and there are no listeners.
         * @param exception The exception to be logged.
         */
        fun c(exception: Exception) {
            // Only SILENT exceeds ERROR, so the trace is skipped only when silenced with no
            // listeners; a null list counts as -1.
            if (c.level > b.ERROR.level && (a?.size ?: -1) <= 0) {
                return
            }

            val sw = StringWriter()
            exception.printStackTrace(PrintWriter(sw))

            // Exceptions are always logged at ERROR, so the full trace prints under the default
            // level.
            f(b.ERROR, sw.toString())
        }

        /**
         * Generic method for dispatching text and its log [b] level to the ADB console and any listeners.
         *
         * @param logLevel The [b] level of the log message.
         * @param message The log message.
         */
        fun f(logLevel: b, message: String) {
            // Dispatch listeners
            a?.forEach { listener ->
                listener.a(message, logLevel)
            }

            // Listeners above received the message regardless of level; if one throws, this
            // console step never runs.
            if (c.level <= logLevel.level) {
                // SILENT messages fall to else and never print.
                when (logLevel) {
                    b.ERROR -> Log.e(b_3, message)
                    b.WARNING -> Log.w(b_3, message)
                    b.NOTICE -> Log.i(b_3, message)
                    b.DEBUG -> Log.d(b_3, message)
                    b.VERBOSE -> Log.v(b_3, message)
                    else -> {
                    } // Ignore
                }
            }
        }

        /**
         * Returns the current log level.
         */
        fun b(): b = c

        /**
         * Logs a message at DEBUG level.
         *
         * @param message The message to log.
         */
        fun a(message: String) {
            f(b.DEBUG, message)
        }

        /**
         * Logs a message at ERROR level.
         *
         * @param message The message to log.
         */
        fun d(message: String) {
            f(b.ERROR, message)
        }

        /**
         * Logs a message at NOTICE level.
         *
         * @param message The message to log.
         */
        fun e(message: String) {
            f(b.NOTICE, message)
        }

        /**
         * Logs a message at VERBOSE level.
         *
         * @param message The message to log.
         */
        fun g(message: String) {
            f(b.VERBOSE, message)
        }

        /**
         * Logs a message at WARNING level.
         *
         * @param message The message to log.
         */
        fun h(message: String) {
            f(b.WARNING, message)
        }
    }
}
