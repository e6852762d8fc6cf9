package app.viewmodel

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData

import au.com.belnebex.CricketApp
import api.CricketRepository
import au.com.belnebex.api.model.azure.CurrentCompetitions
import au.com.belnebex.api.model.azure.Fixture
import au.com.belnebex.api.model.azure.FixtureTeams
import au.com.belnebex.api.model.azure.FollowedTeamFixtureResponse
import au.com.belnebex.api.model.azure.MatchResponse
import au.com.belnebex.api.model.azure.Team
import au.com.belnebex.util.AppUtils
import au.com.belnebex.util.DateHelper

import app.prefs.AppPreferences
import app.series.ranking.OneShotEvent

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.launch

import java.lang.reflect.Type
import java.util.Collections

/**
 * Each fetch method launches in mainScope and awaits a CricketRepository call. List work is then
 * handed to ioScope, which publishes results with postValue. Failures set loadingState to true,
 * except in fetchTeams, which reports the error through TeamsDataState.
 */
class ForYouViewModel(private val context: CricketApp) : BaseViewModel() {
    data class TeamsDataState(
        val showProgress: Boolean,
        val listTeams: OneShotEvent<List<Team>>?,
        val error: OneShotEvent<String>?
    )

    private val teamsState = MutableLiveData<TeamsDataState>()

    /**
     * Every call replaces the whole state, so any argument left out falls back to false or null,
     * and a state carrying only an error also clears a team list posted earlier. Because it
     * assigns value rather than calling postValue, it must be called from the main thread.
     */
    private fun postTeamsState(
        showProgress: Boolean = false,
        listTeams: OneShotEvent<List<Team>>? = null,
        error: OneShotEvent<String>? = null
    ) {
        val state = TeamsDataState(
            showProgress, listTeams, error
        )
        teamsState.value = state
    }

    private val matchResponse: MutableLiveData<MatchResponse> = MutableLiveData()
    private val competitions = MutableLiveData<ArrayList<CurrentCompetitions>>()
    private val fixtures = MutableLiveData<List<Fixture>>()
    private val updatedIndexes = MutableLiveData<ArrayList<Int>>()
    private val fixtureTeams = MutableLiveData<FixtureTeams>()

    fun getCompetitionsLiveData(): MutableLiveData<ArrayList<CurrentCompetitions>> {
        return competitions
    }

    fun getFixtureTeamsLiveData(): MutableLiveData<FixtureTeams> {
        return fixtureTeams
    }

    fun getUpdatedIndexesLiveData(): MutableLiveData<ArrayList<Int>> {
        return updatedIndexes
    }

    fun getTeamsStateLiveData(): MutableLiveData<TeamsDataState> {
        return teamsState
    }

