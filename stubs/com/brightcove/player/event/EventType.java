// Stand-in for the Brightcove Player SDK (not served by any registry): the names of the player's events.
package com.brightcove.player.event;

public final class EventType {
    public static final String BUFFERING_COMPLETED = "bufferingCompleted";
    public static final String BUFFERING_STARTED = "bufferingStarted";
    public static final String COMPLETED = "completed";
    public static final String DID_PAUSE = "didPause";
    public static final String DID_PLAY = "didPlay";
    public static final String DID_SEEK_TO = "didSeekTo";
    public static final String DID_SET_VIDEO = "didSetVideo";
    public static final String ENTER_FULL_SCREEN = "enterFullScreen";
    public static final String EXIT_FULL_SCREEN = "exitFullScreen";
    public static final String PROGRESS = "progress";

    private EventType() {
    }
}
