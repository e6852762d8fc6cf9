/*
 * Thin static wrappers that forward meta-state checks and the Ctrl query straight to KeyEvent
 * methods available from Honeycomb onward. The annotations mark the class for that API level or
 * later, so callers must check the device version before using it.
 */
package org.lucasr.twowayview.util;

import android.annotation.TargetApi;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.view.KeyEvent;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@RequiresApi(Build.VERSION_CODES.HONEYCOMB)
class KeyEventCompatHoneycomb {
    public static int normalizeMetaState(int metaState) {
        return KeyEvent.normalizeMetaState(metaState);
    }

    public static boolean metaStateHasModifiers(int metaState, int modifiers) {
        return KeyEvent.metaStateHasModifiers(metaState, modifiers);
    }

    public static boolean metaStateHasNoModifiers(int metaState) {
        return KeyEvent.metaStateHasNoModifiers(metaState);
    }

    public static boolean isCtrlPressed(KeyEvent event) {
        return event.isCtrlPressed();
    }
}
