/*
 * Holds the score for one period: the period, an extra-time flag and two teams, all nullable and
 * null by default, mapped from snake_case JSON keys.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class PeriodScore(
    val period: Period? = null,
    @Json(name = "extra_time") val extraTime: Boolean? = null,
    @Json(name = "team_A") val teamA: Team? = null,
    @Json(name = "team_B") val teamB: Team? = null
)
