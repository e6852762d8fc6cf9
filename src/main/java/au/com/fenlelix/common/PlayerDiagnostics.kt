/*
 * Groups playback details for one video: its window index, plus codec, size, sample rate and
 * buffer counts per track.
 */
package au.com.fenlelix.common

/**
 * Each field is nullable, but an omitted argument takes the zero or empty default, never null.
 */
data class PlayerDiagnostics(
    val videoId: String? = "",
    val windowIndex: Int? = 0,
    val videoBufferCount: Int? = 0,
    val videoCodec: String? = "",
    val videoHeight: Int? = 0,
    val videoWidth: Int? = 0,
    val audioBufferCount: Int? = 0,
    val audioCodec: String? = "",
    val audioSampleRate: Int? = 0,
    val audioChannelsCount: Int? = 0
)
