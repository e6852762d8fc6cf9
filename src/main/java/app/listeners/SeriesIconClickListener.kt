package app.listeners

/** The "Edit teams" / "Follow teams" button of the series hub; the host opens team selection. */
interface SeriesIconClickListener {
    fun onEditTeamsClick() = onSelectTeams()

    fun onSelectTeams()
}
