/*
 * Passes stack-trace formatting and suppressed-exception attachment on to the statics of
 * ThrowableSupport, which it also extends. It holds no state of its own.
 */
package app.functional;

/**
 * Static throwable helpers delegating to {@link ThrowableSupport}.
 */
public final class ThrowableFormatter extends ThrowableSupport {
    public static String stackTraceToString(Throwable throwable) {
        return ThrowableSupport.stackTraceToString(throwable);
    }

    public static void addSuppressed(Throwable error, Throwable suppressed) {
        ThrowableSupport.addSuppressed(error, suppressed);
    }
}
