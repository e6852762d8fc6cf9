/*
 * Media-route button that keeps its place in the layout but becomes fully transparent and
 * unclickable whenever the MediaRouter has no route other than the default one matching its
 * selector. Each constructor fetches the shared MediaRouter except in the layout editor, and
 * setEnabled re-runs the visibility check.
 */
package androidx.mediarouter.app;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaRouter;

public final class CustomMediaRouteButton extends MediaRouteButton {

    /**
     * Stays null in edit mode, and refreshVisibility then treats the button as having routes and
     * leaves it to the base class.
     */
    private MediaRouter mediaRouter;

    public CustomMediaRouteButton(@NonNull Context context) {
        super(context);
        if (!isInEditMode()) {
            mediaRouter = MediaRouter.getInstance(getContext());
        }
    }

    @Override
    protected void refreshVisibility() {
        // Hide the button without removing it from the layout when no route is available
        boolean isEmpty = mediaRouter != null && !mediaRouter.isRouteAvailable(getRouteSelector(), MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE);

        if (isEmpty) {
            setAlpha(0);
            setClickable(false);
        } else {
            setAlpha(1);
            setClickable(true);
            super.refreshVisibility();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refreshVisibility();
    }

    public CustomMediaRouteButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            mediaRouter = MediaRouter.getInstance(getContext());
        }
    }

    public CustomMediaRouteButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            mediaRouter = MediaRouter.getInstance(getContext());
        }
    }
}
