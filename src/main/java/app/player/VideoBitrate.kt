package app.player

/**
 * Caps on the video bitrate that a player selects, in bits per second.
 */
enum class VideoBitrate(val value: Int) {
    /**
     * What the device's software H.264 decoder is given when the hardware one fails: 720p.
     */
    SW_CODEC_MAX_BITRATE(2_000_000)
}
