/*
 * Holds three optional image template strings that Moshi fills from JSON and Android passes
 * between components as a Parcelable. writeToParcel writes the strings in declaration order, and
 * the Creator reads them back in the same order.
 */
package au.com.fenlelix.network.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@SuppressLint("ParcelCreator")
@JsonClass(generateAdapter = true)
data class ImageTemplates(
    val withRegion: String? = null,
    val withLocation: String? = null,
    val complete: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, because Parcel data carries
     * no field names; reordering one side would swap values silently.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(withRegion)
            writeString(withLocation)
            writeString(complete)
        }
    }

    @Keep
    class Creator : Parcelable.Creator<ImageTemplates> {
        override fun createFromParcel(parcel: Parcel): ImageTemplates {
            return ImageTemplates(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ImageTemplates?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageTemplates> = Creator()
    }
}
