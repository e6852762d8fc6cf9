/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package au.com.belnebex.ui.view;

public interface RefreshTimer {
}
