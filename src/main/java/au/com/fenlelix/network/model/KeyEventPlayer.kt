/*
 * Carries a player's short name, read from the JSON key short_name, or null when absent.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class KeyEventPlayer(
    @Json(name = "short_name") val shortName: String? = null
)
