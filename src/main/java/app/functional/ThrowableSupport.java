package app.functional;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The throwable helpers that ThrowableFormatter forwards to.
 */
class ThrowableSupport {
    /** The full stack trace, causes and suppressed throwables included, as printStackTrace writes it. */
    static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Adds suppressed to error's suppressed list; a throwable never suppresses itself. */
    static void addSuppressed(Throwable error, Throwable suppressed) {
        if (error != suppressed) {
            error.addSuppressed(suppressed);
        }
    }
}
