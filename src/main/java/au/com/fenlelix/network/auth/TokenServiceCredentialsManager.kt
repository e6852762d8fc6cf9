/*
 * Contract for fetching short-lived token service credentials asynchronously, persisting them,
 * checking their expiry and clearing them.
 */
package au.com.fenlelix.network.auth

interface TokenServiceCredentialsManager {
	fun getTokenServiceCredentials(
		auth0BearerToken: String,
		auth0Scope: String,
		callback: TokenServiceCallBack<TokenServiceCredentials, TokenServiceException>
	)

	fun saveTokenServiceCredentials(tokenServiceCredentials: TokenServiceCredentials)
	fun hasValidTokenServiceCredentials(): Boolean
	fun clearServiceTokenCredentials()
}
