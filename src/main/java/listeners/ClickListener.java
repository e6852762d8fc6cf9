package listeners;

import android.view.View;

/**
 * Video taps of the scorecard, commentary and summary lists. Views call playVideo or onPlayAll;
 * holders implement onReplayClick (ball replays) or onVideoClicked (everything else).
 */
public interface ClickListener {

    default void playVideo(String videoId, String info, View view) {
        onReplayClick(videoId, info, view);
    }

    default void onPlayAll(String videoId, String playlistJson, View view) {
        onVideoClicked(videoId, playlistJson, view);
    }

    default void onReplayClick(String videoId, String info, View view) {
        onVideoClicked(videoId, info, view);
    }

    default void onVideoClicked(String videoId, String info, View view) {
    }
}
