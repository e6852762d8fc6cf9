/*
 * Exception over Play API errors; message is the first error's title, else null.
 */
package au.com.fenlelix.network.common

import androidx.annotation.Keep

@Keep
data class PlayAPIException(val errors: List<PlayAPIError>) : Exception() {
  override val message: String?
    get() = errors.firstOrNull()?.title
}