    /**
     * Appends the followed series decoded from preferences to the caller's list, changing that
     * list in place. It then keeps only competitions ending less than 48 hours from now, drops
     * repeats and sorts them by start time. For example, a competition ending in 30 hours is kept
     * and one ending in 72 hours is dropped. Entries with a null endDateTime are never posted.
     */
    fun storeCompetitions(currentCompetitionDetails: ArrayList<CurrentCompetitions>) {
        val returnCompetor = ArrayList<CurrentCompetitions>()
        try {

            val followedSeries = AppPreferences.getInstance(context).followedSeries
            if (!TextUtils.isEmpty(followedSeries)) {
                val type: Type? = object : TypeToken<List<CurrentCompetitions>>() {}.type
                // If the stored JSON fails to parse, the catch below only prints the error, so the
                // server list is still filtered and posted.
                val old: List<CurrentCompetitions> = Gson().fromJson(followedSeries, type)
                if (old.isNotEmpty()) {
                    var j = 0
                    val len = old.size
                    while (j < len) {
                        // duplicates are filtered out when building the result below
                        currentCompetitionDetails.contains(old[j])
                        currentCompetitionDetails.add(old[j])
                        j++
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        for (i in currentCompetitionDetails) {
            if (i.endDateTime != null) {
                if (AppUtils.getHoursUntil(i.endDateTime) < 48) {
                    // Repeats are detected with equals, so removing duplicates depends on how
                    // CurrentCompetitions defines equality. The linear contains check makes this
                    // loop quadratic in the list size.
                    if (!returnCompetor.contains(i))
                        returnCompetor.add(i)
                }
            }
        }

        Collections.sort(returnCompetor, CompetitionStartComparator())
        // postValue is used because this runs in ioScope.
        competitions.postValue(returnCompetor)
    }

    /**
     * Both branches call storeCompetitions, so a null or empty server list still posts a result.
     * That result can contain followed series from preferences, or be an empty list that replaces
     * earlier competitions.
     */
    fun fetchCompetitions(teamIDs: String) {
        mainScope.launch {
            try {
                val response = CricketRepository.instance.getCurrentCompetitionsByTeam(teamIDs).await()
                val currentCompetitions = response.currentCompetitionDetails
                if (!currentCompetitions.isNullOrEmpty()) {
                    ioScope.launch { storeCompetitions(currentCompetitions) }
                } else {
                    ioScope.launch { storeCompetitions(currentCompetitions ?: ArrayList()) }
                }
            } catch (t: Exception) {
                Log.e("Exception", t.toString())
                loadingState.value = true
            }
        }
    }

    fun fetchFixtures(
        followedTeamFixtureResponse: ArrayList<FollowedTeamFixtureResponse>,
        teamIDs: String
    ) {
        mainScope.launch {
            val request = CricketRepository.instance.getFixturesByTeam(teamIDs, "")
            try {
                val response = request.await()
                val inProgressFixtures = response.inProgressFixtures

                // When there are no in-progress fixtures, completed fixtures are ignored as well
                // and no merge happens.
                if (inProgressFixtures.isNullOrEmpty()) {
                    loadingState.value = true
                } else {
                    val fixtures = arrayListOf<Fixture>().apply {
                        inProgressFixtures?.let { addAll(it) }

                        val completedFixtures = response.completedFixtures
                        if (!completedFixtures.isNullOrEmpty()) {
                            completedFixtures?.let { addAll(it) }
                        }
                    }
                    ioScope.launch { mergeFixtures(fixtures, followedTeamFixtureResponse) }
                }
            } catch (t: Exception) {
                loadingState.value = true
            }
        }
    }

    /**
     * Writes each fetched fixture into the caller's followedTeamFixtureResponse in place of the
     * entry with the same id. It then posts the outer indexes that changed so observers can
     * refresh those rows. The loop walks a shallow copy of the outer list, but the inner
     * fixturesClosest lists are shared, so writes made through the original are the same objects.
     * An index can repeat: two matching fixtures under team 2 post [2, 2]. Nothing is posted when
     * no id matches.
     */
    private fun mergeFixtures(
        fixtures: List<Fixture>,
        followedTeamFixtureResponse: ArrayList<FollowedTeamFixtureResponse>
    ) {
        val indexes = ArrayList<Int>()
        var isUpdate = false
        val clonedList = ArrayList<FollowedTeamFixtureResponse>().apply {
            addAll(followedTeamFixtureResponse)
        }
        for (i in fixtures) { // merge fetched fixtures into fixturesClosest
            for ((x, y) in clonedList.withIndex()) {
                for ((m, c) in y.fixturesClosest.withIndex()) {
                    if (i.id == c.id) {
                        if (!followedTeamFixtureResponse.isNullOrEmpty()) {
                            try {
                                followedTeamFixtureResponse[x].fixturesClosest[m] = i
                                indexes.add(x)
                                isUpdate = true
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
        if (isUpdate)
            updatedIndexes.postValue(indexes)
    }

    fun fetchFollowedMatches(startDateTime: String, teamIDs: String) {
        mainScope.launch {
            try {
                val teams = CricketRepository.instance.getFixtureTeams(startDateTime, teamIDs).await()
                val fixtureTeams = teams.fixtureTeams
                // A null or empty fixtureTeams list posts nothing and leaves loadingState
                // unchanged.
                if (fixtureTeams.isNullOrEmpty()) {
                } else {
                    ioScope.launch { sortFixtureTeams(teams) }
                }
            } catch (t: Exception) {
                loadingState.value = true
                Log.e("Exception", t.toString())
            }
        }
    }

    /**
     * Sorts each team's fixturesClosest in place, then posts the same FixtureTeams object.
     */
    private fun sortFixtureTeams(teams: FixtureTeams) {
        val teamsData = teams.fixtureTeams
        if (!teamsData.isNullOrEmpty()) {
            for (i in teams.fixtureTeams) {
                Collections.sort(i.fixturesClosest, FixtureStatusComparator())
            }
        }
        fixtureTeams.postValue(teams)
    }

    /**
     * Puts completed fixtures first, then live or in-progress ones, then all others, including
     * null. For example, upcoming, completed, live becomes completed, live, upcoming.
     * Collections.sort is stable, so fixtures of equal rank keep the order the server gave.
     */
    class FixtureStatusComparator : Comparator<Fixture> {
        override fun compare(lhs: Fixture?, rhs: Fixture?): Int {
            return rank(lhs).compareTo(rank(rhs))
        }

        private fun rank(f: Fixture?): Int = when {
            f?.isCompleted == true -> 0
            f?.isLive == true || f?.isInProgress == true -> 1
            else -> 2
        }
    }

    /**
     * Orders competitions by ascending start time, comparing whatever DateHelper.parseIsoDateTime
     * returns for each startDateTime.
     */
    class CompetitionStartComparator : Comparator<CurrentCompetitions> {
        override fun compare(lhs: CurrentCompetitions?, rhs: CurrentCompetitions?): Int {
            val date1 = DateHelper.parseIsoDateTime(lhs?.startDateTime)
            val date2 = DateHelper.parseIsoDateTime(rhs?.startDateTime)
            return date1.compareTo(date2)
        }
    }

    /**
     * Posts a progress state first, then either the team list or an error, each with progress off.
     * An empty or null team list produces the error key "TeamNotAvailable", and an exception sends
     * its toString text as the error.
     */
    fun fetchTeams(limit: String) {
        mainScope.launch {
            postTeamsState(true)
            try {
                val teamsResponse = CricketRepository.instance.getTeamList(limit).await()
                val teams = teamsResponse.teams

                if (teams.isNullOrEmpty()) {
                    postTeamsState(false)
                    postTeamsState(false, error = OneShotEvent("TeamNotAvailable"))
                    return@launch
                }

                postTeamsState(false, listTeams = OneShotEvent(teamsResponse.teams))
            } catch (e: Exception) {
                postTeamsState(false, error = OneShotEvent(e.toString()))
            }
        }
    }
}
