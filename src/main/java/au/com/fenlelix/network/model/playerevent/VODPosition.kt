/*
 * Mutable Moshi model pairing a string position with a duration of any JSON type.
 */
package au.com.fenlelix.network.model.playerevent

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class VODPosition(
    var position: String,
    var duration: Any
)
