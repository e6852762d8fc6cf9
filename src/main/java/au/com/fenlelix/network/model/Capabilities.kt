/*
 * Holds two string lists that are read from and written to the JSON keys codecs and drm.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class Capabilities(
    @Json(name = "codecs")
    val codecs: List<String>,
    @Json(name = "drm")
    val drm: List<String>
)
