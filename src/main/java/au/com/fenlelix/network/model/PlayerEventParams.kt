/*
 * Pairs an event payload with its target URI and an event interval, serialized by Moshi.
 */
package au.com.fenlelix.network.model

import au.com.fenlelix.network.model.playerevent.PlayerEventPayload
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayerEventParams(
    val eventInterval: Long,
    val uri: String,
    val body: PlayerEventPayload
)
