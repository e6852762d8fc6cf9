/*
 * Loads pages of match days from CricketRepository, orders the fixtures inside each competition,
 * and publishes the results through LiveData fields. Two date cursors, matchDate and
 * backMatchDate, are shared by every loader. getAllMatches and getAllMatchesFuture set both
 * cursors from the first and last day returned, while updateMatchList moves one of them per page.
 * getPositionToScroll looks for a day that is already loaded, or reloads around the date when the
 * filters changed or no day fits, and falls back to the future query when the first query comes
 * back empty. getFixturesAsync fetches in-progress and completed fixtures and patches them into
 * the list the caller passes in, reporting which day indices changed.
 */
package app.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import au.com.belnebex.CricketApp
import au.com.belnebex.api.model.azure.CompetationDates
import au.com.belnebex.api.model.azure.CompetationFixtures
import au.com.belnebex.api.model.azure.Fixture
import au.com.belnebex.api.model.azure.FormattedMatchResponse
import au.com.belnebex.api.model.azure.MatchResponse
import au.com.belnebex.util.DateHelper

import api.CricketRepository

import java.util.ArrayList
import java.util.Collections

import kotlinx.coroutines.launch

/**
 * context is only taken by the constructor and is not kept in any field.
 */
class MatchViewModel(context: CricketApp) : BaseViewModel() {

    /**
     * Page size sent to getMatchDates. Most entry points reset it to 20; only getAllMatches with
     * update code 3 swaps it for lastPosition.
     */
    private var pageSize = 20
    /**
     * Device timezone offset in seconds, read once at construction and sent with every dates
     * request, so a timezone change while this object lives is not picked up.
     */
    val localOffset = DateHelper.getTimezoneOffsetSeconds()
    /**
     * Forward paging cursor holding the startDate of a day from the latest page; empty until a
     * load succeeds.
     */
    private var matchDate = ""
    /**
     * Backward paging cursor. The full loaders set it to the first day of a page, and backward
     * pages in updateMatchList set it to their last day.
     */
    private var backMatchDate = ""

    /**
     * Filters from the last scrollToDate call; a change in any of the three forces a reload
     * instead of a search through the current list.
     */
    private var lastTeamIds = ""
    private var lastIsWomenMatch = ""
    private var lastMatchFormat = ""

    /**
     * Fixed at 0, so getAllMatches with update code 3 returns before making any request.
     */
    val lastPosition = 0
    private var teamFilter = ""
    private var fixturesFilter = ""

    /**
     * Set to true when the future query returns no days.
     */
    private val hasMoreLiveData = MutableLiveData<Boolean>()
    private val loadingLiveData = MutableLiveData<Boolean>()
    private val refreshingLiveData = MutableLiveData<Boolean>()
    private val matchResponseLiveData = MutableLiveData<MatchResponse>()
    /**
     * Day-entry indices changed by mergeFixtureUpdates, posted only when at least one fixture was
     * patched.
     */
    private val updatedIndicesLiveData = MutableLiveData<ArrayList<Int>>()
    /**
     * Index of the day entry that scrollToDate picked.
     */
    private val positionLiveData = MutableLiveData<Int>()
    private val competitionDatesLiveData = MutableLiveData<CompetationDates>()
    private val matchListLiveData = MutableLiveData<ArrayList<FormattedMatchResponse>>()


    /**
     * Orders fixtures by the start time that DateHelper.getDateinUTC produces; a null fixture
     * passes a null start time to that helper.
     */
    class FixtureStartTimeComparator : Comparator<Fixture> {
        override fun compare(previus: Fixture?, next: Fixture?): Int {
            val fixtureStartTime = DateHelper.getDateinUTC(previus?.startDateTime)
            val nextStartTime = DateHelper.getDateinUTC(next?.startDateTime)
            return fixtureStartTime.compareTo(nextStartTime)

        }
    }

