/*
 * Holds one playable asset read from JSON; only the two stream fields may be null or absent, and
 * all other fields are required.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayData(
        val assetId: String,
        val assetTitle: String,
        val categoryId: String,
        val assetType: String,
        val isLive: Boolean,
        val recommendedStream: PlayStream?,
        var alternativeStreams: List<PlayStream>?,
        val playerEventRequest: PlayerEventParams
)
