// Stand-in for the Brightcove Player SDK (not served by any registry): argument checks.
package com.brightcove.player.util;

public final class Objects {
    private Objects() {
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
