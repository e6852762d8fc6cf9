/*
 * Identifies an application by name, version and appId; Moshi's generated adapter reads the
 * matching JSON keys and fails when a key is missing.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class Application(
    @Json(name = "name")
    val name: String,
    @Json(name = "version")
    val version: String,
    @Json(name = "appId")
    val appId: String
)
