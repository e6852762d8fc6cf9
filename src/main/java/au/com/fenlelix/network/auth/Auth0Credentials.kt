/*
 * Groups eleven string settings into one immutable value; the last four default to empty strings
 * when a caller omits them.
 */
package au.com.fenlelix.network.auth

import androidx.annotation.Keep

/**
 * Keeps code shrinking such as R8 from removing or renaming this class and its members.
 */
@Keep
data class Auth0Credentials(
    val clientId: String,
    val domain: String,
    val audience: String,
    val scheme: String,
    val realm: String,
    val scope: String,
    val platform: String,
    val baseUrl: String = "",
    val grantType: String = "",
    val tokenServiceUrl: String = "",
    val userAgent: String = ""
)