    /**
     * Treats isLive or isInProgress as active. Traced case by case: active against completed or
     * not-started gives -1, completed against active gives 1, completed against not-started gives
     * -1, and two active or two completed fixtures give 0. A first argument that is neither live,
     * in progress nor completed always yields 0. Null arguments throw through the !! operators.
     */
    class FixtureStatusComparator : Comparator<Fixture> {
        override fun compare(previous: Fixture?, next: Fixture?): Int {
            if (previous!!.isLive || previous.isInProgress) {
                if (next!!.isLive || next.isInProgress) {
                    return 0
                }
            }
            if (previous.isLive || previous.isInProgress) {
                if (next!!.isCompleted) {
                    return -1
                }
            }
            if (previous?.isLive!! || previous.isInProgress) {
                if (!next!!.isCompleted && !next.isLive && !next.isInProgress) {
                    return -1
                }
            }
            if (previous.isCompleted) {
                if (next!!.isCompleted) {
                    return 0
                }
            }
            if (previous?.isCompleted!!) {
                if (next!!.isLive || next.isInProgress)
                    return 1
            }
            if (previous?.isCompleted!!) {
                if (!next!!.isCompleted && !next.isLive && !next.isInProgress) {
                    return -1
                }
            }
            if (previous?.isCompleted!!
                || previous?.isLive!!
                || previous?.isInProgress!!
            ) {
                if (next!!.isCompleted ||
                    next.isLive ||
                    next.isInProgress
                ) {
                    if (!previous?.isCompleted!! && !previous?.isLive!! && !previous?.isInProgress!!) {
                        return 1
                    }
                    if (next?.isCompleted!!) {
                        return 1
                    }

                    if ((previous?.isCompleted!! || previous?.isLive!! || previous?.isInProgress!!)
                        && !next?.isLive!!&& !next?.isInProgress!!
                    ) {
                        return 0
                    }
                    return 1
                }
            }
            return 0
        }
    }

    /**
     * Orders competitions by the start time of their first fixture; an empty fixture list makes
     * get(0) throw.
     */
    class CompetitionStartComparator : Comparator<CompetationFixtures> {
        override fun compare(previus: CompetationFixtures?, next: CompetationFixtures?): Int {
            val fixtureStartDateTime = DateHelper.getDateinUTC(previus?.fixtures?.get(0)?.startDateTime)
            val nextStartDateTime = DateHelper.getDateinUTC(next?.fixtures?.get(0)?.startDateTime)

            return fixtureStartDateTime.compareTo(nextStartDateTime)
        }
    }


    /**
     * Reached only through getPositionToScroll on the IO scope, which is why it posts to
     * positionLiveData rather than setting it.
     */
    private fun scrollToDate(date: String, formattedMatchResponse: ArrayList<FormattedMatchResponse>, teamIds: String, isWomenMatch: String, matchFormat: String) {
        var foundPosition = -1
        // A new filter set invalidates the loaded list, so the filters are stored and the window
        // around date is fetched again with update code 0.
        if (lastTeamIds != teamIds || lastIsWomenMatch != isWomenMatch || lastMatchFormat != matchFormat) {
            lastMatchFormat = matchFormat
            lastIsWomenMatch = isWomenMatch
            lastTeamIds = teamIds
            getAllMatches(date , 0, teamIds, isWomenMatch, matchFormat)
            return
        }
        // && binds tighter than ||. An entry matches when compareDates against the target gives 0,
        // or when it gives 1 while entry 0 gives -1. The search stops at the first such index.
        for ((index, value) in formattedMatchResponse.withIndex()) {
            if (DateHelper.compareDates(
                    value.startDate,
                    DateHelper.isoToDisplayDate(date)
                ) == 0 || DateHelper.compareDates(
                    value.startDate,
                    DateHelper.isoToDisplayDate(date)
                ) == 1 && DateHelper.compareDates(
                    formattedMatchResponse[0].startDate,
                    DateHelper.isoToDisplayDate(date)
                ) == -1) {
                positionLiveData.postValue(index)
                foundPosition = index
                break
            }
        }
        // No loaded day fits, so the window is reloaded starting at date.
        if (foundPosition == -1) {
            getAllMatches(date , 0,  teamIds, isWomenMatch, matchFormat)
       }

    }

