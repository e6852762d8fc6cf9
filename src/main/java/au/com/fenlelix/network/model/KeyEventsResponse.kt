/*
 * Wraps a list of KeyEvent entries; @Keep shields it from code shrinking.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class KeyEventsResponse(
  val events: List<KeyEvent>
)
