/*
 * Pairs a team name with a selected flag; callers must always supply isSelected.
 */
package au.com.belnebex.cricketv2.model.social

data class FavTeam(
        var name: String = "",
        var isSelected: Boolean
)
