package au.com.belnebex.util;

import android.view.View;

/**
 * Short view animations.
 */
public final class ViewAnimations {

    private static final long DEFAULT_DURATION_MS = 300;

    private ViewAnimations() {
    }

    /**
     * Shows the view, fading it in from transparent.
     */
    public static void fadeInDefault(View view) {
        if (view == null) {
            return;
        }
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DEFAULT_DURATION_MS).start();
    }
}
