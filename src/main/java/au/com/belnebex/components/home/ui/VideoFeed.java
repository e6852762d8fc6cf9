/*
 * Supplies two lists of videos to their consumers: the live ones and the recent ones.
 */
package au.com.belnebex.components.home.ui;

import au.com.belnebex.api.model.azure.Video;

import java.util.List;

public interface VideoFeed {

    List<Video> getLiveVideos();

    List<Video> getRecentVideos();

}
