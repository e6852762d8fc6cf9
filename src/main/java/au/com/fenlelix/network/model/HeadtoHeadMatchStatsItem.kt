/*
 * Pairs each team's score text with an integer percentage.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class HeadtoHeadMatchStatsItem(
    val teamAScore: String,
    val teamBScore: String,
    val teamAPercentage: Int,
    val teamBPercentage: Int
)
