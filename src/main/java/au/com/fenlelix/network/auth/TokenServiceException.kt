/*
 * Unchecked exception for token service failures, optionally wrapping the underlying cause.
 */
package au.com.fenlelix.network.auth

import androidx.annotation.Keep

@Keep
open class TokenServiceException(message: String, throwable: Throwable? = null) : RuntimeException(message, throwable)
