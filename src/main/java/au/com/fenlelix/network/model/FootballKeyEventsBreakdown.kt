/*
 * Holds goal and card key events split by team A and B, with each list starting empty, not null.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class FootballKeyEventsBreakdown(
    var teamAGoals: List<KeyEvent> = emptyList(),
    var teamBGoals: List<KeyEvent> = emptyList(),
    var teamACards: List<KeyEvent> = emptyList(),
    var teamBCards: List<KeyEvent> = emptyList()
)
