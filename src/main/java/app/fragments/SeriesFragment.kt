/*
 * Shows a vertical list of competitions beside a horizontal strip of years, with filter chips for
 * teams, gender and format that are stored in preferences. Building the view wires up the year
 * strip, the LiveData observers, the list adapter and the scroll listener, then reloadFilters asks
 * for the current year. Every request goes through fetchSeries, which turns the saved filter into
 * query strings and calls the activity-scoped SeriesViewModel with the same list the adapter
 * displays. The observer callbacks clear the loading flags and redraw the list. Filter changes
 * from FilterActivity or from chip close icons are saved first and then replayed through
 * reloadFilters.
 */
package app.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.AnalyticsTracker
import app.prefs.AppPreferences
import app.ui.adapters.SeriesAdapter
import app.ui.adapters.YearAdapter
import app.viewmodel.SeriesViewModel
import app.viewmodel.ViewModelFactory2
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.CurrentCompetitions
import au.com.belnebex.api.model.azure.CurrentCompetitionsResponse
import au.com.belnebex.social.FilterTeams
import au.com.belnebex.social.FollowedTeam
import au.com.belnebex.ui.FilterActivity
import au.com.belnebex.util.AdConfig
import au.com.belnebex.util.DateHelper
import au.com.belnebex.util.PreCachingLayoutManager
import au.com.belnebex.ui.helper.ViewFinder
import com.google.android.gms.ads.AdSize
import com.google.android.material.chip.Chip
import listeners.YearSelectionListener
import java.util.ArrayList
import java.util.Calendar

/**
 * Result code whose handler replaces only the followed teams, from a list extra under "TeamsData".
 */
private const val FILTER_TEAMS_REQUEST = 122
/**
 * Request code used by openFilters; its result replaces the whole FilterTeams object.
 */
private const val FILTERS_UPDATE = 121

class SeriesFragment : BaseListFragment(), YearSelectionListener {
    private lateinit var mMatchView: View
    /**
     * The same instance is given to SeriesAdapter and to every refreshCompetitions call, and the
     * observers only call notifyDataSetChanged, so the adapter and the request share this list.
     */
    private lateinit var currentCompetitionDetails: ArrayList<CurrentCompetitions>
    private lateinit var filterTeams: FilterTeams
    private lateinit var mEmptyView: View
    private lateinit var adBuilder: AdConfig.Builder

    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mSeriesAdapter: SeriesAdapter
    private lateinit var mCalendarYearAdapter: YearAdapter
    /**
     * Set true when a request starts and cleared by the LiveData callbacks; while it is true,
     * fetchSeries and onYearSelected start no new request.
     */
    private var isLoading = false
    private lateinit var seriesRecyclerView: RecyclerView
    private lateinit var calendarRecyclerView: RecyclerView
    private lateinit var refreshView: LinearLayout
    private var chipGroup: ViewFinder? = null
    /**
     * Scoped to the activity, so its fields outlive this fragment's view; resetViewModel clears
     * them before the first fetch.
     */
    private val viewModel: SeriesViewModel by lazy {
        ViewModelProviders.of(requireActivity(), ViewModelFactory2()).get(SeriesViewModel::class.java)
    }

    private var currentCompetitionsResponse = CurrentCompetitionsResponse()
    /**
     * Starts true and turns false once the list reaches a scroll state above 1 (settling after a
     * fling); reaching the top fetches with direction 2 only after that.
     */
    private var canLoadMore = true
    /**
     * Followed team ids joined by commas, for example ids 5 and 9 give "5,9"; it is rebuilt before
     * every request.
     */
    private var followedTeamIds: String = ""
    private var years = ArrayList<Int>()

    /**
     * Inclusive range, so a start of Y-10 and an end of Y+2 gives 13 entries; a start after the
     * end leaves the list empty.
     */
    private fun populateYears(startYear: Int, endYear: Int) {
        val years = ArrayList<Int>()
        for (year in startYear..endYear) {
            years.add(year)
        }
        this.years = years
    }

