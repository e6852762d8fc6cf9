/*
 * Holds one Play API error entry as title, detail and code strings.
 */
package au.com.fenlelix.network.common

import androidx.annotation.Keep

@Keep
data class PlayAPIError(
    val title: String,
    val detail: String,
    val code: String
)
