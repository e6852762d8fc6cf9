/*
 * Callback pair that delivers either a result or a typed token-service failure.
 */
package au.com.fenlelix.network.auth

interface TokenServiceCallBack<T, U : TokenServiceException> {
    fun onSuccess(result: T)
    fun onFailure(error: U)
}
