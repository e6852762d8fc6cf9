/*
 * Holds one Video, stored and returned by reference as given, and null until set.
 */
package au.com.belnebex.cricketv2.model.player;

import au.com.belnebex.api.model.azure.Video;

public final class VideoTagResponse {
    private Video video;

    public final Video getVideo() {
        return this.video;
    }

    public final void setVideo(Video video) {
        this.video = video;
    }
}