    /**
     * Sorts each competition's fixtures in place and returns the same object. Collections.sort is
     * stable, so the second pass by status keeps start-time order among fixtures the status
     * comparator calls equal.
     */
    private fun sortFixtures(compDates: CompetationDates): CompetationDates {
        compDates.let {
            for (compDate in it.compDateFixtures) {
                compDate.let {
                    for (compFixture in it.competitionFixtures) {
                        compFixture.let {
                            Collections.sort(
                                it.fixtures,
                                FixtureStartTimeComparator()
                            )
                            Collections.sort(
                                it.fixtures,
                                FixtureStatusComparator()
                            )

                        }
                    }
                }
            }
        }
        return compDates
    }

    /**
     * Copies innings, the three state flags and resultText from each incoming fixture onto every
     * loaded fixture with the same id, writing into the caller's list in place. The loops walk a
     * copy of the outer list but address the original by the same indices, so the two stay
     * aligned. Cost grows with incoming fixtures times all loaded fixtures.
     */
    private fun mergeFixtureUpdates(
        fixtures: List<Fixture>,
        formattedMatchResponse: ArrayList<FormattedMatchResponse>
    ) {
        var isUpdated = false
        var outerIndex = 0
        val tempFormattedList = arrayListOf<FormattedMatchResponse>()
        val insertedIndices = arrayListOf<Int>()

        tempFormattedList.addAll(formattedMatchResponse)

        for (dateFixture in fixtures) {
            outerIndex = 0
            for (date in tempFormattedList) {
                // fixtureIndex tracks the competition position within a day, and dateIndex tracks
                // the fixture position within that competition.
                var fixtureIndex =0
                    for (compi in date.competitionFixtures) {
                        var dateIndex =0
                            for (fix in compi.fixtures) {
                                if (fix.id == dateFixture.id) {
                                    // When a write throws, the error is dropped, isUpdated is not
                                    // set by this match and the day index is not recorded.
                                    try {
                                        formattedMatchResponse.get(
                                            outerIndex
                                        )
                                            .competitionFixtures.get(fixtureIndex)
                                            .fixtures.get(dateIndex).innings =
                                            dateFixture.innings
                                        formattedMatchResponse.get(
                                            outerIndex
                                        )
                                            .competitionFixtures.get(fixtureIndex)
                                            .fixtures.get(dateIndex).isInProgress =
                                            dateFixture.isInProgress
                                        formattedMatchResponse.get(
                                            outerIndex
                                        )
                                            .competitionFixtures.get(fixtureIndex)
                                            .fixtures.get(dateIndex).isLive =
                                            dateFixture.isLive
                                        formattedMatchResponse.get(
                                            outerIndex
                                        )
                                            .competitionFixtures.get(fixtureIndex)
                                            .fixtures.get(dateIndex).isCompleted =
                                            dateFixture.isCompleted
                                        formattedMatchResponse.get(
                                            outerIndex
                                        )
                                            .competitionFixtures.get(fixtureIndex)
                                            .fixtures.get(dateIndex).resultText =
                                            dateFixture.resultText
                                        isUpdated = true
                                        // Each day index is recorded once, even when several of
                                        // its fixtures change.
                                        if (!insertedIndices.contains(outerIndex))
                                            insertedIndices.add(outerIndex)
                                    } catch (e: Exception) {
                                    }
                                }
                                dateIndex++
                            }
                        fixtureIndex++
                    }

                outerIndex++
            }

        }

        if (isUpdated) {
            updatedIndicesLiveData.postValue(insertedIndices)
        }

    }




