/*
 * An IOException that carries only an optional message and cause.
 */
package au.com.fenlelix.network.common

import java.io.IOException

class LoginRequiredException(
    message: String? = null,
    cause: Throwable? = null
) : IOException(message, cause)
