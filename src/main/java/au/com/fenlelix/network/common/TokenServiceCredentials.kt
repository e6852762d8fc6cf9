/*
 * Immutable holder for an access token with its scope, type and expiry.
 */
package au.com.fenlelix.network.common

import androidx.annotation.Keep

@Keep
data class TokenServiceCredentials(
    val accessToken: String,
    val scope: String,
    val tokenType: String,
    val expiresAt: Long
)
