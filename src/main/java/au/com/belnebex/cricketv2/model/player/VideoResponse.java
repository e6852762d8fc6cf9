/*
 * Holds a list of Video or subtype items; the getter returns the same list through an unchecked
 * cast, without copying.
 */
package au.com.belnebex.cricketv2.model.player;

import au.com.belnebex.api.model.azure.Video;

import java.util.List;

public final class VideoResponse {
    private List<? extends Video> videos;

    public final List<Video> getVideos() {
        return (List<Video>) this.videos;
    }

    public final void setVideos(List<? extends Video> videos) {
        this.videos = videos;
    }
}
