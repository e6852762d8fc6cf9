/*
 * Tracks login state for a login screen as LiveData. At construction it takes a starting state
 * from stored credentials and the token service's subscription flags. requestLogin then drives the
 * state through the auth provider's failure and success callbacks. The callbacks use postValue,
 * which may be called from any thread, while init and requestLogin set the value directly and so
 * must run on the main thread.
 */
package au.com.fenlelix.ottplayersdk.login

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.fenlelix.network.auth.AuthProvider
import au.com.fenlelix.network.auth.getUserHasActiveSubscription
import au.com.fenlelix.network.auth.getUserId
import au.com.fenlelix.network.auth.getUserIsNotActiveSubscriber
import au.com.fenlelix.network.repository.ProfileRepository
import au.com.fenlelix.ottplayersdk.OTTPlayerEventBus
import au.com.fenlelix.ottplayersdk.OTTPlayerEvents
import au.com.fenlelix.ottplayersdk.isCricket
import com.auth0.android.authentication.storage.CredentialsManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class LoginVM @Inject constructor(
    private val profileRepository: ProfileRepository,
    private val credentialManager: CredentialsManager,
    private val pref: SharedPreferences,
    private val authProvider: AuthProvider
) : ViewModel() {
    /**
     * Disposed in onCleared, so any subscription added to it ends when the ViewModel is cleared.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Written by the failure callbacks so that getLoginErrorMessage can read it after FAILURE is
     * observed.
     */
    var loginError: Throwable? = null

    val loginStateData: MutableLiveData<LoginState> = MutableLiveData()

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    init {
        // Construction blocks here until the credential check resolves, because the state is found
        // with blockingGet.
        loginStateData.value = getLoginStateFromCredentials()
    }

    private fun getLoginStateFromCredentials(): LoginState {
        return if (credentialManager.hasValidCredentials()) {
            // onErrorReturn turns a failed fetch into NO_TOKEN_SERVICE_CREDENTIALS, so blockingGet
            // returns a value instead of throwing.
            val tokenServiceCredentials = authProvider.authCredential
                .onErrorReturn { AuthProvider.NO_TOKEN_SERVICE_CREDENTIALS }
                .blockingGet()

            when {
                // The inactive check goes first, and credentials that match neither flag fall back
                // to UNSET.
                tokenServiceCredentials.getUserIsNotActiveSubscriber() -> LoginState.INACTIVE_SUBSCRIPTION
                tokenServiceCredentials.getUserHasActiveSubscription() -> LoginState.FOUND_VALID_CREDENTIALS
                else -> LoginState.UNSET
            }
        } else {
            LoginState.UNSET
        }
    }
    /**
     * Gives an empty string when there is no error or the error has no message.
     */
    fun getLoginErrorMessage() = loginError?.message.orEmpty()

    fun requestLogin(username: String, password: String) {
        // STARTED is set synchronously, so observers see it before any callback posts a result.
        loginStateData.value = LoginState.STARTED
        // In this branch every failure maps to FAILURE, with no credential clearing or event bus
        // publish.
        if(isCricket) {
            authProvider.loginWithCredentials(
                    username,
                    password,
                    loginFailureCallback = {
                        loginError = it
                        loginStateData.postValue(LoginState.FAILURE)
                    },
                    loginSuccessCallback = {
                        loginStateData.postValue(LoginState.SUCCESS)
                    }
            )
        } else {
            authProvider.loginWithCredentials(
                    username,
                    password,
                    loginFailureCallback = {
                        loginError = it
                        credentialManager.clearCredentials()
                        loginStateData.postValue(when (it) {
                            is InactiveSubscriptionThrowable -> LoginState.INACTIVE_SUBSCRIPTION
                            is IncompleteAccountThrowable -> LoginState.INCOMPLETE
                            else -> LoginState.FAILURE
                        })
                        OTTPlayerEventBus.publish(OTTPlayerEvents.AUTH_ERROR.apply {
                            // apply sets extraObject on the AUTH_ERROR value itself, so
                            // subscribers read the latest error from it.
                            extraObject = it
                        })
                    },
                    loginSuccessCallback = {
                        if (!it.getUserHasActiveSubscription()) {
                            // A login without an active subscription is rejected here, before the
                            // user id is stored.
                            throw InactiveSubscriptionThrowable()
                        }
                        pref.edit(commit = true) {
                            // commit = true writes synchronously, so the user id is saved before
                            // SUCCESS is posted.
                            putString("KEY_USER_ID", it.getUserId())
                        }
                        loginStateData.postValue(LoginState.SUCCESS)
                        OTTPlayerEventBus.publish(OTTPlayerEvents.AUTH_SUCCESS)
                    }
            )
        }
    }
}
