/*
 * Fetches a team's fixtures and exposes the upcoming and in-progress ones as one list. Upcoming
 * entries come first and in-progress ones follow. If both lists are null or empty, or the request
 * fails, loadingState2 is set to true and fixtures is left unchanged.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import api.CricketRepository
import au.com.belnebex.CricketApp
import au.com.belnebex.api.model.azure.Fixture
import kotlinx.coroutines.launch

class ClubSelectionViewModel(private val context: CricketApp) : BaseViewModel() {

    private val fixtureLiveData = MutableLiveData<List<Fixture>>()
    /**
     * This field is separate from BaseViewModel's private loading field of the same name, and it
     * is exposed only as loadingState2.
     */
    private val loadingLiveData = MutableLiveData<Boolean>()

    val loadingState2: MutableLiveData<Boolean>
        get() = loadingLiveData

    val fixtures: MutableLiveData<List<Fixture>>
        get() = fixtureLiveData

    fun loadTeamFixtures(teamId: String, limit: Int) {
        mainScope.launch {
            val deferred = CricketRepository.instance.getTeamFixtures(teamId, limit)
            try {
                val response = deferred.await()
                val mFixtures = mutableListOf<Fixture>()

                if (!response.upcomingFixtures.isNullOrEmpty()) {
                    mFixtures.addAll(response.upcomingFixtures)
                }

                if (!response.inProgressFixtures.isNullOrEmpty()) {
                    mFixtures.addAll(response.inProgressFixtures)
                }

                // Example: one upcoming and two in-progress fixtures give a list of three.
                if (mFixtures.isEmpty()) {
                    loadingLiveData.value = true
                } else {
                    fixtureLiveData.value = mFixtures
                }

            } catch (e: Exception) {
                loadingLiveData.value = true
            }
        }
    }

}
