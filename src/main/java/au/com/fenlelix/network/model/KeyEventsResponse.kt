package au.com.fenlelix.network.model

import annotations.Keep

@Keep
data class KeyEventsResponse(
  val events: List<KeyEvent>
)
