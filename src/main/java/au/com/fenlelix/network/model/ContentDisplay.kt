/*
 * Holds display text, a type and optional start and end times for a piece of content, read from
 * JSON through Moshi and passed between Android components as a Parcel. The nullable type and
 * times are written behind a 1 or 0 marker, and the seven strings go in a fixed order that the
 * CREATOR reads back field by field.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
data class ContentDisplay(
    val type: ContentDisplayType? = null,
    val badge: String? = null,
    val title: String? = null,
    val heroTitle: String? = null,
    val header: String? = null,
    val footer: String? = null,
    val heroHeader: String? = null,
    val description: String? = null,
    @Json(name = "values") val displayTimes: ContentDisplayTimes? = null
) : Parcelable {
    /**
     * Gives null when type is null, so callers must tell a missing type apart from a type that is
     * not an episode.
     */
    fun isEpisode(): Boolean? = type?.let { it == ContentDisplayType.EPISODE }
    fun isFixture(): Boolean = type in CarouselCategoryKt.getFixtureTileTypes()
    fun isTileDisplayTitleVisible(): Boolean = type in CarouselCategoryKt.getAllowedContentDisplayTypesForTileHeaders()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order must match the argument order in createFromParcel; shifting one field
        // would make every later read take the wrong value.
        parcel.writeType(type)
        parcel.writeString(badge)
        parcel.writeString(title)
        parcel.writeString(heroTitle)
        parcel.writeString(header)
        parcel.writeString(footer)
        parcel.writeString(heroHeader)
        parcel.writeString(description)
        parcel.writeDisplayTimes(displayTimes, flags)
    }

    override fun describeContents() = 0

    private fun Parcel.writeType(type: ContentDisplayType?) {
        type?.let {
            writeInt(1)
            writeString(it.name)
        } ?: writeInt(0)
    }

    private fun Parcel.writeDisplayTimes(displayTimes: ContentDisplayTimes?, flags: Int) {
        displayTimes?.let {
            writeInt(1)
            it.writeToParcel(this, flags)
        } ?: writeInt(0)
    }

    @Keep
    companion object CREATOR : Parcelable.Creator<ContentDisplay> {
        override fun createFromParcel(parcel: Parcel): ContentDisplay {
            return ContentDisplay(
                type = parcel.readType(),
                badge = parcel.readString(),
                title = parcel.readString(),
                heroTitle = parcel.readString(),
                header = parcel.readString(),
                footer = parcel.readString(),
                heroHeader = parcel.readString(),
                description = parcel.readString(),
                displayTimes = parcel.readDisplayTimes()
            )
        }

        override fun newArray(size: Int): Array<ContentDisplay?> {
            return arrayOfNulls(size)
        }

        /**
         * The enum travels by its name, so a stored name that no ContentDisplayType constant
         * carries makes valueOf throw.
         */
        private fun Parcel.readType(): ContentDisplayType? = if (readInt() == 0) null else ContentDisplayType.valueOf(readString()!!)

        /**
         * A 0 marker stands for null displayTimes; otherwise the nested object's own fields follow
         * at once.
         */
        private fun Parcel.readDisplayTimes(): ContentDisplayTimes? = if (readInt() == 0) null else {
            ContentDisplayTimes.CREATOR.createFromParcel(this)
        }
    }
}
