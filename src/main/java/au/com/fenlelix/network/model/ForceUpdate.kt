/*
 * Describes a forced-update notice: minimum versions for phone and TV, plus title, detail, button
 * and store link, all defaulting to zero or empty.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class ForceUpdate(
        val androidMinVersion: Int = 0,
        @Json(name = "androidtvMinVersion") val androidTvMinVersion: Int = 0,
        val title: String = "",
        val detail: String = "",
        val button: String = "",
        val playStoreUrl: String = ""
)
