package au.com.belnebex.ui.listener;

/**
 * The callback a match controller is made with and hands back through getCallback().
 */
public interface MatchCallback {
}
