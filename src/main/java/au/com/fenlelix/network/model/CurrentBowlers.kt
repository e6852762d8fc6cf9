/*
 * Holds an optional id, name and list of Bowler entries, all null by default.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class CurrentBowlers (
    val id: Int? = null,
    val name: String? = null,
    val bowlers: List<Bowler>? = null

)
