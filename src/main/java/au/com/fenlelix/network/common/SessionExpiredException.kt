package au.com.fenlelix.network.common

import annotations.Keep

/**
 * Raised when the session has expired.
 */
@Keep
class SessionExpiredException(message: String? = null) : Exception(message)
