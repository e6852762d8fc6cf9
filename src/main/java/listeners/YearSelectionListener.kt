package listeners

/** Told the year that the user picked in a year strip. */
interface YearSelectionListener {
    fun onYearSelected(calendarSelected: String?)
}
