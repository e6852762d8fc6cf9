/*
 * Parcelable, Moshi-serialized pair of an integer version and a URL string, both required.
 */
package au.com.fenlelix.network.model

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class MetadataSettings(val version: Int, val url: String): Parcelable
