/*
 * Moshi-serialized operating-system descriptor with required name and version strings, kept by
 * code shrinkers through @Keep.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class OS(
    @Json(name = "name")
    val name: String,
    @Json(name = "version")
    val version: String
)
