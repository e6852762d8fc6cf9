/*
 * Holds one football match's statistics as an immutable data class, with value equality and copy
 * support. Possession and territory are kept as separate integer fields for team A and team B, and
 * the other twenty fields each hold a HeadtoHeadMatchStatsItem.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class, so its property names stay as
 * written after minification.
 */
@Keep
data class FootballMatchStats(
    val teamAPossession: Int,
    val teamBPossession: Int,
    val teamATerritory: Int,
    val teamBTerritory: Int,
    val shots: HeadtoHeadMatchStatsItem,
    val shotsOnTarget: HeadtoHeadMatchStatsItem,
    val shotsOffTarget: HeadtoHeadMatchStatsItem,
    val shotsBlocked: HeadtoHeadMatchStatsItem,
    val corners: HeadtoHeadMatchStatsItem,
    val shotAssists: HeadtoHeadMatchStatsItem,
    val passes: HeadtoHeadMatchStatsItem,
    val passAccuracy: HeadtoHeadMatchStatsItem,
    val crosses: HeadtoHeadMatchStatsItem,
    val crossAccuracy: HeadtoHeadMatchStatsItem,
    val ballsIntoBox: HeadtoHeadMatchStatsItem,
    val tackles: HeadtoHeadMatchStatsItem,
    val intercepts: HeadtoHeadMatchStatsItem,
    val shotBlocks: HeadtoHeadMatchStatsItem,
    val clearances: HeadtoHeadMatchStatsItem,
    val saves: HeadtoHeadMatchStatsItem,
    val offsides: HeadtoHeadMatchStatsItem,
    val foulsConceded: HeadtoHeadMatchStatsItem,
    val yellowCards: HeadtoHeadMatchStatsItem,
    val redCards: HeadtoHeadMatchStatsItem,
)
