package au.com.fenlelix.network.common

import androidx.annotation.Keep

/**
 * Raised when the session has expired.
 */
@Keep
class SessionExpiredException(message: String? = null) : Exception(message)
