package app.listeners

/** Asked to show all matches of a followed team; the host opens its main matches tab. */
interface ViewAllMatchesListener {
    fun onViewAllMatches() = openMainTab()

    fun openMainTab()
}
