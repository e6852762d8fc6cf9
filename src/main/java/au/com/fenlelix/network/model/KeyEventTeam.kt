/*
 * Holds one optional team id, null when absent; Moshi uses KeyEventTeamJsonAdapter.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class KeyEventTeam(
  val id: Int? = null
)
