/*
 * Holds a play result read from JSON: optional session ids, configuration, streams, metadata and a
 * string-keyed map, plus a required player event payload.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.playerevent.PlayerEventPayload
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class PlayResultApiModel(
    val session: String?,
    val sessionId: String?,
    val configurations: Configurations?,
    val streams: List<PlayStream>?,
    val metadata: PlayMetaData?,
    val youbora: Map<String, Any>?,
    val playerEventRequest: PlayerEventPayload
)
