package app.anim;

/**
 * The render-time tracker of a LottieComposition; off until setPerformanceTrackingEnabled turns
 * it on.
 */
public class PerformanceTracker {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
