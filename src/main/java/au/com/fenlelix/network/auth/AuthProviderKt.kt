/*
 * Turns the callback-based Auth0 CredentialsManager and TokenServiceCredentialsManager into RxJava
 * Singles, so AuthProvider can chain credential reads and token-service exchanges with flatMap.
 * Each Single starts its request on subscription and emits the callback's single result or error.
 */
@file:JvmName("AuthProviderKt")

package au.com.fenlelix.network.auth

import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.callback.BaseCallback
import com.auth0.android.result.Credentials
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Results arrive on the io scheduler whatever thread the callback used; a null success result
 * throws.
 */
fun CredentialsManager.getCredentials(): Single<Credentials> {
    return Single.create<Credentials> { emitter ->
        getCredentials(object : BaseCallback<Credentials, CredentialsManagerException> {
            override fun onFailure(error: CredentialsManagerException) {
                // An error that comes after the subscriber has disposed is logged instead of sent,
                // which keeps it away from RxJava's global error handler.
                if (!emitter.isDisposed) {
                    emitter.onError(error)
                } else {
                    Timber.e(error, "getAuthCredential: Auth0 credentials emitter already disposed")
                }
            }

            override fun onSuccess(result: Credentials?) {
                emitter.onSuccess(result!!)
            }
        })
    }
        .observeOn(Schedulers.io())
}

/**
 * Unlike the Auth0 extension, this sets no scheduler, so callers add subscribeOn/observeOn
 * themselves.
 */
fun TokenServiceCredentialsManager.getServiceTokenCredentials(auth0BearerToken: String, auth0scope: String): Single<TokenServiceCredentials> {
    return Single.create<TokenServiceCredentials> { emitter ->
        getTokenServiceCredentials(auth0BearerToken, auth0scope, object : TokenServiceCallBack<TokenServiceCredentials, TokenServiceException> {
            override fun onFailure(tokenServiceException: TokenServiceException) {
                if (!emitter.isDisposed) {
                    emitter.onError(tokenServiceException)
                } else {
                    Timber.e(tokenServiceException, "getAuthCredential: Token-Service credentials Emitter already disposed")
                }
            }

            override fun onSuccess(tokenServiceCredentials: TokenServiceCredentials) {
                emitter.onSuccess(tokenServiceCredentials)
            }
        })
    }
}
