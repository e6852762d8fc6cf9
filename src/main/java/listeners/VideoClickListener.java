package listeners;

import android.view.View;

import app.feed.MediaItem2;

/**
 * Told which video card the user tapped. Cards call onVideoClick; holders implement onVideoClick,
 * onVideoClicked or onItemClick.
 */
public interface VideoClickListener extends MediaClickListener {

    default void onVideoClick(MediaItem2 item, View view) {
        onVideoClicked(item, view);
    }

    default void onVideoClicked(MediaItem2 item, View view) {
        onItemClick(item, view);
    }

    default void onItemClick(MediaItem2 item, View view) {
    }
}
