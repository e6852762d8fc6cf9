package au.com.fenlelix.network.model

import au.com.fenlelix.network.services.PlayService
import com.squareup.moshi.JsonClass

/**
 * The PlayStream Object class.
 *
 * Data structure that holds a single playable stream and its [manifest].
 */
@JsonClass(generateAdapter = true)
data class PlayStream(
    val id: String,
    val bitrate: Int,
    val mediaFormat: String,
    val manifest: PlayManifest,
    var provider: String
) {

    /**
     * This is a case-sensitive lookup, unlike the isContent checks and matchesCDN, which ignore
     * case.
     */
    val matchesMediaFormat: Boolean
        get() = PlayService.COMPANION.getSUPPORTED_CONTENT_TYPES().contains(mediaFormat)

    /**
     * Validate if this stream has HLS FMP4 manifest.
     */
    fun isContentHlsFmp4() = "hls-fmp4".equals(mediaFormat, true)

    /**
     * Validate if this stream has HLS TS manifest.
     */
    fun isContentHlsTs() = "hls-ts".equals(mediaFormat, true)

    /**
     * Validate if this stream has SSAI HLS FMP4 manifest.
     */
    fun isContentSsaiFmp4() = "ssai-hls-fmp4".equals(mediaFormat, true)

    /**
     * Validate if this stream has SSAI HLS TS manifest.
     */
    fun isContentSsaiTs() = "ssai-hls-ts".equals(mediaFormat, true)

    /**
     * Validates if the current stream has a given CDN
     */
    fun matchesCDN(cdn: String) = provider.equals(cdn, true)
}
