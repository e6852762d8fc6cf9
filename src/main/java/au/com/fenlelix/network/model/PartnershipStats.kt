/*
 * Carries contribution, balls faced and runs scored as nullable Ints defaulting to null, with
 * snake_case JSON keys.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PartnershipStats(
    val contribution: Int? = null,
    @Json(name = "balls_faced") val ballsFaced: Int? = null,
    @Json(name = "runs_scored") val runsScored: Int? = null
)
