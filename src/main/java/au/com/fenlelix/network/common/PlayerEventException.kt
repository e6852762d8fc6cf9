/*
 * IOException carrying player event error fields; detail becomes the exception message.
 */
package au.com.fenlelix.network.common

import androidx.annotation.Keep

import java.io.IOException

@Keep
data class PlayerEventException(
    val title: String? = null,
    val detail: String? = null,
    val code: String? = null
) : IOException(detail)
