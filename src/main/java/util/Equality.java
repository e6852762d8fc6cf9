package util;

import java.util.Arrays;
import java.util.Objects;

/**
 * Null-safe equality and hashing that compare arrays by their contents.
 */
public final class Equality {
    private Equality() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }

    public static int hashOf(Object... values) {
        return Arrays.deepHashCode(values);
    }
}
