/*
 * Holds an optional id, name and list of Batsman entries, all null by default.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class CurrentBatsmen (
    val id: Int? = null,
    val name: String? = null,
    val batsmen: List<Batsman>? = null

)
