/*
 * Holds a player's name and version, both required, serialized under the keys name and version.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class PlayRequestPlayer(
    @Json(name = "name") val name: String,
    @Json(name = "version") val version: String
)