    /**
     * Logs a screen view each time the content view is built.
     */
    override fun onCreateContentView(
            inflater: LayoutInflater?,
            savedInstanceState: Bundle?
    ): View {
        if (inflater != null) {
            initViews(inflater)
        }
        AnalyticsTracker.logScreenView(context, "series", "app/matches/all-series")
        return mMatchView
    }

    /**
     * Order matters: filterTeams and currentCompetitionDetails must exist before setupCalendar,
     * because its onYearSelected call already runs fetchSeries. mCalendarYearAdapter must exist
     * before reloadFilters selects a year again. By then isLoading is normally true, so the second
     * selection only moves the year strip.
     */
    private fun initViews(inflater: LayoutInflater) {
        mMatchView = inflater.inflate(R.layout.fragment_series, null)
        refreshView = mMatchView.findViewById(R.id.refresh_view)
        seriesRecyclerView = mMatchView.findViewById(R.id.all_matches_recycler_view)
        calendarRecyclerView = mMatchView.findViewById(R.id.recyclerCalendar)
        mSwipeRefreshLayout = mMatchView.findViewById(R.id.swipe_refresh)
        filterTeams = AppPreferences.getInstance(activity).matchesFilter
        setupAds()
        // Clears the activity-scoped view model so that results kept from an earlier view are not
        // mixed into this list.
        resetViewModel()
        mEmptyView = mMatchView.findViewById(R.id.view_no_data)
        chipGroup = ViewFinder(mMatchView)
        currentCompetitionDetails = ArrayList()
        setupCalendar()
        observeViewModel()
        setupRecyclerView()
        setupScrollListener()
        reloadFilters()
    }

    private fun reloadFilters() {
        // Appends "id," for each team and then drops the last character to remove the trailing
        // comma.
        followedTeamIds = if (!filterTeams.followedTeams.isNullOrEmpty()) {
            var ids = ""
            for (team in filterTeams.followedTeams) {
                ids += "${team.id},"
            }
            ids.substring(0, ids.length - 1)
        } else {
            ""
        }

        // Reselects the current year, then forces isLoading true. Every fetch is held back until
        // an observer callback clears the flag, including scroll fetches and year taps.
        onYearSelected(DateHelper.formatYear(Calendar.getInstance()?.time))
        setLoading(true)
        isLoading = true
        updateChips()
    }

    private fun resetViewModel() {
        viewModel.competitionList = ArrayList<CurrentCompetitions>()
        viewModel.firstCompetitionYear = ""
        viewModel.lastCompetitionYear = ""
        viewModel.firstIndex = 0
        viewModel.lastIndex = 0
    }

    /**
     * The year range comes from the saved dateStart and dateEnd. A value of 0 means unset and
     * falls back to ten years back and two years ahead of the current year.
     */
    private fun setupCalendar() {
        val calendarFrom = Calendar.getInstance()
        val yearStart = AppPreferences.getInstance(requireContext()).dateStart
        if (yearStart != 0) {
            calendarFrom.set(Calendar.YEAR, yearStart)
        } else {
            calendarFrom.add(Calendar.YEAR, -10)
        }
        val calendarTo = Calendar.getInstance()
        val yearEnd = AppPreferences.getInstance(requireContext()).dateEnd
        if (yearEnd != 0) {
            calendarTo.set(Calendar.YEAR, yearEnd)
        } else {
            calendarTo.add(Calendar.YEAR, 2)
        }
        populateYears(calendarFrom.get(Calendar.YEAR), calendarTo.get(Calendar.YEAR))
        val calendar = Calendar.getInstance()
        // Snaps the horizontal year strip so that a fling stops on a whole item.
        val snapHelper: SnapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(calendarRecyclerView)
        // The fragment is passed as the YearSelectionListener, so taps on the strip come back
        // through onYearSelected.
        mCalendarYearAdapter = YearAdapter(this.years, this, requireActivity())
        calendarRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        calendarRecyclerView.adapter = mCalendarYearAdapter
        onYearSelected(DateHelper.formatYear(calendar?.time))
    }

