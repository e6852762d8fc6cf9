/*
 * Holds one match's statistics. Possession and territory are plain integers for teams A and B, and
 * every other statistic is a HeadtoHeadMatchStatsItem. No property is nullable or has a default,
 * so each value must be supplied when the object is built. Equality, copy and toString cover all
 * properties.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class LeagueMatchStats(
    val teamAPossession: Int,
    val teamBPossession: Int,
    val teamATerritory: Int,
    val teamBTerritory: Int,
    val penalties: HeadtoHeadMatchStatsItem,
    val penaltiesConceded: HeadtoHeadMatchStatsItem,
    val runs: HeadtoHeadMatchStatsItem,
    val runMeters: HeadtoHeadMatchStatsItem,
    val offloads: HeadtoHeadMatchStatsItem,
    val linebreaks: HeadtoHeadMatchStatsItem,
    val completionRate: HeadtoHeadMatchStatsItem,
    val tackles: HeadtoHeadMatchStatsItem,
    val missedTackles: HeadtoHeadMatchStatsItem,
    val errors: HeadtoHeadMatchStatsItem,
    val kicks: HeadtoHeadMatchStatsItem,
    val kickMetres: HeadtoHeadMatchStatsItem,
    val fortyTwenty: HeadtoHeadMatchStatsItem,
    val forcedDropOuts: HeadtoHeadMatchStatsItem,
    val lineOutWins: HeadtoHeadMatchStatsItem,
    val scrumsWon: HeadtoHeadMatchStatsItem,
    val handlingErrors: HeadtoHeadMatchStatsItem,
    val yellowCards: HeadtoHeadMatchStatsItem,
    val redCards: HeadtoHeadMatchStatsItem
)
