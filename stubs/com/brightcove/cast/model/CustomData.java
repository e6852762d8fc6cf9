// Stand-in for the Brightcove cast plugin (not served by any registry).
package com.brightcove.cast.model;

import com.brightcove.player.model.Video;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The custom data that a cast sends to the receiver with a video.
 */
public interface CustomData {

    JSONObject getCustomData(Video video) throws JSONException;
}
