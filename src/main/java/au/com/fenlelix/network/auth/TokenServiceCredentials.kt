/*
 * Holds an access token together with its scope, type and expiry timestamp.
 */
package au.com.fenlelix.network.auth

import androidx.annotation.Keep

@Keep
data class TokenServiceCredentials(
        val accessToken: String,
        val scope: String,
        val tokenType: String,
        val expiresAt: Long
)
