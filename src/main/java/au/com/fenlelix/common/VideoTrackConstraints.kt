/*
 * Mutable limits for choosing a video track: the highest allowed bitrate and width.
 */
package au.com.fenlelix.common

class VideoTrackConstraints(
    var maxBitrate: Bitrate = Bitrate.AUTO,
    var maxWidth: Int = -1
)
