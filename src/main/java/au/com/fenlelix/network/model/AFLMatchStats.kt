package au.com.fenlelix.network.model

import androidx.annotation.Keep

// Holds the afl match team stats
@Keep
data class AFLMatchStats(
    val kicks: HeadtoHeadMatchStatsItem,
    val handballs: HeadtoHeadMatchStatsItem,
    val disposals: HeadtoHeadMatchStatsItem,
    val disposalEfficiency: HeadtoHeadMatchStatsItem,
    val contestedPossessions: HeadtoHeadMatchStatsItem,
    val marks: HeadtoHeadMatchStatsItem,
    val contestedMarks: HeadtoHeadMatchStatsItem,
    val insideFifties: HeadtoHeadMatchStatsItem,
    val marksInsideFifty: HeadtoHeadMatchStatsItem,
    val tackles: HeadtoHeadMatchStatsItem,
    val clearances: HeadtoHeadMatchStatsItem,
    val hitOuts: HeadtoHeadMatchStatsItem,
    val freeKicks: HeadtoHeadMatchStatsItem
)
