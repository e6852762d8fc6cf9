package au.com.belnebex.api.controller.media;

import au.com.belnebex.api.model.azure.Video;

import com.google.gson.Gson;

import app.feed.VideoItem;

/**
 * A video as a media item: the gallery screen takes it as JSON; premium videos ask for a signed-in
 * user.
 */
public class MediaContent extends VideoItem {

    public MediaContent(Video video) {
        super(video);
    }

    public String toJson() {
        return new Gson().toJson(getVideo());
    }

    public boolean requiresLogin() {
        return isPremium();
    }
}
