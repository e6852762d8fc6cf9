/*
 * Holds one player's statistic for a team: its type, value, percentage and team colour.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep data class TopPlayerStat(
    val teamId: Int? = null,
    val teamColor: Int,
    val playerName: String? = null,
    val statType: StatType,
    val statValue: Int,
    val statPercentage: Int
)
