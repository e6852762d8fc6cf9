/*
 * Builds the token service request from the injected Auth0Credentials, which supply the URL, user
 * agent and client id; the caller's token gets a Bearer prefix.
 */
package au.com.fenlelix.network.auth

import io.reactivex.Single
import javax.inject.Inject

class TokenServiceRepository @Inject constructor(
	private val authService: AuthService,
	private val credentials: Auth0Credentials
) {

	fun getTokenServiceResponse(auth0BearerToken: String, auth0Scope: String): Single<TokenServiceResponse> {
		return authService.getTokenServiceResponse(
			serviceUrl = credentials.tokenServiceUrl,
			auth0Token = "Bearer $auth0BearerToken",
			userAgent = credentials.userAgent,
			tokenServiceRequestBody = TokenServiceRequestBody(clientId = credentials.clientId, scope = auth0Scope)
		)
	}
}
