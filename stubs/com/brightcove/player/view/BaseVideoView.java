// Stand-in for the Brightcove Player SDK (not served by any registry): the video view's base. A video renderer is not rebuilt:
// this view keeps the play list, play state and position, and reports each change as the
// player's events, without drawing video.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.brightcove.player.analytics.Analytics;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseVideoView extends FrameLayout {
    private final EventEmitter eventEmitter = new EventEmitter(getContext());
    private final Analytics analytics = new Analytics();
    private final List<Video> list = new ArrayList<>();
    private boolean playing;
    private int position;

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public List<Video> getList() {
        return list;
    }

    public void add(Video video) {
        list.add(video);
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", video);
        eventEmitter.emit(EventType.DID_SET_VIDEO, properties);
    }

    public void clear() {
        list.clear();
        position = 0;
    }

    public void start() {
        playing = true;
        eventEmitter.emit(EventType.DID_PLAY);
    }

    public void pause() {
        playing = false;
        eventEmitter.emit(EventType.DID_PAUSE);
    }

    public void stopPlayback() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int msec) {
        position = msec;
        Map<String, Object> properties = new HashMap<>();
        properties.put("seekPosition", msec);
        eventEmitter.emit(EventType.DID_SEEK_TO, properties);
    }

    public void seekToLive() {
        seekTo(getDuration());
    }

    public int getDuration() {
        // Returns the duration stored in the first listed video's properties, or 0 when the list
        // is empty or the value is not a number; the SDK's view reports the loaded media's
        // duration instead.
        return list.isEmpty() ? 0 : list.get(0).getDuration();
    }

    /**
     * The controller is ignored here, while the SDK's view attaches it to show playback controls.
     */
    public void setMediaController(MediaController controller) {
    }
}
