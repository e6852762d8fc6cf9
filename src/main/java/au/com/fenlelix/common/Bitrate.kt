package au.com.fenlelix.common

/**
 * Caps on the video bitrate, in bits per second, that track selection may choose.
 */
enum class Bitrate(val value: Int) {
    /** No cap: adaptive selection may take any track. */
    AUTO(Int.MAX_VALUE),
    /** Read where no player constraints exist; it caps nothing. */
    TEMP(Int.MAX_VALUE),
    /** What Android's software H.264 decoder keeps up with. */
    SW_CODEC_MAX_BITRATE(2_000_000)
}
