package listeners;

/**
 * Told of the floating video player's events (eventId, with its data); listeners pick the events
 * they need.
 */
public interface PlayerListener {

    default void onPlayerEvent(int eventId, String data) {
    }
}
