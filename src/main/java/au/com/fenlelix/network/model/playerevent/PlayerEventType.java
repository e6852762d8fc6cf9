/*
 * Player event kinds, each paired with a wire string read through getValue.
 */
package au.com.fenlelix.network.model.playerevent;

import androidx.annotation.Keep;

@Keep
public enum PlayerEventType {
    START("str_start"),
    /**
     * BEACON reports as period, and START above reports as str_start.
     */
    BEACON("period"),
    END("end"),
    ERROR("error");

    private final String value;

    PlayerEventType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
