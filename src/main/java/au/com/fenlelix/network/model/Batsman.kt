/*
 * Models a batsman read from JSON by a Moshi-generated adapter, mapping snake_case keys to
 * properties. Only isStriker has no default, so direct construction must supply it.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class Batsman(
    val id: Int? = null,
    @Json(name = "full_name")
    val fullName: String? = null,
    @Json(name = "short_name")
    val shortName: String? = null,
    @Json(name = "is_striker")
    val isStriker: Boolean?,
    @Json(name = "batting")
    val batsmanStats: BatsmanStats? = null,
    @Json(name = "stats")
    val partnershipStats: PartnershipStats? = null,
)
