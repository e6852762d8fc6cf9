/*
 * Holds a period's name, number and short name (JSON key short_name), each nullable and defaulting
 * to null.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Period(
    val name: String? = null,
    val number: Int? = null,
    @Json(name = "short_name") val shortName: String? = null
)
