package listeners;

/**
 * Player state changes of VideoPlayerView. The view calls onPlayerStateChanged and
 * onPlayerStateInfo; listeners implement those or onStateChanged and onStateChangedWithDetail.
 */
public interface VideoStateListener {

    default void onPlayerStateChanged(int state) {
        onStateChanged(state);
    }

    default void onPlayerStateInfo(int state, String detail) {
        onStateChangedWithDetail(state, detail);
    }

    default void onStateChanged(int state) {
    }

    default void onStateChangedWithDetail(int state, String stateDetail) {
    }
}
