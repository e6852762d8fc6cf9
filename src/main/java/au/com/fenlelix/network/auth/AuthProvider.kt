package au.com.fenlelix.network.auth

import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.callback.BaseCallback
import com.auth0.android.request.AuthRequest
import com.auth0.android.result.Credentials
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import java.util.Date

open class AuthProvider(
    private val credentialsManager: CredentialsManager,
    private val apiClient: AuthenticationAPIClient,
    private val tokenServiceCredentialsManager: TokenServiceCredentialsManager,
    private val credentials: Auth0Credentials
) {
    private val tokenServiceCredentialsSubject = BehaviorSubject.create<TokenServiceCredentials>()

    private val disposables = CompositeDisposable()

    var currentAccessToken: String = ""

    val isUserLoggedIn: Boolean get() = credentialsManager.hasValidCredentials()

    fun clearCredentials() {
        credentialsManager.clearCredentials()
        tokenServiceCredentialsManager.clearServiceTokenCredentials()
    }

    fun currentCredentials(): Observable<TokenServiceCredentials> {
        return if (tokenServiceCredentialsManager.hasValidTokenServiceCredentials()) {
            // hide() keeps callers from casting back to the subject and pushing their own values.
            tokenServiceCredentialsSubject
                .hide()
                .onErrorReturn { throwable ->
                    Timber.e(
                        throwable,
                        "Could not get current token-service credentials"
                    )
                    // An error ends the stream with one empty placeholder followed by completion,
                    // so subscribers never receive onError.
                    NO_TOKEN_SERVICE_CREDENTIALS
                }
                .distinct { it.accessToken }
        } else {
            // Without valid stored token-service credentials, this emits once and then completes.
            authCredential.toObservable()
        }
    }

    val auth0Credentials: Single<Credentials>
        @Synchronized get() = credentialsManager.getCredentials()
            .flatMap { auth0CredentialsModel ->
                Single.just(auth0CredentialsModel)
            }

    val authCredential: Single<TokenServiceCredentials>
        get() {
            return credentialsManager.getCredentials()
                .flatMap { auth0Credentials ->
                    when {
                        // Near-expiry credentials take the forceRefreshCredentials path instead of
                        // sending the soon-to-lapse bearer token to the token service.
                        auth0Credentials.expiresAt!!.isExpiringSoon() -> forceRefreshCredentials()
                        else -> tokenServiceCredentialsManager.getServiceTokenCredentials(
                            auth0BearerToken = auth0Credentials.accessToken.orEmpty(),
                            auth0scope = auth0Credentials.scope.orEmpty()).subscribeOn(Schedulers.io()).flatMap { tokenCreds ->
                            currentAccessToken = tokenCreds.accessToken
                            tokenServiceCredentialsSubject.onNext(tokenCreds)
                            Single.just(tokenCreds)
                        }
                    }
                }
        }

    fun hasValidCredentials() = credentialsManager.hasValidCredentials()

    fun loginWithCredentials(username: String,
                             password: String,
                             loginFailureCallback: (Throwable) -> Unit,
                             loginSuccessCallback: (TokenServiceCredentials) -> Unit) {
        getAuthRequest(username, password)
            .addHeader("user-agent", credentials.userAgent)
            .start(object : BaseCallback<Credentials, AuthenticationException> {
                override fun onSuccess(result: Credentials?) {
                    credentialsManager.saveCredentials(result!!)

                    val disposable = tokenServiceCredentialsManager
                        .getServiceTokenCredentials(result.accessToken.orEmpty(), result.scope.orEmpty())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ tokenServiceCredentials -> saveTokenServiceCredentials(tokenServiceCredentials).also { loginSuccessCallback(tokenServiceCredentials) } },
                            { e -> Timber.e(e, "Error getting token-service token while trying to log in") })
                    disposable.addTo(disposables)
                }

                override fun onFailure(error: AuthenticationException) {
                    // Reached only when the Auth0 login request itself fails.
                    loginFailureCallback.invoke(error)
                }
            })
    }

    private fun getAuthRequest(username: String, password: String): AuthRequest {
        return apiClient.login(username, password)
            .setAudience(credentials.audience)
            .setRealm(credentials.realm)
            .setGrantType(credentials.grantType)
            .setScope(credentials.scope) as AuthRequest
    }

    fun logout(logoutSuccessCallback: () -> Unit) {
        credentialsManager.clearCredentials()
        tokenServiceCredentialsManager.clearServiceTokenCredentials()
        disposables.clear()
        // Invoked synchronously after the token-service credentials are cleared. There is no
        // failure path.
        logoutSuccessCallback.invoke()
    }

    fun saveCredentials(credentials: Credentials) {
        credentialsManager
            .saveCredentials(credentials)
        val disposable = tokenServiceCredentialsManager
            .getServiceTokenCredentials(credentials.accessToken.orEmpty(), credentials.scope.orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { newTokenServiceCredentials -> saveTokenServiceCredentials(newTokenServiceCredentials) },
                { e -> Timber.e(e, "Error Saving Token-Service Credentials") })
        disposable.addTo(disposables)
    }

    fun saveTokenServiceCredentials(tokenServiceCredentials: TokenServiceCredentials) {
        currentAccessToken = tokenServiceCredentials.accessToken
        tokenServiceCredentialsManager.saveTokenServiceCredentials(tokenServiceCredentials)
        // currentAccessToken is set before the subject emits, so subscribers reading it see the
        // new token.
        tokenServiceCredentialsSubject.onNext(tokenServiceCredentials)
    }

    fun forceRefreshCredentials(): Single<TokenServiceCredentials> {
        return getRefreshToken().flatMap { refreshToken ->
            Single.create<Credentials> { emitter ->
                apiClient.renewAuth(refreshToken)
                    .addParameter("scope", credentials.scope)
                    .addHeader("user-agent", credentials.userAgent)
                    .start(object : BaseCallback<Credentials, AuthenticationException> {
                        override fun onFailure(error: AuthenticationException) {
                            emitter.onError(error)
                        }

                        override fun onSuccess(result: Credentials?) {
                            // Keep the previous refresh token when the response carries none
                            val actualRefreshToken = if (result!!.refreshToken.isNullOrEmpty()) refreshToken else result.refreshToken

                            // Only the fourth argument departs from result. The rest are passed
                            // through in the constructor's order.
                            val newAuth0Credential = Credentials(result.idToken,
                                result.accessToken,
                                result.type,
                                actualRefreshToken,
                                result.expiresAt,
                                result.scope)
                            credentialsManager.saveCredentials(newAuth0Credential)
                            emitter.onSuccess(newAuth0Credential)
                        }
                    })
            }
                .flatMap { newAuth0Credential ->
                    tokenServiceCredentialsManager.getServiceTokenCredentials(newAuth0Credential.accessToken.orEmpty(),
                        newAuth0Credential.scope.orEmpty())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess { newTokenServiceCredentials ->
                            saveTokenServiceCredentials(newTokenServiceCredentials)
                        }
                }
        }
    }

    /**
     * A null d() fails the Single, since RxJava 2 rejects a null returned from map.
     */
    fun getRefreshToken(): Single<String> = credentialsManager.getCredentials().map { it.refreshToken }

    /**
     * True when the date is at most 30 s ahead or already past, since a past date gives a negative
     * difference. Expiring in 20 s: 20000 <= 30000, true; in 45 s: false.
     */
    private fun Date.isExpiringSoon(): Boolean {
        return (time - Date().time) <= REFRESH_CHECK_MILLISECONDS
    }

    companion object {
        private const val REFRESH_CHECK_MILLISECONDS = 30000L
        /**
         * The timestamp is captured once, when the companion object initializes, not on each use.
         */
        val NO_TOKEN_SERVICE_CREDENTIALS = TokenServiceCredentials("", "", "", System.currentTimeMillis())
    }
}