    private fun setupAds() {
        adBuilder = AdConfig.Builder()
        adBuilder
                .size(AdSize.MEDIUM_RECTANGLE)
                .format(AdConfig.AdFormat.MEDIUM_RECTANGLE)
                .screen(AdConfig.AdScreen.MATCHES)
    }

    /**
     * Pages the list by edge. When the bottom can scroll no further, it fetches with direction 1.
     * At the top it fetches with direction 2 once canLoadMore is false. No request starts while
     * isLoading is true.
     */
    private fun setupScrollListener() {
        seriesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(seriesRecyclerView, newState)
                if (!isLoading) {
                    if (!recyclerView.canScrollVertically(1)) {
                        fetchSeries(1, "")
                    } else if (!recyclerView.canScrollVertically(-1)) {
                        if (!canLoadMore) {
                            fetchSeries(2, "")
                        }
                    }
                }
                // Scroll state 2 is settling; any fling marks canLoadMore false for later top-edge
                // checks.
                if (newState > 1) {
                    canLoadMore = false
                }
            }

            // Keeps the year strip in step with the list by highlighting the competitionYear of
            // the first visible row. On an empty list the position is -1 and the lookup throws;
            // the catch also absorbs any non-numeric year.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    val firstVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val firstVisibleYear = currentCompetitionDetails[firstVisiblePosition].competitionYear.toInt()
                    val calFirstVisible = Calendar.getInstance()
                    calFirstVisible[Calendar.YEAR] = firstVisibleYear
                    mCalendarYearAdapter.setSelectedYear(firstVisibleYear)
                    scrollCalendarToYear(firstVisibleYear)
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Builds the chip row from filterTeams. Two or three followed teams each get their own chip.
     * Exactly one team, or more than three, share the first chip, with the team name or "Multiple
     * Teams" as its text. Gender and format chips follow, and each close icon saves the reduced
     * filter and calls reloadFilters.
     */
    private fun updateChips() {
        val filterTeam = chipGroup?.find(R.id.chip_teams)?.setVisible(true)!!.get(Chip::class.java) as Chip
        val noFilterTeam = getString(R.string.txt_filter_all_teams)
        // Sizes 0, 2 and 3 take this branch; sizes 1 and 4 or more take the else branch below.
        if (filterTeams.followedTeams.size != 1 && (filterTeams.followedTeams.size <= 3)) {
            if (filterTeams.followedTeams.size > 0) {
                // Because the size is at most 3 here, index 0, 1 and 2 map to chip_teams,
                // chip_teams_two and chip_teams_three.
                filterTeams.followedTeams.forEachIndexed() { index, it ->
                    var chipTeam: Chip

                    if ((index == 0)) {
                        chipTeam = chipGroup?.find(R.id.chip_teams)?.setVisible(true)!!.get(Chip::class.java) as Chip
                        chipGroup?.find(R.id.chip_teams_two)?.setVisible(true)
                        chipGroup?.find(R.id.chip_teams_three)?.setVisible(true)
                    } else if ((index == 1)) {
                        chipTeam = chipGroup?.find(R.id.chip_teams_two)?.setVisible(true)!!.get(Chip::class.java) as Chip
                        chipGroup?.find(R.id.chip_teams_three)?.setVisible(true)
                    } else {
                        chipTeam = chipGroup?.find(R.id.chip_teams_three)?.setVisible(true)!!.get(Chip::class.java) as Chip
                    }
                    if ((it !== null) && (it.id.isNotEmpty())) {
                        chipTeam.text = it.name
                        chipTeam.visibility = View.VISIBLE
                        chipGroup?.find(R.id.filter_group)?.setVisible(false)

                        // Removes the team at the index captured when this chip was bound.
                        // reloadFilters then calls updateChips again, which rebinds every listener
                        // with the new indices.
                        chipTeam.setOnCloseIconClickListener {
                            chipTeam.visibility = View.GONE
                            chipGroup?.find(R.id.filter_group)?.setVisible(false)
                            filterTeams.followedTeams.removeAt(index)
                            AppPreferences.getInstance(activity)
                                    .saveMatchesFilter(filterTeams)
                            reloadFilters()
                        }
                    }
                }
            } else {
                chipGroup?.find(R.id.chip_teams_two)?.setVisible(true)
                chipGroup?.find(R.id.chip_teams_three)?.setVisible(true)
            }


        } else {
            // Only reached with exactly one team or more than three, so index 0 exists.
            val team = filterTeams.followedTeams[0]
            if ((team !== null) && team.id.isNotEmpty()) {
                if (filterTeams.followedTeams.size > 1) {
                    filterTeam.text = "Multiple Teams"
                } else {
                    filterTeam.text = team.name
                }

                chipGroup?.find(R.id.chip_teams)?.setVisible(false)
                chipGroup?.find(R.id.chip_teams_two)?.setVisible(true)
                chipGroup?.find(R.id.chip_teams_three)?.setVisible(true)

                chipGroup?.find(R.id.filter_group)?.setVisible(false)
                // Closing this combined chip clears every followed team at once, not just one.
                filterTeam.setOnCloseIconClickListener {

                    chipGroup?.find(R.id.chip_teams)?.setVisible(true)
                    chipGroup?.find(R.id.filter_group)?.setVisible(true)
                    filterTeams.followedTeams = ArrayList()
                    AppPreferences.getInstance(activity)
                            .saveMatchesFilter(filterTeams)
                    reloadFilters()
                }
            }
        }
        // The empty string means no gender filter; "male" and "female" are shown as "Men" and
        // "Women".
        val filterGender = chipGroup?.find(R.id.chip_gender)?.setVisible(true)!!.get(Chip::class.java) as Chip
        if (filterTeams.gender != "") {
            if (filterTeams.gender == "male") {
                filterGender.text = "Men"
            }
            if (filterTeams.gender == "female") {
                filterGender.text = "Women"
            }

            chipGroup?.find(R.id.chip_gender)?.setVisible(false)
            chipGroup?.find(R.id.filter_group)?.setVisible(false)
            filterGender.setOnCloseIconClickListener {
                chipGroup?.find(R.id.chip_gender)?.setVisible(true)
                chipGroup?.find(R.id.filter_group)?.setVisible(true)
                filterTeams.gender = ""

                AppPreferences.getInstance(activity)
                        .saveMatchesFilter(filterTeams)
                reloadFilters()
            }
        }
        // Format 0 means no filter; codes 1 to 3 get the labels below and map to "Test", "ODI" and
        // "T20" in fetchSeries.
        val filterFormat = chipGroup?.find(R.id.chip_format)?.setVisible(true)!!.get(Chip::class.java) as Chip
        if (filterTeams.format != 0) {

            chipGroup?.find(R.id.chip_format)?.setVisible(false)
            chipGroup?.find(R.id.filter_group)?.setVisible(false)

            if (filterTeams.format == 1) {
                filterFormat.text = "Test/Multi-Day"
            }
            if (filterTeams.format == 2) {
                filterFormat.text = "One Day"
            }
            if (filterTeams.format == 3) {
                filterFormat.text = "T20"
            }
            filterFormat.setOnCloseIconClickListener {
                chipGroup?.find(R.id.chip_format)?.setVisible(true)
                chipGroup?.find(R.id.filter_group)?.setVisible(true)
                filterTeams.format = 0
                AppPreferences.getInstance(activity)
                        .saveMatchesFilter(filterTeams)
                reloadFilters()
            }
        }
    }

