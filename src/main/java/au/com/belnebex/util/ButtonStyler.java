package au.com.belnebex.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Gives the connect screens' buttons the theme's colour.
 */
public final class ButtonStyler {

    private ButtonStyler() {
    }

    /** Tints the view's background with the colour, keeping its shape. */
    public static void applyColor(Context context, View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }
}
