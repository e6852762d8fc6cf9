/*
 * Holds one bowler from the JSON: an id, names, a nested Bowling record and an is_bowling flag
 * that, unlike the others, has no default.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class Bowler(
  val id: Int? = null,
  val bowling: Bowling? = null,
  @Json(name = "full_name") val fullName: String? = null,
  @Json(name = "short_name") val shortName: String? = null,
  // No default value: always passed explicitly
  @Json(name = "is_bowling") val isBowling: Boolean?
)
