/*
 * Moshi model of a token endpoint response, converted into Auth0 Credentials with an absolute
 * expiry time.
 */
package au.com.fenlelix.network.auth

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date
import java.util.concurrent.TimeUnit

@JsonClass(generateAdapter = true)
data class TokenResponse(
    @Json(name = "access_token")
    val accessToken: String,
    @Json(name = "refresh_token")
    val refreshToken: String,
    @Json(name = "id_token")
    val idToken: String,
    @Json(name = "scope")
    val scope: String,
    @Json(name = "token_type")
    val tokenType: String,
    @Json(name = "expires_in")
    val expiresIn: Long
) {

    private fun toDate(secondsToExpiry: Long): Date {
        // expires_in is in relative seconds; for example, 3600 becomes the current time plus
        // 3,600,000 ms.
        return Date(Date().time + secondsToExpiry * TimeUnit.SECONDS.toMillis(1))
    }

    fun toCredentials(): com.auth0.android.result.Credentials {
        // Arguments are positional, in the order id, access, type, refresh, expiry date, scope.
        return com.auth0.android.result.Credentials(idToken, accessToken, tokenType, refreshToken, toDate( expiresIn), scope)
    }

}