    /**
     * Runs the search off the main thread. Exceptions thrown during the search are swallowed;
     * reloads it starts run in their own coroutines.
     */
    fun getPositionToScroll(
        date: String,
        formattedMatchResponse: ArrayList<FormattedMatchResponse>,
        teamIds: String,
        isWomenMatch: String,
        matchFormat:String
    ) {
        ioScope.launch {
            try {
                scrollToDate(
                    date,
                    formattedMatchResponse,
                    teamIds,
                    isWomenMatch,
                    matchFormat
                )
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Loads one more page. When netWorkType is true it pages from backMatchDate, otherwise from
     * matchDate, each passed through a DateHelper step first. update_response is stamped on the
     * result before it is sorted and posted.
     */
    fun updateMatchList(
        netWorkType: Boolean,
        update_response: Int,
        teamIds: String,
        isWomenMatch: String,
        matchFormat: String
    ) {

        pageSize = 20
        val newDate = if (netWorkType) DateHelper.getDateForBackMatches(backMatchDate) else {
            DateHelper.getDateForMatches(
                matchDate
            )
        }


        mainScope.launch {
            val apiListDeferred = CricketRepository.instance.getCompetitionDates(
                teamFilter,
                netWorkType,
                newDate,
                teamIds,
                isWomenMatch,
                matchFormat,
                localOffset
            )

            try {
                val apiList = apiListDeferred.await()
                // An empty page sets loadingState and leaves both cursors unchanged.
                if (apiList?.compDateFixtures.isNullOrEmpty()) {
                    loadingState.value = true
                    return@launch
                }
                apiList?.compDateFixtures?.let {
                    if (netWorkType) {

                        // The backward cursor moves to the last day of this page.
                        backMatchDate = it[it.size - 1].startDate
                    } else {
                        // A forward page with fewer than 15 days sets loadingLiveData to true; 15
                        // or more sets it to false. In both cases matchDate moves to the page's
                        // last day.
                        if (it.size < 15) {
                            loadingLiveData.value = true
                            matchDate = it[it.size - 1].startDate
                        } else {
                            matchDate = it[it.size - 1].startDate
                            loadingLiveData.value = false
                        }
                    }

                }
                apiList?.UPDATE_RESPONSE = update_response
                competitionDatesLiveData.postValue(sortFixtures(apiList))
            } catch (e: Exception) {
                loadingState.value = true
                return@launch
            }

        }
    }

    /**
     * Fetches a page from matchDate with the future flag false. An empty answer retries through
     * getAllMatchesFuture with the same arguments. A successful answer resets both cursors:
     * forward to the last day, backward to the first.
     */
    private fun getAllMatches(matchDate:String, update_response: Int, teamIds: String, isWomenMatch: String, matchFormat: String) {
        // Posted before launching, so observers see the refresh flag even when the coroutine
        // returns early.
        refreshingLiveData.postValue(true)
        mainScope.launch {
            pageSize = if (update_response == 3) {
                if (lastPosition == 0) return@launch else lastPosition
            } else 20
            val apiListDeferred = CricketRepository.instance.getMatchDates(
                matchDate,
                false,
                pageSize,
                teamIds,
                isWomenMatch,
                matchFormat,
                localOffset
            )
            try {
                val apiList = apiListDeferred.await()
                if (apiList?.compDateFixtures.isNullOrEmpty()) {
                    getAllMatchesFuture(matchDate, update_response, teamIds, isWomenMatch, matchFormat)
                    return@launch
                }

                loadingLiveData.value = false
                apiList?.compDateFixtures?.let {
                    // The qualified name is needed because the matchDate parameter shadows the
                    // field.
                    this@MatchViewModel.matchDate = it[it.size - 1].startDate
                    backMatchDate = it[0].startDate
                }

                apiList?.UPDATE_RESPONSE = update_response
                competitionDatesLiveData.postValue(sortFixtures(apiList))
            } catch (e: Exception) {
                Log.e("Exception",e.toString())
                loadingState.value = true
                return@launch
            }

        }
    }

    /**
     * Same request as getAllMatches, but with the future flag true and a fixed page size of 20.
     */
    private fun getAllMatchesFuture(matchDate: String, update_response: Int, teamIds: String, isWomenMatch: String, matchFormat: String) {
        pageSize = 20
        mainScope.launch {
            val apiListDeferred = CricketRepository.instance.getMatchDates(
                matchDate,
                true,
                pageSize,
                teamIds,
                isWomenMatch,
                matchFormat,
                localOffset
            )

            try {
                val apiList = apiListDeferred.await()
                if (apiList?.compDateFixtures.isNullOrEmpty()) {
                    // An empty future page sets hasMore to true and changes nothing else.
                    hasMoreLiveData.value = true
                    return@launch
                }
                apiList?.compDateFixtures?.let {
                    // Day order is reversed in place before the cursors are read. As a result,
                    // matchDate comes from the first day of the answer as received, and
                    // backMatchDate from its last.
                    Collections.reverse(it)
                }
                loadingLiveData.value = false
                apiList?.compDateFixtures?.let {
                    this@MatchViewModel.matchDate = it[it.size - 1].startDate
                    backMatchDate = it[0].startDate
                }
                apiList?.let {
                    // The code here is always 4, whatever update_response was passed.
                    it.UPDATE_RESPONSE = 4
                    competitionDatesLiveData.postValue(sortFixtures(it))
                }
            } catch (e: Exception) {
                loadingState.value = true
                return@launch
            }
        }
    }


    /**
     * Requests fixtures with an empty date and an empty second argument, then puts in-progress
     * fixtures ahead of completed ones. It merges them into formattedMatchResponse, so the changes
     * surface through updatedIndicesLiveData rather than competitionDatesLiveData.
     */
    fun getFixturesAsync(
        formattedMatchResponse: ArrayList<FormattedMatchResponse>,
        teamIds: String
    ) {
        pageSize = 20

        val newDate = ""
        mainScope.launch {
            val apiListDeferred =
                CricketRepository.instance.getFixturesByTeam(newDate, "")
            try {
                val apiList = apiListDeferred.await()
                // With neither in-progress nor completed fixtures the call ends without merging.
                if (apiList?.inProgressFixtures.isNullOrEmpty() && apiList?.completedFixtures.isNullOrEmpty()) {
                    loadingState.value = true
                    return@launch
                }

                val fixtures = ArrayList<Fixture>()
                apiList?.inProgressFixtures?.let {
                    fixtures.addAll(it)
                }
                apiList?.completedFixtures?.let {
                    fixtures.addAll(it)
                }

                // The merge runs as a separate coroutine, so exceptions inside it are not caught
                // by the surrounding try.
                ioScope.launch { mergeFixtureUpdates(fixtures, formattedMatchResponse) }
            } catch (e: Exception) {
                loadingState.value = true
                return@launch

            }

        }
    }


    // Getters section
    fun getLoadingLiveData(): MutableLiveData<Boolean>? {
        return loadingLiveData
    }

    /**
     * Each getter hands out the mutable holder itself, so callers can also write to it; the
     * nullable return types never carry null here.
     */
    fun getMatchList(): MutableLiveData<ArrayList<FormattedMatchResponse>>? {
        return matchListLiveData
    }
    fun getUpdatedIndices(): MutableLiveData<ArrayList<Int>>? {
        return updatedIndicesLiveData
    }

    fun getPositionLiveData(): MutableLiveData<Int>? {
        return positionLiveData
    }

    fun getRefreshingLiveData(): MutableLiveData<Boolean>? {
        return refreshingLiveData
    }

    fun getHasMoreLiveData(): MutableLiveData<Boolean>? {
        return hasMoreLiveData
    }

    fun getCompetitionDatesLiveData(): MutableLiveData<CompetationDates> {
        return competitionDatesLiveData
    }

}
