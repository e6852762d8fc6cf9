/*
 * Holds seven required, non-nullable integer totals, from tackles to tackle busts, with data-class
 * equality and copy.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class LeagueTopPlayerStatsTeamValues(
    val tackles: Int,
    val runs: Int,
    val runMetres: Int,
    val kickMetres: Int,
    val lineBreaks: Int,
    val passes: Int,
    val tackleBusts: Int
)
