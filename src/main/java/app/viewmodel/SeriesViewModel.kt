/*
 * Loads paged competition lists grouped by year, and a competition's fixtures grouped by date and
 * then by competition, and publishes both through LiveData. updateSeries pages the competition
 * list with the firstIndex/lastIndex cursors and their years, then groupCompetitionsByYear
 * rebuilds the caller's list in place. loadSeriesFixtures orders fixtures as completed (reversed),
 * then in progress, then upcoming, and publishResponse runs collectStartDates,
 * buildCompetitionFixtures and groupFixturesByCompetition in that order on ioScope.
 * getFixturesAsync later patches score fields on the already built groups and posts the indices of
 * the groups it changed. Request failures set loadingState to true.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData

import au.com.belnebex.CricketApp
import au.com.belnebex.api.model.azure.CompetationFixtures
import au.com.belnebex.api.model.azure.CurrentCompetitions
import au.com.belnebex.api.model.azure.CurrentCompetitionsWithYear
import au.com.belnebex.api.model.azure.DateRange
import au.com.belnebex.api.model.azure.Fixture
import au.com.belnebex.api.model.azure.FormattedMatchResponse
import au.com.belnebex.api.model.azure.FormattedMatchResponseData
import au.com.belnebex.api.model.azure.MatchResponse
import au.com.belnebex.util.DateHelper

import app.prefs.AppPreferences

import api.CricketRepository

import java.util.Collections

import kotlinx.coroutines.launch

class SeriesViewModel(context: CricketApp) : BaseViewModel() {
    /**
     * Page size sent with every competition request; getFixturesAsync sets it to 20.
     */
    var pageSize: Int = 0
    /**
     * Paging cursors: the index and year of the first and last loaded competition, which actions 2
     * and 1 continue from.
     */
    var lastIndex: Int = 0
    var firstIndex: Int = 0
    /**
     * Position in the date-grouped list of the date entry holding the last completed fixture, set
     * by collectStartDates.
     */
    var lastFixtureIndex: Int = 0
    /**
     * Number of completed fixtures, which loadSeriesFixtures places first in its fixture list.
     */
    var completedCount: Int = 0

    /**
     * Flat list of loaded competitions in display order; set only by actions 0 and 4, so actions 1
     * and 2 need one of those loads to have succeeded first, or the lateinit read throws into the
     * catch block.
     */
    private lateinit var currentCompetitionDetails: ArrayList<CurrentCompetitions>

    val competitionsLiveData: MutableLiveData<ArrayList<CurrentCompetitions>> = MutableLiveData()
    val competitionListLiveData: MutableLiveData<ArrayList<CurrentCompetitions>> = MutableLiveData()
    val app = context

    private val resultsLiveData: MutableLiveData<ArrayList<CurrentCompetitions>> = MutableLiveData()
    /**
     * Carries a count after paging: the list size before the append for action 1, or the response
     * size plus 2 for actions 2 and 4.
     */
    val newCountLiveData: MutableLiveData<Int> = MutableLiveData()

    var firstCompetitionYear: String = ""
    var lastCompetitionYear: String = ""
    /**
     * Set to true when a page request for an action other than 0 or 4 returns nothing.
     */
    var toggleLiveData: MutableLiveData<Boolean> = MutableLiveData()

    var fixtures: ArrayList<Fixture> = ArrayList()
    /**
     * Receives the indices of the date groups that applyFixtureUpdates changed.
     */
    val fixtureIdsLiveData: MutableLiveData<ArrayList<Int>> = MutableLiveData()

    /**
     * A single shared instance that publishResponse mutates and re-posts each time, so observers
     * always get the same object.
     */
    var responseData: FormattedMatchResponseData = FormattedMatchResponseData()
    val responseLiveData: MutableLiveData<FormattedMatchResponseData> = MutableLiveData()

    /**
     * Holds the caller's list reference (not a copy), so groupCompetitionsByYear edits the
     * caller's list directly.
     */
    var competitionList: ArrayList<CurrentCompetitions> = ArrayList()
    var dateRangeLiveData: MutableLiveData<DateRange> = MutableLiveData()

    /**
     * Builds the cursor arguments from the action, requests one page, merges it into
     * currentCompetitionDetails and regroups it by year.
     */
    private fun updateSeries(currentCompetition: ArrayList<CurrentCompetitions>, compYear: String, action: Int, selectedTeams: String, isWomenMatch: String, selectedFormats: String) {
        var newIndex = 0
        var year: String = ""
        var linearSearch = false
        competitionList = currentCompetition

        // action: 0 = initial load, 1 = continue after the last index, 2 = continue from the first index, 4 = reload from scratch
        when (action) {
            1 -> {
                newIndex = lastIndex
                year = lastCompetitionYear
            }
            0 -> {
                year = compYear
            }
            2 -> {
                newIndex = firstIndex
                year = firstCompetitionYear
                linearSearch = true
            }
            else -> {
                // Besides 4, any action value not listed above also lands here.
                year = compYear
                linearSearch = true
            }
        }

        mainScope.launch {

            // linearSearch is false only for actions 0 and 1, and newIndex stays 0 for actions 0
            // and 4.
            val request = CricketRepository.instance.getCurrentCompetitions(year.toString(), linearSearch, pageSize, selectedTeams, isWomenMatch, selectedFormats, newIndex)
            try {
                val apiResponse = request.await()

                val response = apiResponse.currentCompetitionDetails

                // A null or empty page goes to the fallback branch below instead of changing the
                // cursors.
                if (response != null && response.isNotEmpty()) {

                    when (action) {
                        0 -> {
                            firstIndex = response[0].index
                            firstCompetitionYear = response[0].competitionYear
                            lastIndex = response[response.size - 1].index
                            lastCompetitionYear = response[response.size - 1].competitionYear
                            currentCompetitionDetails = response
                            groupCompetitionsByYear(action)
                        }
                        1 -> {

                            // Size before the append, posted so the observer knows where the new
                            // items begin in the flat list.
                            val listSize = currentCompetitionDetails.size
                            lastIndex = response[response.size - 1].index
                            lastCompetitionYear = response[response.size - 1].competitionYear
                            currentCompetitionDetails.addAll(response)

                            groupCompetitionsByYear(action)
                            newCountLiveData.postValue(listSize)
                        }
                        else -> {
                            // Actions 2 and 4 put the page in front in reverse order: with
                            // existing [A,B] and page [X,Y], action 2 gives [B,A], then [B,A,X,Y],
                            // then [Y,X,A,B], and action 4 gives [Y,X].
                            var listSize = response.size

                            when (action) {
                                4 -> {
                                    currentCompetitionDetails = ArrayList()
                                }
                                else -> {
                                    Collections.reverse(currentCompetitionDetails)
                                }
                            }
                            currentCompetitionDetails.addAll(response)
                            // After this second reversal, both cursors are read from the ends of
                            // the combined list rather than from the response.
                            Collections.reverse(currentCompetitionDetails)
                            firstIndex = currentCompetitionDetails[0].index
                            firstCompetitionYear = currentCompetitionDetails[0].competitionYear
                            lastIndex = currentCompetitionDetails[currentCompetitionDetails.size - 1].index
                            lastCompetitionYear = currentCompetitionDetails[currentCompetitionDetails.size - 1].competitionYear

                            groupCompetitionsByYear(action)
                            // For example, a 3-item page posts 5.
                            listSize += 2
                            newCountLiveData.postValue(listSize)
                        }

                    }

                } else {
                    when (action) {
                        0 -> {
                            // An empty initial load retries once as action 4, which uses a linear
                            // search starting from index 0.
                            updateSeries(currentCompetition, compYear, 4, selectedTeams, isWomenMatch, selectedFormats)
                        }
                        4 -> {
                            // Empties the caller's list, which is also competitionList, and posts
                            // it so the screen shows no competitions.
                            currentCompetition.clear()
                            competitionsLiveData.postValue(currentCompetition)
                        }
                        else -> {
                            toggleLiveData.postValue(true)
                        }
                    }

                }

            } catch (e: Exception) {
                // Catches failures from the request, from the lateinit read, and from year parsing
                // during grouping.
                loadingState.value = true
            }
        }
    }

    /**
     * Copies innings, progress, live, completed and result text from each fresh fixture onto every
     * saved fixture with the same id, and posts which outer groups changed.
     */
    private fun applyFixtureUpdates(latestFixtures: List<Fixture>, savedResults: ArrayList<FormattedMatchResponse>) {
        var isModified = false
        val tmpResponse = ArrayList<FormattedMatchResponse>()
        val foundedComp = ArrayList<Int>()
        // A shallow copy: the loops walk the copy, but the writes go to the same fixture objects
        // through savedResults.
        tmpResponse.addAll(savedResults)

        latestFixtures.forEach { latestFixture ->

            tmpResponse.forEachIndexed { competitionIndex, competitionItem ->
                competitionItem.competitionFixtures.forEachIndexed { index, savedFixtures ->
                    savedFixtures.fixtures.forEachIndexed { indexOfSavedFixture, savedFixture ->

                        if (savedFixture.id == latestFixture.id) {
                            // An exception while patching one fixture is swallowed, and the scan
                            // carries on with the next one.
                            try {
                                savedResults[competitionIndex].competitionFixtures[index].fixtures[indexOfSavedFixture].innings = latestFixture.innings
                                savedResults[competitionIndex].competitionFixtures[index].fixtures[indexOfSavedFixture].isInProgress = latestFixture.isInProgress
                                savedResults[competitionIndex].competitionFixtures[index].fixtures[indexOfSavedFixture].isLive = latestFixture.isLive
                                savedResults[competitionIndex].competitionFixtures[index].fixtures[indexOfSavedFixture].isCompleted = latestFixture.isCompleted
                                savedResults[competitionIndex].competitionFixtures[index].fixtures[indexOfSavedFixture].resultText = latestFixture.resultText

                                // Each group index is recorded once; two updated fixtures in group
                                // 2 still give [2].
                                if (!foundedComp.contains(competitionIndex)) {
                                    foundedComp.add(competitionIndex)
                                }
                                isModified = true

                            } catch (e: Exception) {

                            }

                        }

                    }

                }
            }
        }

        // Nothing is posted when no id matched.
        if (isModified) {
            fixtureIdsLiveData.postValue(foundedComp)
        }

    }

    /**
     * Makes one entry per start date and gives it a deduplicated list of competition ids, which
     * groupFixturesByCompetition then fills with fixtures.
     */
    private fun buildCompetitionFixtures(response: MatchResponse, results: ArrayList<FormattedMatchResponse>): ArrayList<FormattedMatchResponse> {
        val tmpFormattedResults = ArrayList<FormattedMatchResponse>()

        results.forEach { formattedResults ->
            val tmpCompetitionFixtures = ArrayList<CompetationFixtures>()

            val model = FormattedMatchResponse()
            model.startDate = formattedResults.startDate

            val fixtures = response.fixtures
            fixtures?.forEachIndexed { fixtureIndex, fixture ->

                if (DateHelper.compareDates(formattedResults.startDate, DateHelper.isoToDisplayDate(fixture?.startDateTime)) == 0) {

                    // Unused: nothing later in this loop reads tempCompetitionIds.
                    val tempCompetitionIds = formattedResults.competitionFixtures

                    // Once any fixture falls on this date, every fixture in the response adds its
                    // competition id, not only the fixtures on this date. Ids with no fixture on
                    // the date are dropped later by the competitionID check in
                    // groupFixturesByCompetition.
                    fixtures.forEach { item ->
                        val model = CompetationFixtures()
                        model.competitionID = item!!.competitionId
                        if (!tempCompetitionIds.contains(model)) {
                            model.competitionID = item.competitionId
                        }
                        // Duplicate checks here and below rely on the models' equals.
                        if (!tmpCompetitionFixtures.contains(model)) {
                            tmpCompetitionFixtures.add(model)
                        }
                    }

                    model.competitionFixtures = tmpCompetitionFixtures

                }
            }

            if (!tmpFormattedResults.contains(model)) {
                tmpFormattedResults.add(model)
            }
        }

        return tmpFormattedResults

    }

    /**
     * Appends one entry per distinct display start date, in fixture order, and records which entry
     * holds the last completed fixture.
     */
    private fun collectStartDates(response: MatchResponse, formattedResponse: ArrayList<FormattedMatchResponse>): ArrayList<FormattedMatchResponse> {

        response.fixtures?.forEachIndexed { index, item ->
            val model = FormattedMatchResponse()
            model.startDate = DateHelper.isoToDisplayDate(item?.startDateTime)
            if (!formattedResponse.contains(model)) {
                formattedResponse.add(model)
            }

            // With completedCount 3 and dates D1, D1, D2 at positions 0 to 2, the list is [D1, D2]
            // when index is 2, so lastFixtureIndex becomes 1. With completedCount 0 this never
            // matches, and the reset value of 0 stays.
            if (index == completedCount - 1) {
                lastFixtureIndex = formattedResponse.size - 1
            }

        }
        return formattedResponse
    }

    /**
     * For each date and competition id, collects the fixtures that match both, sorts them, and
     * keeps only the dates that end up with at least one competition group.
     */
    private fun groupFixturesByCompetition(response: MatchResponse, formattedResults: ArrayList<FormattedMatchResponse>): ArrayList<FormattedMatchResponse> {
        val tmpPerMatchGroups = ArrayList<FormattedMatchResponse>()

        formattedResults.forEach { perDateCompetition ->

            val perDateCompetitions = FormattedMatchResponse()
            val modifiedCompetitionFixtures = ArrayList<CompetationFixtures>()

            perDateCompetition.competitionFixtures.forEach { perDateCompetitionFixtures ->
                val modifiedCompetationFixture = CompetationFixtures()
                val tempFixtures = ArrayList<Fixture>()
                var competitionId = 0

                // Scans all fixtures for every date and competition pair, so the cost grows with
                // dates times competitions times fixtures.
                response.fixtures?.forEach { fixture ->
                    tempFixtures.clear()
                    if ((DateHelper.compareDates(perDateCompetition.startDate, DateHelper.isoToDisplayDate(fixture!!.startDateTime)) == 0 && fixture.competitionId == perDateCompetitionFixtures.competitionID)) {
                        tempFixtures.add(fixture)
                        competitionId = fixture.competitionId
                    }
                    // The clear at the top of each pass means a matching fixture is added only
                    // once.
                    if (tempFixtures.size > 0) {
                        modifiedCompetationFixture.fixtures.addAll(tempFixtures)
                        modifiedCompetationFixture.competitionID = competitionId
                    }
                }

                // A competitionID of 0 means no fixture matched, so that competition is left out
                // for this date.
                if (modifiedCompetationFixture.competitionID != 0) {
                    // The comparators come from MatchViewModel; fixtures are sorted within a
                    // competition, and competitions within a date.
                    Collections.sort(modifiedCompetationFixture.fixtures, MatchViewModel.FixtureStatusComparator())
                    modifiedCompetitionFixtures.add(modifiedCompetationFixture)
                }
            }

            if (modifiedCompetitionFixtures.size > 0) {
                Collections.sort(modifiedCompetitionFixtures, MatchViewModel.CompetitionStartComparator())
                perDateCompetitions.competitionFixtures.addAll(modifiedCompetitionFixtures)
                perDateCompetitions.startDate = perDateCompetition.startDate

            }

            // The start date is assigned only when a competition group survived, so dates left
            // without one are skipped.
            if (perDateCompetitions.startDate != null && !tmpPerMatchGroups.contains(perDateCompetitions)) {
                Collections.sort(modifiedCompetitionFixtures, MatchViewModel.CompetitionStartComparator())
                tmpPerMatchGroups.add(perDateCompetitions)
            }

        }
        return tmpPerMatchGroups
    }

    /**
     * Runs the three grouping steps in order, because each step consumes the previous step's
     * output, then posts the shared responseData tagged with the action.
     */
    private fun publishResponse(response: MatchResponse, action: Int) {
        val startDates = collectStartDates(response, ArrayList())
        val startDatesWithCompetations = buildCompetitionFixtures(response, startDates)
        val perMatchGroups = groupFixturesByCompetition(response, startDatesWithCompetations)
        responseData.compDateFixtures = perMatchGroups
        responseData.UPDATE_RESPONSE = action
        responseLiveData.postValue(responseData)
    }

    /**
     * Buckets currentCompetitionDetails by parsed year in first-seen order, then flattens the
     * buckets into competitionList, placing a header item before each year.
     */
    private fun groupCompetitionsByYear(action: Int) {
        val currentCompetitionGroupItem = ArrayList<CurrentCompetitionsWithYear>()

        currentCompetitionDetails.forEach { item ->

            val curr = CurrentCompetitionsWithYear()
            // Integer.parseInt throws on a non-numeric year, and the caller's catch block handles
            // it.
            curr.year = Integer.parseInt(item.competitionYear)
            // Matching an existing bucket relies on CurrentCompetitionsWithYear equals for a probe
            // that has only its year set.
            if (currentCompetitionGroupItem.contains(curr)) {
                val currentCompetitionsWithYearModel = currentCompetitionGroupItem[currentCompetitionGroupItem.indexOf(curr)]
                currentCompetitionsWithYearModel.currentCompetitionDetails.add(item)
                currentCompetitionsWithYearModel.year = Integer.parseInt(item.competitionYear)
            } else {
                val currentCompetitionsWithYearModel = CurrentCompetitionsWithYear()
                currentCompetitionsWithYearModel.year = Integer.parseInt(item.competitionYear)
                currentCompetitionsWithYearModel.currentCompetitionDetails.add(item)
                currentCompetitionGroupItem.add(currentCompetitionsWithYearModel)
            }

        }

        // For years 2023, 2023, 2022 with items a, b, c, the result is [header 2023, a, b, header
        // 2022, c].
        competitionList.clear()
        currentCompetitionGroupItem.forEach { item ->
            val currentCompetition = CurrentCompetitions()
            currentCompetition.useForTag = true
            currentCompetition.competitionYear = item.year.toString()

            competitionList.add(currentCompetition)
            competitionList.addAll(item.currentCompetitionDetails)

        }

        // Only the initial load posts; for other actions the caller's list has already been
        // changed in place.
        if (action == 0) {
            competitionsLiveData.postValue(competitionList)
        }

    }

    /**
     * Fetches fresh fixtures for the competition and patches the given already-grouped results on
     * ioScope, mutating them off the main thread.
     */
    fun getFixturesAsync(formattedMatchResponse: ArrayList<FormattedMatchResponse>, mCompID: String) {
        pageSize = 20

        mainScope.launch {
            val request = CricketRepository.instance.getFixturesByTeam("", mCompID)
            try {
                val apiResponse = request.await()

                val response: List<Fixture>? = apiResponse.inProgressFixtures

                // When there are no in-progress fixtures, nothing is applied, even if completed
                // fixtures were returned.
                if (response.isNullOrEmpty()) {
                    loadingState.value = true
                } else {

                    val tempList = ArrayList<Fixture>()

                    apiResponse.inProgressFixtures?.let { tempList.addAll(it) }
                    apiResponse.completedFixtures?.let { tempList.addAll(it) }

                    ioScope.launch {
                        applyFixtureUpdates(tempList, formattedMatchResponse)
                    }
                }

            } catch (e: Exception) {
                loadingState.value = true
            }
        }
    }

    /**
     * Public entry point for paging; see updateSeries for the action values.
     */
    fun refreshCompetitions(currentCompetition: ArrayList<CurrentCompetitions>, compYear: String, action: Int, selectedTeams: String, isWomenMatch: String, selectedFormats: String) {
        updateSeries(currentCompetition, compYear, action, selectedTeams, isWomenMatch, selectedFormats)
    }

    /**
     * Resets the fixture state, builds the ordered fixture list, and hands it to publishResponse
     * with action 0.
     */
    fun loadSeriesFixtures(compID: String) {

        mainScope.launch {

            val request = CricketRepository.instance.getCompetitionFixtures(compID)
            try {
                val matches = request.await()
                // Reset before building, because collectStartDates sets lastFixtureIndex only when
                // it meets the last completed fixture.
                lastFixtureIndex = 0
                fixtures = ArrayList()
                matches.completedFixtures?.let {
                    // Reverses the returned list in place, so it is the reversed list that is
                    // added and counted.
                    Collections.reverse(it)
                    fixtures.addAll(it)
                    completedCount = it.size
                }

                // In-progress fixtures and then upcoming fixtures follow the completed ones, which
                // keeps the completed fixtures at indices 0 to completedCount-1.
                matches.inProgressFixtures?.let {
                    fixtures.addAll(it)
                }

                matches.upcomingFixtures?.let {
                    fixtures.addAll(it)
                }

                val resp = MatchResponse()
                resp.fixtures = fixtures.toList()

                // The grouping runs on ioScope; publishResponse posts with postValue, which
                // LiveData accepts from a background thread.
                ioScope.launch {
                    publishResponse(resp, 0)
                }

            } catch (e: Exception) {
                loadingState.value = true
            }
        }

    }

    /**
     * Fetches the year range of available competitions.
     */
    fun fetchDateRange() {
        mainScope.launch {
            val request = CricketRepository.instance.getDateRange()
            try {
                val response = request.await()
                if (response != null) {
                    // The range is saved to preferences before observers are told about it.
                    AppPreferences.getInstance(app).saveDateRange(response.competitionsStartYear, response.competitionsEndYear)
                    dateRangeLiveData.postValue(response)
                }

            } catch (e: Exception) {
                loadingState.value = true
            }
        }
    }
}
