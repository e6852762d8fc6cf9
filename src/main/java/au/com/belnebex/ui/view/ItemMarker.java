package au.com.belnebex.ui.view;

/**
 * Marks the item that a match screen currently shows (MatchDetailActivity.setCurrentView).
 */
public interface ItemMarker {
}
