package listeners;

/**
 * A tab of a pager that hears whether it is the one the user sees.
 */
public interface VisibilityListener {

    void onVisibilityChanged(boolean isVisibleToUser);
}
