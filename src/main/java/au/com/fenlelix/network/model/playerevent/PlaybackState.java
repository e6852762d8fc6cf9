/*
 * Playback states, each carrying the string reported for it, returned by getValue.
 */
package au.com.fenlelix.network.model.playerevent;

import androidx.annotation.Keep;

@Keep
public enum PlaybackState {
    PLAYING("playing"),
    PAUSE("pause"),
    /**
     * END reports the string stop, not end.
     */
    END("stop");

    private final String value;

    PlaybackState(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