    /**
     * The LiveData observers are bound to viewLifecycleOwner, so they detach when this view is
     * destroyed. Each callback clears the spinners and the empty state in its own way.
     */
    private fun observeViewModel() {
        calendarRecyclerView

        viewModel.competitionsLiveData.observe(viewLifecycleOwner, Observer {
            onCompetitionsLoaded(it)
        })

        viewModel.competitionListLiveData.observe(viewLifecycleOwner, Observer {
            onSeriesLoaded(it)
        })

        viewModel.newCountLiveData.observe(viewLifecycleOwner, Observer {
            onScrollIndexChanged(it)
        })

        viewModel.toggleLiveData.observe(viewLifecycleOwner, Observer {
            onLoadingChanged(it)
        })

        viewModel.loadingState.observe(viewLifecycleOwner, Observer {
            onErrorLoaded(it)
        })

        // A pull to refresh fetches with direction 2 and no year.
        mSwipeRefreshLayout.setOnRefreshListener {
            onSwipeRefresh()
        }
    }

    private fun setupRecyclerView() {
        mSeriesAdapter = SeriesAdapter(currentCompetitionDetails, activity)
        // The list is vertical; onScrolled casts this manager to LinearLayoutManager.
        seriesRecyclerView.layoutManager = PreCachingLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        seriesRecyclerView.adapter?.setHasStableIds(true)
        seriesRecyclerView.adapter = mSeriesAdapter
    }

