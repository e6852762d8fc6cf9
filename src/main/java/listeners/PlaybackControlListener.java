package listeners;

/** Told when the video player's media controls are shown or hidden. */
public interface PlaybackControlListener {

    void onMediaControlStateChanged(boolean visible);
}
