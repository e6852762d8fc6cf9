/*
 * Groups KeyEvent lists by team, A or B, and by kind: tries, conversions, penalty goals and field
 * goals.
 */
package au.com.fenlelix.network.model

import serialization.JsonModel

/**
 * Each list defaults to empty, so a no-argument instance holds no events rather than nulls.
 */
@JsonModel
data class LeagueKeyEventsBreakdown(
    var teamATries: List<KeyEvent> = emptyList(),
    var teamAConversions: List<KeyEvent> = emptyList(),
    var teamAPenaltyGoals: List<KeyEvent> = emptyList(),
    var teamAFieldGoals: List<KeyEvent> = emptyList(),
    var teamBTries: List<KeyEvent> = emptyList(),
    var teamBConversions: List<KeyEvent> = emptyList(),
    var teamBPenaltyGoals: List<KeyEvent> = emptyList(),
    var teamBFieldGoals: List<KeyEvent> = emptyList()
)
