@file:JvmName("AuthProviderKt")

package au.com.fenlelix.network.auth

import io.reactivex.Single
import o2.d_2
import o2.e_2
import s2.c_2

fun d_2.getCredentials(): Single<c_2> {
    return Single.create<c_2> { emitter ->
        j(object : p2.a_2<c_2, e_2> {
            override fun onFailure(error: e_2) {
                // After disposal, Single.create would hand the error to the RxJava global error
                // handler, so it is logged instead.
                if (!emitter.isDisposed) {
                    emitter.onError(error)
                } else {
                    na.a_2.c(error, "getAuthCredential: Auth0 credentials emitter already disposed")
                }
            }

            // The emitter drops a success that arrives after disposal, so no guard is needed here.
            override fun onSuccess(result: c_2) {
                emitter.onSuccess(result)
            }
        })
    }
        .observeOn(n8.a_2.b())
}

fun TokenServiceCredentialsManager.getServiceTokenCredentials(auth0BearerToken: String, auth0scope: String): Single<TokenServiceCredentials> {
    return Single.create<TokenServiceCredentials> { emitter ->
        getTokenServiceCredentials(auth0BearerToken, auth0scope, object : TokenServiceCallBack<TokenServiceCredentials, TokenServiceException>() {
            override fun onFailure(tokenServiceException: TokenServiceException) {
                // Same disposal guard as in getCredentials.
                if (!emitter.isDisposed) {
                    emitter.onError(tokenServiceException)
                } else {
                    na.a_2.c(tokenServiceException, "getAuthCredential: Token-Service credentials Emitter already disposed")
                }
            }

            override fun onSuccess(tokenServiceCredentials: TokenServiceCredentials) {
                emitter.onSuccess(tokenServiceCredentials)
            }
        })
    }
}
