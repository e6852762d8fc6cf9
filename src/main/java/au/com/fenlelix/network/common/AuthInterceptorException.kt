/*
 * Carries the URL, status code and body of a failed request as an IOException with a message and
 * cause.
 */
package au.com.fenlelix.network.common

import java.io.IOException

data class AuthInterceptorException(
    val url: String? = null,
    val code: Int? = null,
    val body: String? = null,
    override val message: String? = null,
    override val cause: Throwable? = null,
) : IOException(message, cause)
