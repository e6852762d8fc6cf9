/*
 * Holds one batting partnership from JSON: innings, team, runs, balls and both batsmen, each
 * nullable and null by default, with snake_case keys mapped through @Json.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Partnership(
    val innings: Int? = null,
    val team: Team? = null,
    @Json(name = "runs_scored") val runsScored: Int? = null,
    @Json(name = "balls_faced") val ballsFaced: Int? = null,
    @Json(name = "first_batsman") val firstBatsman: Batsman? = null,
    @Json(name = "second_batsman") val secondBatsman: Batsman? = null
)
