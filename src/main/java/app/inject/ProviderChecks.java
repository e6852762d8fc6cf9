/*
 * Static null checks for provider code. The checkNotNull variants throw NullPointerException
 * through Objects.requireNonNull and return the argument so they can be used inline. checkSet
 * instead throws IllegalStateException naming the class.
 */
package app.inject;

import java.util.Objects;

public final class ProviderChecks {

    public static <T> void checkSet(T instance, Class<T> clazz) {
        if (instance == null) {
            throw new IllegalStateException(
                    clazz.getCanonicalName() + " must be set");
        }
    }

    public static <T> T checkNotNull(T t) {
        return Objects.requireNonNull(t);
    }

    public static <T> T checkNotNullWithMessage(T t, String message) {
        return Objects.requireNonNull(t, message);
    }

    public static <T> T checkProvidesResult(T result) {
        return Objects.requireNonNull(result,
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
