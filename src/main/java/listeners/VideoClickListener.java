package listeners;

import android.view.View;

import app.feed.MediaItem2;

/** Told which video card the user tapped. */
public interface VideoClickListener extends MediaClickListener {

    void onVideoClick(MediaItem2 item, View view);
}
