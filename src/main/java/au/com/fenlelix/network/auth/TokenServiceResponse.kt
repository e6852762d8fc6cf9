/*
 * Holds the token service reply and turns it into stored credentials, taking the expiry from the
 * access token's JWT exp claim.
 */
package au.com.fenlelix.network.auth

import androidx.annotation.Keep
import com.auth0.android.jwt.JWT
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class TokenServiceResponse(
	@Json(name = "access_token") val accessToken: String,
	@Json(name = "scope") val scope: String,
	@Json(name = "token_type") val tokenType: String
) {
	fun toTokenServiceCredentials(): TokenServiceCredentials {
		val jwt = JWT(accessToken)
		// A token without exp yields 0, which the credentials manager treats as already expiring.
		val expiresAt = jwt.expiresAt?.time ?: 0L
		return TokenServiceCredentials(
			accessToken = accessToken,
			scope = scope,
			tokenType = tokenType,
			expiresAt = expiresAt
		)
	}
}
