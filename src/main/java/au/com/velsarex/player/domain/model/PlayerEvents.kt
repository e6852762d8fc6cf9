/*
 * Groups two nested enums: the kinds of playback event and the playback states.
 */
package au.com.velsarex.player.domain.model

class PlayerEvents {
    enum class EventType {
        START,
        PROGRESS,
        END,
        ERROR
    }

    enum class PlaybackState {
        PLAYING,
        PAUSE,
        COMPLETE
    }
}