    /**
     * Passes the current filter to FilterActivity; the edited filter comes back in
     * onActivityResult under FILTERS_UPDATE.
     */
    private fun openFilters() {
        navigator.logScreenName(activity, "/matches/all-matches/filters", "/matches/all-matches/filters")
        if (fragmentManager != null) {
            startActivityForResult(
                    FilterActivity.createIntent(
                            requireContext(),
                            filterTeams
                    ),
                    FILTERS_UPDATE
            )
        }
    }

    /**
     * calendarSelected must be a numeric year string; a null value fails at the !! check. The year
     * goes through Calendar and DateHelper.formatYear before it is highlighted and scrolled to. A
     * fetch with direction 0 for that year starts only when no request is running.
     */
    override fun onYearSelected(calendarSelected: String?) {
        val calSelected: Calendar = Calendar.getInstance()
        calSelected[Calendar.YEAR] = calendarSelected!!.toInt()
        val selectedYear = DateHelper.formatYear(calSelected.time)
        mCalendarYearAdapter.setSelectedYear(selectedYear!!.toInt())
        scrollCalendarToYear(selectedYear.toInt())
        if (!isLoading) {
            fetchSeries(0, selectedYear)
        }
    }

    /**
     * Scrolls so that the year sits third from the left. For example, index 10 scrolls to position
     * 8. Indexes 0 and 1, or a year missing from the list (index -1), scroll to position 0.
     */
    fun scrollCalendarToYear(year: Int) {
        val year = this.years.indexOf(year)
        val position = when {
            year < 2 -> 0
            else -> year - 2
        }
        (calendarRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    /**
     * After clearing the loading state, this starts another fetch with direction 2 at once.
     */
    private fun onCompetitionsLoaded(response: ArrayList<CurrentCompetitions>) {
        isLoading = false
        mSwipeRefreshLayout.isRefreshing = false
        refreshView.visibility = View.GONE
        setLoading(false)
        updateEmptyState()
        fetchSeries(2, "")
    }

    /**
     * Resets the loading and refresh indicators whatever the value of the flag is.
     */
    private fun onErrorLoaded(error: Boolean) {
        isLoading = false
        updateEmptyState()
        setLoading(false)
        refreshView.visibility = View.GONE
        mSwipeRefreshLayout.isRefreshing = false
    }

    /**
     * After redrawing, this jumps to the last row of the shared list.
     */
    private fun onSeriesLoaded(series: ArrayList<CurrentCompetitions>) {
        isLoading = false
        mSwipeRefreshLayout.isRefreshing = false
        refreshView.visibility = View.GONE
        setLoading(false)
        updateEmptyState()
        mSeriesAdapter.notifyDataSetChanged()
        (seriesRecyclerView.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(currentCompetitionDetails.size - 1, 0)
    }

    /**
     * Jumps to the row index reported by the view model; isLoading is cleared only after the
     * scroll.
     */
    private fun onScrollIndexChanged(index: Int) {
        refreshView.visibility = View.GONE
        mSwipeRefreshLayout.isRefreshing = false
        updateEmptyState()
        setLoading(false)
        mSeriesAdapter.notifyDataSetChanged()
        (seriesRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        isLoading = false
    }

    /**
     * Only a true value resets the loading state; false is ignored.
     */
    private fun onLoadingChanged(toggled: Boolean) {
        if (toggled) {
            updateEmptyState()
            isLoading = false
            setLoading(false)
            refreshView.visibility = View.GONE

            mSwipeRefreshLayout.isRefreshing = false
        }
    }

    private fun onSwipeRefresh() {
        fetchSeries(2, "")
    }

    /**
     * Direction and year are passed straight to the view model: 0 with a year for a year
     * selection, 1 at the bottom edge, and 2 with an empty year for a top-edge scroll, a refresh
     * or a finished load.
     */
    private fun fetchSeries(pageDirection: Int, selectedYear: String) {
        mSwipeRefreshLayout.isRefreshing = true

        // The gender filter is sent as a yes/no value: "female" becomes "Yes", "male" becomes
        // "No", and anything else sends an empty string.
        val filterGender: String = when (filterTeams.gender) {
            "female" -> "Yes"
            "male" -> "No"
            else -> ""
        }

        if (!filterTeams.followedTeams.isNullOrEmpty()) {
            var ids = ""
            for (team in filterTeams.followedTeams) {
                ids += "${team.id},"
            }
            followedTeamIds = ids.substring(0, ids.length - 1)
        } else {
            followedTeamIds = ""
        }

        // Format codes 1, 2 and 3 become "Test", "ODI" and "T20"; 0 or any other code sends an
        // empty string.
        var format = ""
        if (filterTeams.format != 0) {
            if (filterTeams.format == 1) {
                format = "Test"
            } else if (filterTeams.format == 2) {
                format = "ODI"
            } else if (filterTeams.format == 3) {
                format = "T20"
            }
        }

        // The guard is checked after the spinner is switched on, and isLoading is set before the
        // call so that a re-entrant fetch is held back.
        if (!isLoading) {
            isLoading = true
            viewModel.refreshCompetitions(
                    currentCompetitionDetails,
                    selectedYear,
                    pageDirection,
                    followedTeamIds,
                    filterGender,
                    format)
        }
    }

    /**
     * Acts only on RESULT_OK. Both branches read a serializable "TeamsData" extra with a non-null
     * cast, save it to preferences and then call reloadFilters, so the chips and the list reflect
     * the new filter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                FILTERS_UPDATE -> {
                    filterTeams = intent?.extras?.getSerializable("TeamsData") as FilterTeams
                    AppPreferences.getInstance(activity).saveMatchesFilter(filterTeams)
                    reloadFilters()
                }
                FILTER_TEAMS_REQUEST -> {
                    filterTeams.followedTeams = intent?.extras?.getSerializable("TeamsData") as ArrayList<FollowedTeam>
                    AppPreferences.getInstance(activity).saveMatchesFilter(filterTeams)
                    reloadFilters()
                }
            }
        }
    }

    /**
     * The filter menu item is handled in onOptionsItemSelected, which opens FilterActivity.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_video_filter, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.filter) {
            openFilters()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shows the empty view only when the shared list has no entries; it is called by every
     * observer callback.
     */
    private fun updateEmptyState() {
        if (currentCompetitionDetails.size == 0) {
            seriesRecyclerView.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            seriesRecyclerView.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }

    /**
     * Loading happens through fetchSeries and the view model observers, not through this hook.
     */
    override fun loadData(context: Context) {}

    companion object
}
