package au.com.belnebex.components.common;

/**
 * Told when video must not show because an outside display is attached, and when it may again.
 */
public interface BlockerCallback {

    void setBlocked(boolean blocked);
}
