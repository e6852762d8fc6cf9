/*
 * Stores user profile fields plus favourite and followed team lists, both starting empty.
 */
package au.com.belnebex.cricketv2.model.social

import au.com.belnebex.social.FollowedTeam

data class UserProfileInfo(
        var sub: String = "",
        var email: String = "",
        var firstname: String = "",
        var lastname: String = "",
        var favteam: ArrayList<FavTeam> = ArrayList(),
        var followedteam: ArrayList<FollowedTeam> = ArrayList()
) {
        /**
         * Joins with one space, so an empty first or last name leaves a stray leading or trailing
         * space.
         */
        fun getFullName(): String {
                return firstname + " " + lastname
        }
}
