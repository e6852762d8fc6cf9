package com.elviza.android.ads;

import android.util.Log;

/**
 * The SDK's log: every message goes to the Android log under the caller's tag.
 */
public class ChocolateLogger {

    private ChocolateLogger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    static void info(String tag, Throwable t) {
        Log.i(tag, String.valueOf(t), t);
    }
}
