/*
 * Shows cricket fixtures in a vertical list kept in step with a horizontal date strip, with team,
 * gender and format filters shown as removable chips. The fragment holds the `matches` list that
 * FixtureListAdapter displays, and MatchViewModel results arrive through LiveData observers that
 * append, prepend, replace or refresh entries in that list and then notify the adapter. Picking a
 * date asks the view model for a scroll position, which scrollToMonth applies, while scrolling the
 * list moves the strip's selection back to the first visible fixture's date. Reaching either end
 * of the list, pulling to refresh and a timer running between onResume and onStop all request
 * fixtures using the current filter. onCreateContentView fixes the setup order: views, filter and
 * calendar first, then the ad config, observers, adapter and listeners.
 */
package app.matches

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calendar.HorizontalCalendarListener
import app.core.AnalyticsTracker
import app.core.AnalyticsTracker2
import app.core.PushTags
import app.fixture.MatchCard
import app.fragments.BaseListFragment
import app.listeners.MatchClickListener
import app.prefs.AppPreferences
import au.com.belnebex.ui.helper.ViewFinder
import app.ui.adapters.FixtureListAdapter
import app.viewmodel.MatchViewModel
import app.viewmodel.ViewModelFactory2
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.CompetationDates
import au.com.belnebex.api.model.azure.FormattedMatchResponse
import au.com.belnebex.horizontalcalendar.HorizontalCalendar
import au.com.belnebex.horizontalcalendar.HorizontalCalendarView
import au.com.belnebex.social.FilterTeams
import au.com.belnebex.social.FollowedTeam
import au.com.belnebex.ui.FilterActivity
import au.com.belnebex.ui.MatchDetailActivity
import au.com.belnebex.ui.TourDetailActivity
import au.com.belnebex.util.AdConfig
import au.com.belnebex.util.AppUtils
import au.com.belnebex.util.DateHelper
import au.com.belnebex.util.DatePickerFragment
import au.com.belnebex.util.PreCachingLayoutManager
import com.google.android.gms.ads.AdSize
import com.google.android.material.chip.Chip
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Acts as the date picker's callback through onDateSet and as the adapter's click handler through
 * onItemClick, which receives the tapped view and its MatchCard.
 */
class MatchesFragment : BaseListFragment(), DatePickerDialog.OnDateSetListener, MatchClickListener {

    /**
     * Created on first access with ViewModelFactory2 and scoped to this fragment, so every
     * getViewModel call after observeViewModel reuses the same MatchViewModel and its LiveData.
     */
    private val viewModelLazy by lazy {
        ViewModelProviders.of(this, ViewModelFactory2()).get(MatchViewModel::class.java)

    }

    /**
     * Passed to FixtureListAdapter at construction and never reassigned, so every response handler
     * edits it in place (clear, add, remove) and then notifies the adapter; scroll and calendar
     * code also read its startDate strings.
     */
    private val matches: ArrayList<FormattedMatchResponse> = ArrayList()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Comma-joined ids of the followed teams, rebuilt by refreshMatches and empty when none are
     * followed; every view model request sends it as the team filter.
     */
    var teamIds: String = ""
        private set
    /**
     * Set to false when the list reaches a settling scroll state, and back to true by date picks,
     * the home button and replacing responses; older fixtures are loaded at the top of the list
     * only while it is false.
     */
    private var canLoadMore: Boolean = true
    /**
     * Set when the scroll listener starts a load and by refreshMatches; it keeps the scroll
     * listener from starting another request until a response, clear or error handler resets it.
     */
    private var isLoading: Boolean = false
    /**
     * True while the list holds fixtures around one chosen date (response code 4 or the view
     * model's loading LiveData); while set, reaching the bottom of the list loads nothing.
     */
    private var dateFilterActive: Boolean = false
    private var isScrolling: Boolean = false
    /**
     * Lets only the first prepend response select today on the strip; later prepends jump past the
     * new rows instead.
     */
    private var calendarInitialized: Boolean = false
    /**
     * Found by the same id as mSwipeRefreshLayout, so both refer to one view; only this nullable
     * reference receives the refresh listener.
     */
    private var matchSwipeRefresh: SwipeRefreshLayout? = null
    private lateinit var mMatchView: View
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mEmptyView: View
    private lateinit var refreshView: LinearLayout
    private lateinit var mCalendarHome: ImageView
    private lateinit var mMonthYear: TextView
    private lateinit var mCalendarCard: ImageView
    private lateinit var horizontalCalendar: HorizontalCalendar
    private lateinit var filterTeams: FilterTeams
    private lateinit var mAdUnitBuilder: AdConfig.Builder
    private lateinit var mFormattedAdapter: FixtureListAdapter
    /**
     * Today by default; each date selection on the strip overwrites it with the first loaded
     * fixture's date.
     */
    private lateinit var selectedDate: Calendar
    private var chipGroupHelper: ViewFinder? = null

