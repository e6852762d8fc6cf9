/*
 * Holds a match's name, which stays null until it is assigned.
 */
package au.com.belnebex.cricketv2.model.match

data class Match(
        var name: String? = null
)
