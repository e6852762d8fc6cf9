/*
 * Loads the signed-in user's profile and submits profile updates through the shared repository,
 * both on the main-thread scope from BaseViewModel. Each call awaits a deferred repository result
 * and posts it to a LiveData that observers read. Any exception during the await instead sets the
 * inherited loadingState to true.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import api.CricketRepository
import au.com.belnebex.CricketApp
import au.com.belnebex.cricketv2.model.social.UserProfileInfo
import au.com.belnebex.social.OidcHelper
import au.com.belnebex.social.ResponseStatus
import kotlinx.coroutines.launch
import okhttp3.RequestBody

class AccountViewModel(private val context: CricketApp) : BaseViewModel() {

    private val userProfileLiveData = MutableLiveData<UserProfileInfo>()
    private val responseStatusLiveData = MutableLiveData<ResponseStatus>()

    val userProfile: MutableLiveData<UserProfileInfo>
        get() = userProfileLiveData

    val responseStatus: MutableLiveData<ResponseStatus>
        get() = responseStatusLiveData

    fun fetchUserInfo() {
        mainScope.launch {
            // The bearer token is read when the request is created. Only the await below is inside
            // the try, so only failures while awaiting are caught.
            val deferred = CricketRepository.instance.getUserProfile(OidcHelper.getBearerAuthToken())
            try {
                val response = deferred.await()
                userProfileLiveData.postValue(response)
            } catch (e: Exception) {
                // A failure is reported only through loadingState, and userProfile keeps its
                // previous value.
                loadingState.value = true
            }
        }
    }

    fun updateUserProfiles(requestBody: RequestBody, authHeader: String, authkey: String) {
        mainScope.launch {
            val deferred = CricketRepository.instance.postStatus(requestBody, authHeader, authkey)
            try {
                val response = deferred.await()
                responseStatusLiveData.postValue(response)
            } catch (e: Exception) {
                loadingState.value = true
                Log.d("errorOIDC", e.toString())
            }
        }
    }

}