    // Refreshes the loaded fixtures every 30 seconds while the fragment is visible.
    private val refreshRunnable = object : Runnable {
        override fun run() {
            // The runnable reposts itself whether or not it refreshed, so the loop keeps running
            // until onStop removes it.
            if (!matches.isEmpty() && isVisible) refreshMatchesTick()
            handler.postDelayed(this, 30000)
        }
    }

    private fun getViewModel() = viewModelLazy


    companion object {

    }


    /**
     * Subscribes to every MatchViewModel stream with the view lifecycle as owner, so updates stop
     * with the view, then starts the first load. The list reaches the screen by several routes:
     * dates responses rebuild it, the match list refreshes it in place and updated indices rebind
     * single rows.
     */
    private fun observeViewModel() {

        getViewModel()
                .loadingState
                .observe(viewLifecycleOwner) { value ->
                    onNetworkError(value)
                }
        getViewModel()
                .getRefreshingLiveData()!!
                .observe(viewLifecycleOwner) { value ->
                    onLoadingChanged(value)
                }
        getViewModel()
                .getHasMoreLiveData()!!
                .observe(viewLifecycleOwner) { value ->
                    onMatchesCleared(value)
                }
        getViewModel()
                .getUpdatedIndices()!!
                .observe(viewLifecycleOwner) { value ->
                    notifyChangedItems(value)
                }
        getViewModel()
                .getPositionLiveData()!!
                .observe(viewLifecycleOwner) { value ->
                    scrollToMonth(value)
                }

        getViewModel()
                .getLoadingLiveData()!!
                .observe(viewLifecycleOwner) { value ->
                    onDateFilterChanged(value)
                }
        getViewModel()
                .getMatchList()!!
                .observe(viewLifecycleOwner) { values ->
                    onMatchesUpdated(values)
                }
        getViewModel()
                .getCompetitionDatesLiveData()
                .observe(viewLifecycleOwner) { value ->
                    handleDatesUpdate(value)
                }


        // Needs initViews to have run, since it reads filterTeams, the calendar and the chip
        // views.
        refreshMatches()

    }


    /**
     * Created once in initViews and reused by scrollToMonth and smoothScrollToDate, which set
     * targetPosition before each start.
     */
    lateinit var smoothScroller: RecyclerView.SmoothScroller
    /**
     * Slower smooth scroller that brings its target to the top edge of the list.
     */
    class MatchScroller(context: Context?) : LinearSmoothScroller(context) {

