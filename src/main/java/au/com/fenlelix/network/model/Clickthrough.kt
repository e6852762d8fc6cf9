/*
 * Lets a Clickthrough travel through an Android Parcel, alongside the Moshi JSON handling that the
 * annotation and ClickthroughJsonAdapter provide. writeToParcel lays out all sixteen fields in
 * constructor order. Creator.createFromParcel reads them back by position in that same order, so
 * the two must change together whenever a field is added, removed or moved.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

/**
 * play and navigate default to false rather than null, and every other field defaults to null; the
 * JSON adapter falls back to these defaults for keys missing from the input.
 */
@JsonClass(generateAdapter = true)
data class Clickthrough(
    val type: ClickThroughType? = null,
    val play: Boolean? = false,
    val navigate: Boolean? = false,
    val assetId: String? = null,
    val title: String? = null,
    val sportId: String? = null,
    val sportName: String? = null,
    val fixtureId: String? = null,
    val fixtureTitle: String? = null,
    val showCategoryTitle: String? = null,
    val showCategoryId: String? = null,
    val showSeasonCategoryId: String? = null,
    val showSeasonCategoryTitle: String? = null,
    val seriesId: String? = null,
    val day: Int? = null,
    val multiview: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable non-string fields are written as a flag int, 0 for null and 1 for present,
        // followed by the value only when present; the enum is stored by its name and a Boolean as
        // 1 or 0.
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(type.name)
        }
        if (play == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (play) 1 else 0)
        }
        if (navigate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (navigate) 1 else 0)
        }
        // Strings need no flag because Parcel.writeString accepts null and readString gives it
        // back.
        dest.writeString(assetId)
        dest.writeString(title)
        dest.writeString(sportId)
        dest.writeString(sportName)
        dest.writeString(fixtureId)
        dest.writeString(fixtureTitle)
        dest.writeString(showCategoryTitle)
        dest.writeString(showCategoryId)
        dest.writeString(showSeasonCategoryId)
        dest.writeString(showSeasonCategoryTitle)
        dest.writeString(seriesId)
        if (day == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(day)
        }
        dest.writeString(multiview)
    }

    @Keep
    class Creator : Parcelable.Creator<Clickthrough> {
        override fun createFromParcel(parcel: Parcel): Clickthrough {
            // Arguments are read by position, so their order must match writeToParcel exactly. A
            // flag of 0 yields null without consuming a value, and an enum name that
            // ClickThroughType no longer has makes valueOf throw.
            return Clickthrough(
                parcel.readInt().let { isNull -> if (isNull == 0) null else ClickThroughType.valueOf(parcel.readString()!!) },
                parcel.readInt().let { isNull -> if (isNull == 0) null else parcel.readInt() != 0 },
                parcel.readInt().let { isNull -> if (isNull == 0) null else parcel.readInt() != 0 },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { isNull -> if (isNull == 0) null else parcel.readInt() },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Clickthrough?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Clickthrough> = Creator()
    }
}
