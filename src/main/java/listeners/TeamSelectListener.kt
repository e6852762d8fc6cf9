package listeners

import au.com.belnebex.cricketv2.model.match.TeamsModel

/**
 * Told when a team row is ticked or unticked; the model's isSelected says which.
 */
interface TeamSelectListener {
    fun onTeamSelected(model: TeamsModel)
}
