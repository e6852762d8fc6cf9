/*
 * Groups four integer team values in one immutable, shrink-kept data class.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class FootballTopPlayerStatsTeamValues(
    val shots: Int,
    val mostShots: Int,
    val mostPasses: Int,
    val mostTackles: Int,
)
