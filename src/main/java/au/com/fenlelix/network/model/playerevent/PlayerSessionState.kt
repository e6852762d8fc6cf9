/*
 * Moshi model pairing a viewing session identifier with its kick reason.
 */
package au.com.fenlelix.network.model.playerevent

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class PlayerSessionState(
  val viewingSessionIdentifier: String,
  val kickReason: KickReason
)
