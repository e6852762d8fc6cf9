/*
 * Holds the data for one cricket ball, read by a Moshi-generated adapter that maps snake_case JSON
 * keys to the properties.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

/**
 * isBoundary and isWicket are non-null with no default, so the generated adapter rejects a payload
 * that lacks either key. Every other field falls back to null.
 */
@JsonClass(generateAdapter = true)
@Keep
data class CricketBall(
    val innings: Int? = null,
    val over: Int? = null,
    val legalBall: Int? = null,
    val byes: Int? = null,
    val runs: Int? = null,
    val wides: Int? = null,
    @Json(name = "ball") val ballNumber: Int? = null,
    @Json(name = "leg_byes") val legByes: Int? = null,
    @Json(name = "no_ball_runs") val noBallRuns: Int? = null,
    @Json(name = "no_balls") val noBalls: Int? = null,
    @Json(name = "is_boundary") val isBoundary: Boolean,
    @Json(name = "is_wicket") val isWicket: Boolean,
    @Json(name = "total_runs") val totalRuns: Int? = null,
    @Json(name = "wide_runs") val wideRuns: Int? = null
)
