/*
 * Identifies a device by four non-null strings whose JSON keys match the property names; Moshi
 * builds its adapter from the JsonClass annotation.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class Device(
    @Json(name = "id")
    val id: String,
    @Json(name = "type")
    val type: String,
    @Json(name = "brand")
    val brand: String,
    @Json(name = "model")
    val model: String
)
