package au.com.fenlelix.network.auth

import com.auth0.android.authentication.AuthenticationAPIClient
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date
import o2.d_2
import o8.a_2
import s2.c_2

open class AuthProvider(
    private val credentialsManager: d_2,
    private val apiClient: AuthenticationAPIClient,
    private val tokenServiceCredentialsManager: TokenServiceCredentialsManager,
    private val credentials: Auth0Credentials
) {
    private val tokenServiceCredentialsSubject = a_2.e<TokenServiceCredentials>()

    private val disposables = s7.a_2()

    var currentAccessToken: String = ""

    val isUserLoggedIn: Boolean get() = credentialsManager.l()

    fun clearCredentials() {
        credentialsManager.g()
        tokenServiceCredentialsManager.clearServiceTokenCredentials()
    }

    fun currentCredentials(): Observable<TokenServiceCredentials> {
        return if (tokenServiceCredentialsManager.hasValidTokenServiceCredentials()) {
            // hide() keeps callers from casting back to the subject and pushing their own values.
            tokenServiceCredentialsSubject
                .hide()
                .onErrorReturn { throwable ->
                    na.a_2.c(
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

    val auth0Credentials: Single<c_2>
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
                        auth0Credentials.b().isExpiringSoon() -> forceRefreshCredentials()
                        else -> tokenServiceCredentialsManager.getServiceTokenCredentials(
                            auth0BearerToken = auth0Credentials.a(),
                            auth0scope = auth0Credentials.e().orEmpty()).subscribeOn(n8.a_2.b()).flatMap { tokenCreds ->
                            currentAccessToken = tokenCreds.accessToken
                            tokenServiceCredentialsSubject.onNext(tokenCreds)
                            Single.just(tokenCreds)
                        }
                    }
                }
        }

    fun hasValidCredentials() = credentialsManager.l()

    fun loginWithCredentials(username: String,
                             password: String,
                             loginFailureCallback: (Throwable) -> Unit,
                             loginSuccessCallback: (TokenServiceCredentials) -> Unit) {
        getAuthRequest(username, password)
            .addHeader("user-agent", credentials.userAgent)
            .c(object : p2.a_2<c_2, n2.a_2> {
                override fun onSuccess(result: c_2) {
                    credentialsManager.o(result)

                    val disposable = tokenServiceCredentialsManager
                        .getServiceTokenCredentials(result.a(), result.e().orEmpty())
                        .subscribeOn(n8.a_2.b())
                        .observeOn(r7.a_2.c())
                        .subscribe({ tokenServiceCredentials -> saveTokenServiceCredentials(tokenServiceCredentials).also { loginSuccessCallback(tokenServiceCredentials) } },
                            { e -> na.a_2.c(e, "Error getting token-service token while trying to log in") })
                    m8.a_2.a(disposable, disposables)
                }

                override fun onFailure(error: n2.a_2) {
                    // Reached only when the Auth0 login request itself fails.
                    loginFailureCallback.invoke(error)
                }
            })
    }

    private fun getAuthRequest(username: String, password: String): r2.a_2 {
        return apiClient.login(username, password)
            .f(credentials.audience)
            .e(credentials.realm)
            .g(credentials.grantType)
            .d(credentials.scope)
    }

    fun logout(logoutSuccessCallback: () -> Unit) {
        credentialsManager.g()
        tokenServiceCredentialsManager.clearServiceTokenCredentials()
        disposables.d()
        // Invoked synchronously after the token-service credentials are cleared. There is no
        // failure path.
        logoutSuccessCallback.invoke()
    }

    fun saveCredentials(credentials: c_2) {
        credentialsManager
            .o(credentials)
        val disposable = tokenServiceCredentialsManager
            .getServiceTokenCredentials(credentials.a().orEmpty(), credentials.e().orEmpty())
            .subscribeOn(n8.a_2.b())
            .observeOn(r7.a_2.c())
            .subscribe(
                { newTokenServiceCredentials -> saveTokenServiceCredentials(newTokenServiceCredentials) },
                { e -> na.a_2.c(e, "Error Saving Token-Service Credentials") })
        m8.a_2.a(disposable, disposables)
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
            Single.create<c_2> { emitter ->
                apiClient.renewAuth(refreshToken)
                    .b("scope", credentials.scope)
                    .addHeader("user-agent", credentials.userAgent)
                    .c(object : p2.a_2<c_2, n2.a_2> {
                        override fun onFailure(error: n2.a_2) {
                            emitter.onError(error)
                        }

                        override fun onSuccess(result: c_2) {
                            // Keep the previous refresh token when the response carries none
                            val actualRefreshToken = if (result.d().isNullOrEmpty()) refreshToken else result.d()

                            // Only the fourth argument departs from result. The rest are passed
                            // through in the constructor's order.
                            val newAuth0Credential = c_2(result.c(),
                                result.a(),
                                result.f(),
                                actualRefreshToken,
                                result.b(),
                                result.e())
                            credentialsManager.o(newAuth0Credential)
                            emitter.onSuccess(newAuth0Credential)
                        }
                    })
            }
                .flatMap { newAuth0Credential ->
                    tokenServiceCredentialsManager.getServiceTokenCredentials(newAuth0Credential.a(),
                        newAuth0Credential.e().orEmpty())
                        .subscribeOn(n8.a_2.b())
                        .observeOn(r7.a_2.c())
                        .doOnSuccess { newTokenServiceCredentials ->
                            saveTokenServiceCredentials(newTokenServiceCredentials)
                        }
                }
        }
    }

    /**
     * A null d() fails the Single, since RxJava 2 rejects a null returned from map.
     */
    fun getRefreshToken(): Single<String> = credentialsManager.getCredentials().map { it.d() }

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
