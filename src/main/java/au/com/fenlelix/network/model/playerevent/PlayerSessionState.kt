package au.com.fenlelix.network.model.playerevent

import androidx.annotation.Keep

/**
 * Pairs a viewing session identifier with the KickReason reported for it.
 */
@Keep
class PlayerSessionState(
  val viewingSessionIdentifier: String,
  val kickReason: KickReason
)
