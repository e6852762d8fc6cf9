package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import app.core.AnalyticsTracker2;
import app.feed.MediaItem2;
import listeners.VideoStateListener;

/**
 * The player view of the phone video screen: set up from a VideoConfig in one call. Its events
 * travel on the app's bus: ItemEvent when a play list item is chosen, LoadingEvent while an ad
 * loads.
 */
public class BrcVideoView extends VideoPlayerView {

    private String title;

    public BrcVideoView(Context context) {
        super(context);
    }

    public BrcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the thumbnail and starts the video, telling the listener of its states.
     */
    public void setup(VideoConfig config, VideoStateListener listener) {
        title = config.title;
        setThumbnail(config.thumbnailUrl);
        setOnVideoStateChangeListener(listener);
        setVideo(config.videoId, config.live, true, 0);
    }

    /**
     * Records a player action, such as "close", for a video of the given type ("VOD" or "Live").
     */
    public void trackEvent(String action, String type) {
        AnalyticsTracker2.getInstance().trackEvent("Video " + type, action, title != null ? title : getVideoId());
    }

    /**
     * A play list item the user chose, for the player to load.
     */
    public static class ItemEvent {
        public final MediaItem2 payload;

        public ItemEvent(MediaItem2 payload) {
            this.payload = payload;
        }
    }

    /**
     * Whether an ad is loading in the player.
     */
    public static class LoadingEvent {
        public final boolean loading;

        public LoadingEvent(boolean loading) {
            this.loading = loading;
        }
    }

    /**
     * What to play: built with create() and chained setters.
     */
    public static class VideoConfig {
        private String videoId;
        private boolean ballReplay;
        private String thumbnailUrl;
        private boolean live;
        private String title;
        private String duration;

        public static VideoConfig create() {
            return new VideoConfig();
        }

        public VideoConfig setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public VideoConfig setBallReplay(boolean ballReplay) {
            this.ballReplay = ballReplay;
            return this;
        }

        public VideoConfig setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public VideoConfig setLive(boolean live) {
            this.live = live;
            return this;
        }

        public VideoConfig setTitle(String title) {
            this.title = title;
            return this;
        }

        public VideoConfig setDuration(String duration) {
            this.duration = duration;
            return this;
        }
    }
}
