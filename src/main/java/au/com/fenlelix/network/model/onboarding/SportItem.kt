/*
 * Describes a sport entry that a Moshi-generated adapter reads, mapping the JSON keys short_name
 * and display_name onto Kotlin properties. It is also Parcelable and Serializable, and its
 * equality uses only a few identity fields.
 */
package au.com.fenlelix.network.model.onboarding

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class SportItem constructor(
    override var type: SportItemType,
    val id: Int?,
    var name: String? = "",
    val sport: String? = "",
    @Json(name = "short_name") override var shortName: String? = "",
    @Json(name = "display_name") override var displayName: String? = "",
    override var icon: String? = null,
    val code: String? = null,
    val next: String? = null,
    val series: SeriesItem? = null,
) : Parcelable, ISportItem, Serializable {
    /**
     * Only id, type and sport are compared, so items that differ in name, icon or series are
     * equal; hashCode mixes the same three fields so it agrees with equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SportItem) return false
        return !(id != other.id || type != other.type || sport != other.sport)
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (id ?: 0)
        result = 31 * result + (sport?.hashCode() ?: 0)
        return result
    }
}
