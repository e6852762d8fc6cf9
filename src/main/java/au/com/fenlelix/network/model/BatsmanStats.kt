/*
 * Holds a batsman's scoring figures parsed from JSON, with snake_case keys mapped to camelCase
 * properties; every field is nullable and defaults to null.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class BatsmanStats(
  val sixes: Int? = null,
  val fours: Int? = null,
  val minutes: Int? = null,
  @Json(name = "runs_scored") val runsScored: Int? = null,
  @Json(name = "balls_faced") val ballsFaced: Int? = null,
  @Json(name = "strike_rate") val strikeRate: Float? = null
)
