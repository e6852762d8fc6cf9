/*
 * Parcelable, Moshi-serialized holder of three optional string-keyed maps: plain endpoint strings
 * and two maps of URLScheme values.
 */
package au.com.fenlelix.network.model

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class MetadataConfig(
    val endPoints: Map<String, String>? = null,
    val urls: Map<String, URLScheme>? = null,
    val cricketOnlyUrls: Map<String, URLScheme>? = null) : Parcelable
