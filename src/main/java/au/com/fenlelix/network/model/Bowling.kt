/*
 * Holds a bowler's wickets, overs, maidens and runs conceded as read from JSON; each may be null
 * and defaults to null.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class Bowling(
  val wickets: Int? = null,
  val overs: Float? = null,
  val maidens: Int? = null,
  @Json(name = "runs_conceded") val runsConceded: Int? = null
)
