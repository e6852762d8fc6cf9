/*
 * Loads paged player or team ranking statistics from CricketRepository and exposes each as a
 * LiveData holding one state snapshot. Each load first posts a progress state. It then awaits the
 * repository's deferred result and posts either the list or an error message. A private helper
 * builds every snapshot from scratch, so fields a call leaves out reset to their defaults.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import api.CricketRepository
import app.series.ranking.OneShotEvent
import au.com.belnebex.CricketApp
import au.com.belnebex.cricketv2.model.series.PlayerStats
import au.com.belnebex.cricketv2.model.series.TeamsStats
import kotlinx.coroutines.launch

class SeriesStatsViewModel(context: CricketApp) : BaseViewModel() {

    /**
     * In every posted snapshot at most one of listStats and error is non-null, and showProgress is
     * true only in the first snapshot of a load.
     */
    data class PlayerStatsDataState(
        val showProgress: Boolean,
        val listStats: OneShotEvent<List<PlayerStats>>?,
        val error: OneShotEvent<String>?
    )

    data class TeamStatsDataState(
        val showProgress: Boolean,
        val listStats: OneShotEvent<List<TeamsStats>>?,
        val error: OneShotEvent<String>?
    )

    /**
     * Assigning value replaces the whole state, so postTeamStats(true) also clears any earlier
     * list and error. Because value rather than postValue is used, LiveData requires this to run
     * on the main thread.
     */
    private fun postTeamStats(
        showProgress: Boolean = false,
        listStats: OneShotEvent<List<TeamsStats>>? = null,
        error: OneShotEvent<String>? = null
    ) = run {
        teamStatsState.value = TeamStatsDataState(showProgress, listStats, error)
    }
    private fun postPlayerStats(
        showProgress: Boolean = false, listStats: OneShotEvent<List<PlayerStats>>? = null,
        error: OneShotEvent<String>? = null
    ) = run {
        playerStatsState.value = PlayerStatsDataState(showProgress, listStats, error)
    }

    /**
     * Observers see three snapshots on success: progress, then the list with progress off. On an
     * empty result they see progress, the error, then a blank state.
     */
    fun loadPlayerRanking(cat: String, page: Int, limit: String) {
        mainScope.launch {
            postPlayerStats(true)
            val deferredPost = CricketRepository.instance.getPlayerRanking(cat, page, limit)
            try {
                val data = deferredPost.await()
                if (data.playerStats.isNullOrEmpty()) {
                    // The second post replaces the error snapshot with an all-null one, so an
                    // observer attaching afterwards sees neither the list nor the error.
                    postPlayerStats(listStats = null, error = OneShotEvent("StatsNotAvailable"))
                    postPlayerStats(false)

                    return@launch
                }
                // The isNullOrEmpty check above ensures playerStats is non-null and non-empty at
                // this point.
                postPlayerStats(listStats = OneShotEvent(data.playerStats!!), error = null)
            } catch (error: Exception) {
                postPlayerStats(listStats = null, error = OneShotEvent(error.toString()))
            }
        }
    }

    /**
     * Same sequence as loadPlayerRanking, but it reads teamsStats and writes to teamStatsState.
     */
    fun loadTeamRanking(cat: String, page: Int, limit: String) {
        mainScope.launch {
            postTeamStats(true)
            val deferredPost = CricketRepository.instance.getTeamRanking(cat, page, limit)
            try {
                val data = deferredPost.await()
                if (data.teamsStats.isNullOrEmpty()) {
                    postTeamStats(listStats = null, error = OneShotEvent("StatsNotAvailable"))
                    postTeamStats(false)
                    return@launch
                }
                postTeamStats(listStats = OneShotEvent(data.teamsStats!!), error = null)
            } catch (error: Exception) {
                postTeamStats(listStats = null, error = OneShotEvent(error.toString()))
            }
        }
    }

    /**
     * The launched coroutines touch these properties only after construction, so declaring them
     * after the methods does not matter.
     */
    val playerStatsState = MutableLiveData<PlayerStatsDataState>()
    val teamStatsState = MutableLiveData<TeamStatsDataState>()
}
