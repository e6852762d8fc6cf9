/*
 * Loads a squad for a competition ID from the repository and posts it to squad. If awaiting the
 * result throws, the inherited loadingState is set to true instead.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import api.CricketRepository
import au.com.belnebex.CricketApp
import au.com.belnebex.api.model.azure.SquadResponse
import kotlinx.coroutines.launch

class MatchDetailsViewModel(context: CricketApp) : BaseViewModel() {
    private val squadLiveData = MutableLiveData<SquadResponse>()

    val squad: MutableLiveData<SquadResponse>
        get() = squadLiveData

    fun loadSeriesFixtures(compID: String) {
        mainScope.launch {
            val deferred = CricketRepository.instance.getSquad(compID)
            try {
                val response = deferred.await()
                // Each successful call replaces the previous squad value.
                squadLiveData.postValue(response)
            } catch (e: Exception) {
                loadingState.value = true
            }
        }
    }

}