        override fun getVerticalSnapPreference(): Int = LinearSmoothScroller.SNAP_TO_START

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // LinearSmoothScroller's default is 25 ms per inch, so 50 divided by the density makes
            // each pixel take twice as long; at 480 dpi that is about 0.104 ms per pixel.
            return 50f / displayMetrics.densityDpi
        }
    }

    /**
     * Applies the position produced by the view model after a date selection. The value is a match
     * index; it is turned into an adapter position and, if that lands on a carousel row, moved one
     * row further. A null value only clears the loading indicator.
     */
    private fun scrollToMonth(integer: Int?) {
        setLoading(false)
        if (integer != null) {
            var index = mFormattedAdapter.toItemPosition(integer)
            val current = (mRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            if (mFormattedAdapter.isCarouselPosition(index)) {
                index++
            }
            // A positive offset means the target is above the first visible row, a negative one
            // means it is below.
            val offset = current - index
            // Near targets animate directly; for far ones the list first jumps to the neighbouring
            // row and animates the last step. For example, first visible 40 and target 10 give
            // offset 30, so it jumps to 11 and smooth-scrolls to 10; an offset of 2 or -2
            // smooth-scrolls the whole way.
            when {
                offset < 3 && offset > -3 -> {
                    smoothScroller.targetPosition = index
                    (mRecyclerView.layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)

                }
                offset > 0 -> {
                    (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index + 1, 0)
                    smoothScroller.targetPosition = index
                    (mRecyclerView.layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
                }
                offset < 0 -> {
                    (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index - 1, 0)
                    smoothScroller.targetPosition = index
                    (mRecyclerView.layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
                }
            }
            mFormattedAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Accepts only a list of the same, non-zero length as the current one and copies it over the
     * existing rows; a list of any other length leaves the screen unchanged, as the list is
     * rebuilt only by handleDatesUpdate and onMatchesCleared.
     */
    private fun onMatchesUpdated(values: List<FormattedMatchResponse>) {

        if (matches.size == values.size && matches.size != 0) {
            matches.clear()
            matches.addAll(values)
            mFormattedAdapter.notifyDataSetChanged()
        }
    }




    /**
     * Merges a dates response according to its UPDATE_RESPONSE code; codes 1, 2 and 4 each have a
     * branch, and any other value replaces the list, shows it from the top and calls fetchMatches.
     * Every code first hides both the pull-to-refresh spinner and the footer loading row.
     */
    private fun handleDatesUpdate(datesResponse: CompetationDates) {

        mSwipeRefreshLayout.isRefreshing = false
        refreshView.visibility = View.GONE
        if (datesResponse.UPDATE_RESPONSE == 1) {
            // Fixtures appended below the current list

            setLoading(false)
            isLoading = false
            // An append into an empty list does nothing, and the prepend branch below behaves the
            // same, so the first rows must come from code 4 or the fallback branch.
            if (matches.isNotEmpty()) {
                // When the old last row and the first new fixture share a startDate, the old row
                // is dropped so that date appears once.
                if (matches.last().startDate == datesResponse.compDateFixtures.first().startDate) {
                    matches.removeAt(matches.size - 1)
                }
                matches.addAll(datesResponse.compDateFixtures)
                mFormattedAdapter.notifyDataSetChanged()
                // After appending, getFixturesAsync is called with the merged list and teamIds.
                requestMatches()
            }


        } else if (datesResponse.UPDATE_RESPONSE == 2) {
            // Fixtures prepended above the current list
            setLoading(false)
            isLoading = false
            if (matches.isNotEmpty()) {

                // Reversing, appending and reversing back puts the new fixtures on top in reverse
                // response order. With matches [A, B, C] and fixtures [X, Y] where X shares A's
                // startDate: reversed [C, B, A], A dropped, [C, B, X, Y] after the append, [Y, X,
                // B, C] at the end.
                val reversed = matches.reversed()
                while (matches.isNotEmpty())
                    matches.removeAt(matches.size - 1)
                matches.addAll(reversed)
                if (matches.last().startDate == datesResponse.compDateFixtures.first().startDate) {
                    matches.removeAt(matches.size - 1)
                }
                matches.addAll(datesResponse.compDateFixtures)
                val hold = matches.reversed()
                while (matches.isNotEmpty())
                    matches.removeAt(matches.size - 1)
                matches.addAll(hold)
                mFormattedAdapter.notifyDataSetChanged()
                // The first prepend selects today on the strip; later ones jump past the prepended
                // rows.
                if (!calendarInitialized) {
                    calendarInitialized = true
                    horizontalCalendar.selectDate(Calendar.getInstance(), true)
                } else {
                    // Posted so the jump runs after the RecyclerView has handled the dataset
                    // change.
                    mRecyclerView.post {
                        scrollToDateOffset(datesResponse)
                    }
                }

            }
        } else if (datesResponse.UPDATE_RESPONSE == 4) {
            // Fixtures around a selected date replace the list
            setLoading(false)
            isLoading = false
            canLoadMore = true
            matches.clear()
            matches.addAll(datesResponse.compDateFixtures)
            // Marks the list as date-filtered, which stops bottom paging until refreshMatches, the
            // home button, the date picker or the loading LiveData clears it.
            dateFilterActive = true

            if (matches.size == 0) {
                mEmptyView.visibility = View.VISIBLE
            } else {
                mEmptyView.visibility = View.GONE
            }
            mFormattedAdapter.notifyDataSetChanged()
            // Posted for the same reason as the prepend jump, so the scroll starts once the new
            // rows are laid out.
            mRecyclerView.post {
                smoothScrollToDate(datesResponse)
            }
        } else {
            // Fallback for every other code: replace the rows, show the list from its first row,
            // then request again through fetchMatches.
            canLoadMore = true
            matches.clear()
            matches.addAll(datesResponse.compDateFixtures)
            mRecyclerView.scrollToPosition(0)
            if (matches.size == 0) {
                mEmptyView.visibility = View.VISIBLE
            } else {
                mEmptyView.visibility = View.GONE
            }
            mFormattedAdapter.notifyDataSetChanged()
            fetchMatches()
        }
    }

    /**
     * The number of prepended fixtures is used as the match index where the earlier rows now
     * start; the value from carouselIndexOf for that index is added, and the list jumps there
     * without animation, aligned to the top.
     */
    private fun scrollToDateOffset(datesResponse: CompetationDates) {
        val manager = mRecyclerView.layoutManager as LinearLayoutManager
        val index = datesResponse.compDateFixtures.size
        manager.scrollToPositionWithOffset(index + mFormattedAdapter.carouselIndexOf(index), 0)
    }

    /**
     * Uses the same index as scrollToDateOffset minus one and animates with the top-snapping
     * scroller.
     */
    private fun smoothScrollToDate(datesResponse: CompetationDates) {
        val index = datesResponse.compDateFixtures.size
        smoothScroller.targetPosition = index + mFormattedAdapter.carouselIndexOf(index)-1
        (mRecyclerView.layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
    }

    /**
     * Resets every loading indicator and flag so the user can pull or scroll to try again, and
     * records a Network Error screen view.
     */
    private fun onNetworkError(value: Boolean) {
        setLoading(false)
        isLoading = false
        mSwipeRefreshLayout.isRefreshing = false
        refreshView.visibility = View.GONE
        AppUtils.trackScreen("Network Error")
    }


    /**
     * Driven by the has-more stream: it empties the list, rebinds the adapter and shows the empty
     * view, also clearing all loading state.
     */
    private fun onMatchesCleared(value: Boolean) {
        setLoading(false)
        isLoading = false
        mSwipeRefreshLayout.isRefreshing = false
        refreshView.visibility = View.GONE
        matches.clear()
        mFormattedAdapter.notifyDataSetChanged()
        if (matches.size == 0) {
            mEmptyView.visibility = View.VISIBLE
        } else {
            mEmptyView.visibility = View.GONE
        }
    }


    /**
     * The values are indices in matches; each is converted with toItemPosition before its single
     * row is rebound, and a null or empty list changes nothing.
     */
    private fun notifyChangedItems(list: ArrayList<Int>?) {
        if (list != null && list.isNotEmpty()) {
            list.forEach {
                mFormattedAdapter.notifyItemChanged(mFormattedAdapter.toItemPosition(it))
            }
        }
    }



    /**
     * Maps the stored filter to the strings the view model receives: male gives No, female gives
     * Yes and anything else an empty string; format 1, 2 and 3 give Test, ODI and
     * T20International, any other number an empty string. The calendar, scroll and refresh
     * listeners repeat the same mapping.
     */
    private fun fetchMatches() {
        val womenMatch = when (filterTeams.gender) {
            "male" -> "No"
            "female" -> "Yes"
            else -> ""
        }
        val matchFormat = when (filterTeams.format) {
            1 -> "Test"
            2 -> "ODI"
            3 -> "T20International"
            else -> ""
        }
        getViewModel()
                .updateMatchList(true, 2,
                        teamIds,
                        womenMatch,
                        matchFormat)

    }

    /**
     * The strip covers ten years back to two years ahead of now, nine dates wide, showing the
     * white weekday abbreviation (EE) and no top text.
     */
    private fun setupCalendar() {

        var startDate = Calendar.getInstance()
        startDate.add(Calendar.YEAR, -10)

        var endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR, 2)

        horizontalCalendar = HorizontalCalendar.Builder(mMatchView, R.id.calendarView)
                .range(startDate, endDate)
                .visibleDates(9)
                .configure()
                .showTopText(false)
                .textColor(Color.WHITE)
                .dayFormat("EE")
                .end()
                .build()

        horizontalCalendar.setCalendarListener(object : HorizontalCalendarListener() {
            override fun onScrolled(view: HorizontalCalendarView, dx: Int, dy: Int) {
                // The month and year label follows the selected date while the strip scrolls.
                mMonthYear.text = DateHelper.formatMonthYear(horizontalCalendar.getSelectedDate())
                super.onScrolled(view, dx, dy)
            }

            // Each selection asks the view model for the scroll position of that date, passing the
            // current list, the ISO date and the filter strings; the answer comes back through the
            // position LiveData to scrollToMonth.
            override fun onDateSelected(date: Calendar?, position: Int) {
                val dateFormat = DateHelper.toIsoDate(date?.time)
                val womenMatch = when (filterTeams.gender) {
                    "male" -> "No"
                    "female" -> "Yes"
                    else -> ""
                }
                val matchFormat = when (filterTeams.format) {
                    1 -> "Test"
                    2 -> "ODI"
                    3 -> "T20International"
                    else -> ""
                }
                // selectedDate takes the first loaded fixture's startDate, which is parsed as
                // MM/dd/yyyy; with an empty list it keeps its earlier value.
                if (matches.isNotEmpty()) {
                    var date = SimpleDateFormat("MM/dd/yyyy").parse(matches[0].startDate)
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    selectedDate = calendar
                }

                getViewModel().getPositionToScroll(dateFormat, matches, teamIds, womenMatch, matchFormat)
            }
        })

    }

    /**
     * Medium-rectangle ad settings for the matches screen; setupRecyclerView hands this builder to
     * the adapter, so it must run first.
     */
    private fun setupAdBuilder() {
        mAdUnitBuilder = AdConfig.Builder()
        mAdUnitBuilder.size(AdSize.MEDIUM_RECTANGLE)
                .format(AdConfig.AdFormat.MEDIUM_RECTANGLE)
                .screen(AdConfig.AdScreen.MATCHES)
    }

    /**
     * Rebuilds teamIds from the saved filter, clears the date filter, selects today on the strip
     * and turns on loading before redrawing the chips. The first load, filter results and every
     * cleared filter all go through here.
     */
    private fun refreshMatches() {
        val followedTeams = filterTeams.followedTeams
        var newTeamIds = ""
        if (!followedTeams.isNullOrEmpty()) {
            for (team in followedTeams) {
                // Ids are joined with a trailing comma that the substring then drops: teams 5 and
                // 9 give "5,9," and then "5,9".
                newTeamIds += (team.id + ",")
            }
            newTeamIds = newTeamIds.substring(startIndex = 0, endIndex = newTeamIds.length - 1)
            teamIds = newTeamIds
        } else {
            teamIds = ""
        }

        dateFilterActive = false

        horizontalCalendar.selectDate(Calendar.getInstance(), true)
        setLoading(true)
        isLoading = true
        updateFilterChips()
    }


    /**
     * Opens the ticket URL with tracking parameters appended, joined with & when the URL already
     * has a query and with ? otherwise; a URL ending in ?id=1 gets
     * &utm_medium=owned&utm_source=caliveapp added.
     */
    private fun openBuyTickets(matchCard: MatchCard) {
        AnalyticsTracker2.getInstance().trackScreen("app/buy-tickets")
        if (matchCard.getTicketUrl().contains("?")) {
            AppUtils.openUrl(activity, matchCard.getTicketUrl() + "&utm_medium=owned&utm_source=caliveapp", false)
        } else {
            AppUtils.openUrl(activity, matchCard.getTicketUrl() + "?utm_medium=owned&utm_source=caliveapp", false)
        }

    }


    /**
     * Adds the paging and date-sync listener: scroll state changes trigger loads at either end of
     * the list, and each scroll moves the strip to the first visible fixture's date.
     */
    private fun setupScrollListener() {
        val scrollListener = object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(mRecyclerView, newState)
                if (!isLoading) {
                    // At the bottom (no further downward scroll), and only outside a date filter,
                    // the next batch is requested with the footer loading row shown.
                    if (!recyclerView.canScrollVertically(1)) {
                        if (!dateFilterActive) {
                            isLoading = true
                            setAutoRefresh(true)
                            refreshView.visibility = View.VISIBLE
                            val womenMatch = when (filterTeams.gender) {
                                "male" -> "No"
                                "female" -> "Yes"
                                else -> ""
                            }
                            val matchFormat = when (filterTeams.format) {
                                1 -> "Test"
                                2 -> "ODI"
                                3 -> "T20International"
                                else -> ""
                            }
                            getViewModel().updateMatchList(false, 1, teamIds, womenMatch, matchFormat)
                        }
                    } else if (!recyclerView.canScrollVertically(-1) && !canLoadMore) {
                        setAutoRefresh(true)
                        isLoading = true
                        mSwipeRefreshLayout.isRefreshing = true
                        val womenMatch = when (filterTeams.gender) {
                            "male" -> "No"
                            "female" -> "Yes"
                            else -> ""
                        }
                        val matchFormat = when (filterTeams.format) {
                            1 -> "Test"
                            2 -> "ODI"
                            3 -> "T20International"
                            else -> ""
                        }
                        getViewModel().updateMatchList(true, 2, teamIds, womenMatch, matchFormat)
                    }
                }
                isScrolling = true
                // States above 1 mean SCROLL_STATE_SETTLING (2), so a fling clears canLoadMore
                // after the checks above have already run for this change.
                if (newState > 1) {
                    canLoadMore = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // Maps the first visible row to a match index and selects that fixture's date
                    // on the strip; any exception, such as a row with no matching fixture or an
                    // unparsable date, is swallowed and the strip keeps its date.
                    val index = mFormattedAdapter.toMatchIndex((mRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
                    val dateStr: String = matches[index].startDate
                    horizontalCalendar.selectDate(DateHelper.parseCalendar(dateStr), false)
                } catch (ex: Exception) {

                }
            }
        }
        mRecyclerView.addOnScrollListener(scrollListener)
    }


    /**
     * Redraws the filter chips from filterTeams. chipById hides each chip as it fetches it, so a
     * chip stays hidden unless a branch below shows it again.
     */
    private fun updateFilterChips() {

        var currentTeamChip: Chip = chipById(R.id.chip_teams)
        val allTeamsLabel = getString(R.string.txt_filter_all_teams)
        val teamsSize = filterTeams.followedTeams.size
        // One team, or more than three, share the first chip: one shows its name, four or more
        // show Multiple Teams, and its close icon clears every team. The first team needs a
        // non-empty id for the chip to appear.
        if (teamsSize == 1 || teamsSize > 3) {
            val s = filterTeams.followedTeams[0]
            if (s != null && s.id != "") {
                if (teamsSize > 1) {
                    currentTeamChip.text = "Multiple Teams"
                } else {
                    currentTeamChip.text = s.name
                }
                chipGroupHelper?.find(R.id.chip_teams)?.gone(false)
                chipGroupHelper?.find(R.id.chip_teams_two)?.gone(true)
                chipGroupHelper?.find(R.id.chip_teams_three)?.gone(true)
                chipGroupHelper?.find(R.id.filter_group)?.gone(false)
                currentTeamChip.setOnCloseIconClickListener(this::onClearTeamsClicked)
            }
        } else if (teamsSize > 0) {
            // Two or three teams get a chip each, in list order; each close icon removes the team
            // at the index captured here, which stays in step because every removal reloads and
            // rebinds these listeners.
            for ((index, item) in filterTeams.followedTeams.withIndex()) {
                val teamChip: Chip
                if (index == 0) {
                    teamChip = chipById(R.id.chip_teams)
                    chipGroupHelper?.find(R.id.chip_teams_two)?.gone(true)
                    chipGroupHelper?.find(R.id.chip_teams_three)?.gone(true)
                } else if (index == 1) {
                    teamChip = chipById(R.id.chip_teams_two)
                    chipGroupHelper?.find(R.id.chip_teams_three)?.gone(true)
                } else {
                    teamChip = chipById(R.id.chip_teams_three)
                }
                if (item != null && item.id != "") {
                    teamChip.text = item.name
                    teamChip.visibility = View.VISIBLE
                    chipGroupHelper?.find(R.id.filter_group)?.gone(false)
                    teamChip.setOnCloseIconClickListener {
                        onRemoveTeamClicked(teamChip, index, it)
                    }
                }
            }


        } else {
            chipGroupHelper?.find(R.id.chip_teams_two)?.gone(true)
            chipGroupHelper?.find(R.id.chip_teams_three)?.gone(true)
        }

        // The gender chip shows Men for male and Women for female; any other non-empty value keeps
        // the chip's earlier text.
        var chipGroup: Chip = chipById(R.id.chip_gender)
        if (filterTeams.gender != "") {
            if (filterTeams.gender == "male") {
                chipGroup.text = "Men"
            }
            if (filterTeams.gender == "female") {
                chipGroup.text = "Women"
            }
            chipGroupHelper?.find(R.id.chip_gender)?.gone(false)
            chipGroupHelper?.find(R.id.filter_group)?.gone(false)
            chipGroup.setOnCloseIconClickListener(this::onClearGenderClicked)
        }
        // Format chip labels follow the same codes as fetchMatches: 1 Test/Multi-Day, 2 One Day, 3
        // T20.
        var chipFormat: Chip = chipById(R.id.chip_format)
        if (filterTeams.format != 0) {
            chipGroupHelper?.find(R.id.chip_format)?.gone(false)
            chipGroupHelper?.find(R.id.filter_group)?.gone(false)
            if (filterTeams.format == 1) {
                chipFormat.text = "Test/Multi-Day"
            }
            if (filterTeams.format == 2) {
                chipFormat.text = "One Day"
            }
            if (filterTeams.format == 3) {
                chipFormat.text = "T20"
            }
            chipFormat.setOnCloseIconClickListener(this::onClearFormatClicked)
        }
    }

    // Hides the chip with the given id and returns it.
    private fun chipById(id: Int): Chip {
        // Throws if chipGroupHelper is still null or the lookup returns null, so it needs
        // initViews to have run.
        return chipGroupHelper?.find(id)?.gone(true)!!.getView(Chip::class.java) as Chip
    }

    /**
     * Each clear handler hides its chip and the filter group, resets one part of filterTeams,
     * saves the filter and reloads the list.
     */
    private fun onClearTeamsClicked(view: View) {
        chipGroupHelper?.find(R.id.chip_teams)?.gone(true)
        chipGroupHelper?.find(R.id.filter_group)?.gone(true)
        filterTeams.followedTeams = arrayListOf()
        AppPreferences.getInstance(activity).saveMatchesFilter(filterTeams)
        reloadAfterFilter()
    }

    /**
     * Removes one team by its chip index; the filter group stays visible because other chips may
     * still be showing.
     */
    private fun onRemoveTeamClicked(teamChip: Chip, index: Int, view: View) {
        teamChip.visibility = View.GONE
        chipGroupHelper?.find(R.id.filter_group)?.gone(false)
        // Edits followedTeams in place, so the index must match the list as it was when the chip
        // was bound.
        filterTeams.followedTeams.removeAt(index)
        AppPreferences.getInstance(activity).saveMatchesFilter(filterTeams)
        reloadAfterFilter()
    }

    private fun onClearGenderClicked(view: View) {
        chipGroupHelper?.find(R.id.chip_gender)?.gone(true)
        chipGroupHelper?.find(R.id.filter_group)?.gone(true)
        filterTeams.gender = ""
        AppPreferences.getInstance(activity).saveMatchesFilter(filterTeams)
        reloadAfterFilter()
    }

    private fun onClearFormatClicked(view: View) {
        chipGroupHelper?.find(R.id.chip_format)?.gone(true)
        chipGroupHelper?.find(R.id.filter_group)?.gone(true)
        filterTeams.format = 0
        AppPreferences.getInstance(activity).saveMatchesFilter(filterTeams)
        reloadAfterFilter()
    }


    /**
     * The adapter receives matches itself, the fragment as click listener and the ad builder; 20
     * rows are prefetched and 40 off-screen views are cached.
     */
    private fun setupRecyclerView() {

        mFormattedAdapter = FixtureListAdapter(matches, activity, this, mAdUnitBuilder)
        val layoutManager = PreCachingLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        layoutManager.initialPrefetchItemCount = 20
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter?.setHasStableIds(true)
        mRecyclerView.adapter = mFormattedAdapter
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.setItemViewCacheSize(4 * 10)

    }


    /**
     * Binds the views and loads the saved filter before anything reads them; setupScrollListener
     * and setupCalendar rely on mRecyclerView and mMatchView being set.
     */
    private fun initViews(inflater: LayoutInflater) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container.
        mMatchView = inflater.inflate(R.layout.fragment_matches, null)
        filterTeams = AppPreferences.getInstance(activity).matchesFilter
        chipGroupHelper = ViewFinder(mMatchView)
        refreshView = mMatchView.findViewById(R.id.refresh_view)
        mMonthYear = mMatchView.findViewById(R.id.text_month_year)
        matchSwipeRefresh = mMatchView.findViewById(R.id.swipe_refresh)
        mSwipeRefreshLayout = mMatchView.findViewById(R.id.swipe_refresh)
        mRecyclerView = mMatchView.findViewById(R.id.all_matches_recycler_view)
        mEmptyView = mMatchView.findViewById(R.id.view_no_data)
        mRecyclerView.isNestedScrollingEnabled = false
        selectedDate = Calendar.getInstance()
        // Created before any scrolling so scrollToMonth and smoothScrollToDate can use it.
        smoothScroller = MatchScroller(context)
        setupScrollListener()
        setupCalendar()
    }


    override fun loadData(context: Context) {
    }

    /**
     * The order matters: initViews sets filterTeams, the calendar and the chip finder used by
     * refreshMatches inside observeViewModel, and setupAdBuilder must precede setupRecyclerView,
     * which hands the ad builder to the adapter.
     */
    override fun onCreateContentView(inflater: LayoutInflater, savedInstanceState: Bundle?): View? {

        initViews(inflater)
        setupAdBuilder()
        observeViewModel()
        setupRecyclerView()
        onContentReady()
        initCalendarViews(inflater)
        setupRefresh()
        AnalyticsTracker.logScreenView(context, "Matches", "app/matches")

        return mMatchView
    }

    private fun setupRefresh() {

        // The filter values are read each time the swipe listener fires, so later filter changes
        // reach it.
        matchSwipeRefresh?.setOnRefreshListener({
            var isWomenMatch = when (filterTeams.gender) {
                "male" -> "No"
                "female" -> "Yes"
                else -> ""
            }

            var matchFormat = when (filterTeams.format) {
                1 -> "Test"
                2 -> "ODI"
                3 -> "T20International"
                else -> ""
            }
            onRefreshTriggered(isWomenMatch, matchFormat)
        })
    }

    /**
     * Shows the spinner and requests the list with the same arguments fetchMatches uses.
     */
    private fun onRefreshTriggered(isWomenMatch: String, matchFormat: String) {
        setAutoRefresh(true)
        mSwipeRefreshLayout.isRefreshing = true
        getViewModel().updateMatchList(true, 2, teamIds, isWomenMatch, matchFormat)
    }

    private fun openFilter() {
        navigator.logScreenName(activity, "/matches/all-matches/filters", "/matches/all-matches/filters")
        if (fragmentManager != null) {
            // Request code 121 returns a whole FilterTeams object, handled in onActivityResult.
            startActivityForResult(FilterActivity.createIntent(requireContext(), filterTeams), 121)
        }
    }

    /**
     * Only RESULT_OK results are handled; both codes read the TeamsData extra, save the filter and
     * reload the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                122 -> {
                    // Code 122 replaces only the followed teams, leaving gender and format as they
                    // were.
                    filterTeams.followedTeams = data?.extras?.getSerializable("TeamsData") as ArrayList<FollowedTeam>
                    AppPreferences.getInstance(activity).saveMatchesFilter(filterTeams)
                    refreshMatches()
                }
                121 -> {
                    // Code 121 replaces the whole filter object.
                    val newFormat = data?.extras?.getSerializable("TeamsData") as FilterTeams
                    filterTeams = newFormat
                    AppPreferences.getInstance(activity).saveMatchesFilter(filterTeams)
                    reloadAfterFilter()
                }
            }
        }
    }

    /**
     * The picker's month is zero-based like Calendar.MONTH, so it is set unchanged; the time of
     * day stays that of now.
     */
    override fun onDateSet(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        var calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        // Clears the paging flags so the list can page again around the new date before the strip
        // selects it.
        canLoadMore = true
        dateFilterActive = false

        horizontalCalendar.selectDate(calendar, true)

    }

    private fun initCalendarViews(inflater: LayoutInflater) {

        mCalendarCard = mMatchView.findViewById(R.id.calender)
        mCalendarHome = mMatchView.findViewById(R.id.calender_home)
        mCalendarHome.setOnClickListener(this@MatchesFragment::onCalendarHomeClicked)
        mCalendarCard.setOnClickListener(this@MatchesFragment::onCalendarCardClicked)
    }

    /**
     * Returns the strip to today, clearing the date filter so bottom paging works again.
     */
    private fun onCalendarHomeClicked(view: View) {
        canLoadMore = true
        dateFilterActive = false
        horizontalCalendar.selectDate(Calendar.getInstance(), true)
    }

    /**
     * Shows the date picker as a child fragment after logging the calendar screen.
     */
    private fun onCalendarCardClicked(view: View) {
        navigator.logScreenName(activity, "/matches/all-matches/calendar", "/matches/all-matches/calendar")
        val newFragment = DatePickerFragment()
        newFragment.show(childFragmentManager, "DATE PICK")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_video_filter, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The filter action is shown only when CricketApp.isNewsEnabled() returns true.
        menu.findItem(R.id.filter)?.isVisible = CricketApp.isNewsEnabled()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.filter -> {
                openFilter()
                true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Removes every pending callback before posting, so repeated resumes leave one refresh loop;
     * the first tick runs right away.
     */
    override fun onResume() {
        super.onResume()
        handler.removeCallbacksAndMessages(null)
        handler.post(refreshRunnable)

    }

    /**
     * Stops the refresh loop; it restarts on the next onResume.
     */
    override fun onStop() {
        handler.removeCallbacksAndMessages(null)
        super.onStop()
    }

    /**
     * Routes taps from the adapter by view id: match detail for the content, foreground and
     * non-notification action icons, tickets for the ticket area, and tour detail for the series
     * header.
     */
    override fun onItemClick(view: View, match: MatchCard) {
        when (view.id) {
            R.id.action_icon -> {
                // The action icon's tag holds the drawable resource it shows, which decides
                // between toggling notifications and opening the match.
                val dataSource = view.tag as Int
                when (dataSource) {
                    R.drawable.mc_notification, R.drawable.mc_notification_on -> {
                        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", "matches/upcoming/notifications")
                        // Toggles the push tag for this fixture by its competition and fixture
                        // legacy ids; subscribing also stores the fixture legacy id as the app's
                        // screen index.
                        if (match.isSubscribed()) {
                            PushTags.peekInstance().removeTeamTag(match.getCompetitionLegacyId(), match.getFixtureLegacyId())
                        } else {
                            PushTags.peekInstance().addTeamTag(match.getCompetitionLegacyId(), match.getFixtureLegacyId())
                            CricketApp.getInstance().setScreenIndex(match.getFixtureLegacyId().toInt())
                        }
                    }

                    else -> MatchDetailActivity.builder().setMatchName(match.getFixtureName()).setMatchPostponed(match.isPostponed())
                            .setFixtureId(match.getFixtureId()).setFromMatches(true)
                            .setCompetitionId(match.getCompetitionId()).start(activity)
                }
            }

            R.id.content_container -> {
                MatchDetailActivity.builder().setMatchName(match.getFixtureName()).setMatchPostponed(match.isPostponed()).setFixtureId(match.getFixtureId()).setFromMatches(true)
                        .setCompetitionId(match.getCompetitionId()).start(activity)
            }


            R.id.buy_tickets_container -> {
                openBuyTickets(match)
            }

            R.id.view_foreground -> {
                MatchDetailActivity.builder().setMatchName(match.getFixtureName()).setMatchPostponed(match.isPostponed()).setFixtureId(match.getFixtureId()).setFromMatches(true)
                        .setCompetitionId(match.getCompetitionId()).start(activity)
            }
            R.id.series_header -> {
                openTourDetail(match)
            }
        }
    }

    /**
     * The view model's refreshing stream drives the shared loading indicator.
     */
    private fun onLoadingChanged(value: Boolean) {
        setLoading(value)
    }

    /**
     * The view model's loading stream sets the date-filter flag, which gates bottom paging.
     */
    private fun onDateFilterChanged(value: Boolean) {
        dateFilterActive = value
    }

    private fun openTourDetail(match: MatchCard?) {
        TourDetailActivity.startFromMatch(activity, match)
    }

    /**
     * Each timer tick re-requests fixtures for the loaded list.
     */
    private fun refreshMatchesTick() {
        requestMatches()
    }

    private fun requestMatches() {
        getViewModel().getFixturesAsync(matches, teamIds)
    }

    /**
     * Every filter change reloads through refreshMatches, which also redraws the chips.
     */
    private fun reloadAfterFilter() {
        refreshMatches()
    }
}
