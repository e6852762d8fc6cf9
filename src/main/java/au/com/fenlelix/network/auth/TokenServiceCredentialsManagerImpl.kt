/*
 * Serves token service credentials from storage while they have more than thirty seconds left.
 * Otherwise it exchanges the bearer token and scope for a new token through the repository, stores
 * it and hands it to the callback. Saving writes the same four storage keys that clearing removes,
 * and clearing also disposes the last renewal subscription.
 */
package au.com.fenlelix.network.auth

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.annotation.Keep
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import javax.inject.Inject
import credentials.Auth0Storage

class TokenServiceCredentialsManagerImpl @Inject constructor(
	private val tokenServiceRepository: TokenServiceRepository,
	private val storage: Auth0Storage
) : TokenServiceCredentialsManager {

	/**
	 * Subscription of the most recent renewal; it is replaced on each renewal and disposed when
	 * credentials are cleared.
	 */
	private var disposable: Disposable? = null

	override fun getTokenServiceCredentials(
		auth0BearerToken: String,
		auth0Scope: String,
		callback: TokenServiceCallBack<TokenServiceCredentials, TokenServiceException>
	) {
		val token = storage.getString(KEY_ACCESS_TOKEN)
		val expiresAt = storage.getLong(KEY_EXPIRES_AT)
		val tokenType = storage.getString(KEY_TOKEN_TYPE)
		val scope = storage.getString(KEY_SCOPE)

		// A missing token or a missing expiry forces renewal, and the expiry check defaults to
		// true when no expiry is stored.
		val isEmpty = token.isNullOrEmpty() || expiresAt == null
		val tokenAboutToExpire = expiresAt?.let { isTokenAboutToExpire(it) } ?: true

		if (isEmpty || tokenAboutToExpire) {

			// The repository response is converted and saved before the callback runs. An
			// exception from parsing or saving, such as an empty access token, reaches onFailure
			// wrapped in TokenServiceException.
			disposable = renewTokenServiceCredentials(auth0BearerToken, auth0Scope)
				.map {
					val tokenServiceCredentials = it.toTokenServiceCredentials()
					saveTokenServiceCredentials(tokenServiceCredentials)
					tokenServiceCredentials
				}
				.subscribe({ tokenServiceCredentials ->
					callback.onSuccess(tokenServiceCredentials)
				}, {
					callback.onFailure(TokenServiceException("An error occurred while trying to renew the Token Service Credentials.", it))
				})
		} else {
//			The default value for the token will never be used because this block will only execute when the token is not empty
			callback.onSuccess(
				TokenServiceCredentials(
					accessToken = token ?: "",
					scope = scope ?: "",
					tokenType = tokenType ?: "",
					expiresAt = expiresAt!!
				)
			)
		}
	}

	override fun hasValidTokenServiceCredentials(): Boolean {
		val expiresAt = storage.getLong(KEY_EXPIRES_AT)
		// Only the stored expiry is checked, using the same thirty-second buffer as the cache
		// lookup.
		return expiresAt != null && !isTokenAboutToExpire(expiresAt)
	}

	private fun renewTokenServiceCredentials(auth0BearerToken: String, auth0Scope: String): Single<TokenServiceResponse> {
		return tokenServiceRepository.getTokenServiceResponse(auth0BearerToken, auth0Scope)
	}

	override fun saveTokenServiceCredentials(tokenServiceCredentials: TokenServiceCredentials) {
		if (TextUtils.isEmpty(tokenServiceCredentials.accessToken)) {
			throw TokenServiceException("Exception while saving credentials. Credentials must have valid accessToken value")
		}

		with(storage) {
			store(KEY_ACCESS_TOKEN, tokenServiceCredentials.accessToken)
			store(KEY_TOKEN_TYPE, tokenServiceCredentials.tokenType)
			store(KEY_SCOPE, tokenServiceCredentials.scope)
			storeLong(KEY_EXPIRES_AT, tokenServiceCredentials.expiresAt)
		}
	}

	@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
	internal fun isTokenAboutToExpire(expiresAt: Long): Boolean {
		// Example: an expiry at now + 30000 ms gives 30000 <= 30000, so true; now + 30001 ms gives
		// false. A zero expiry is treated as expiring.
		return expiresAt - getCurrentTimeInMillis() <= TOKEN_REFRESH_CHECK_BUFFER
	}

	override fun clearServiceTokenCredentials() {
		with(storage) {
			remove(KEY_ACCESS_TOKEN)
			remove(KEY_TOKEN_TYPE)
			remove(KEY_SCOPE)
			remove(KEY_EXPIRES_AT)
		}

		disposable?.dispose()
	}

	private fun getCurrentTimeInMillis(): Long = System.currentTimeMillis()

	@Keep
	private companion object {
		private const val TOKEN_REFRESH_CHECK_BUFFER = 30000L //30 seconds
		private const val KEY_ACCESS_TOKEN = "token_service_access_token"
		private const val KEY_EXPIRES_AT = "token_service_expires_at"
		private const val KEY_TOKEN_TYPE = "token_service_token_type"
		private const val KEY_SCOPE = "token_service_scope"
	}
}
