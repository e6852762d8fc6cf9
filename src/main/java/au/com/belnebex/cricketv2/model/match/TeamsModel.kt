/*
 * Holds either a text label or a Team, plus a section flag and an integer selection state that
 * starts at 0.
 */
package au.com.belnebex.cricketv2.model.match

import au.com.belnebex.api.model.azure.Team

class TeamsModel(
        var mAlphabets: String,
        var mSection: Boolean)
{
    /**
     * Leaves mAlphabets empty and stores the given Team after the primary constructor runs.
     */
    constructor(
            mTeam: Team?,
            mSection: Boolean) : this("", mSection) {
        this.mTeam = mTeam
    }

    var mTeam: Team? = null // API data model
    var isSelected: Int = 0
}
