/*
 * One team's integer totals for goals, marks, disposals, tackles and contested possessions.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class AFLTopPlayerStatsTeamValues(
    val goals: Int,
    val marks: Int,
    val disposals: Int,
    val tackles: Int,
    val contestedPossessions: Int
)
