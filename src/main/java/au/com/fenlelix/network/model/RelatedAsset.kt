/*
 * Makes RelatedAsset, an optional id, name and relation type, passable through Android Parcels by
 * writing its fields in a fixed order that Creator reads back in the same order.
 */
package au.com.fenlelix.network.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@SuppressLint("ParcelCreator")
data class RelatedAsset(
    val id: Int? = null,
    val name: String? = null,
    val relationType: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // A 0 marks a null id; otherwise a 1 precedes the value
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(id)
        }
        writeString(name)
        writeString(relationType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RelatedAsset> = Creator()
    }

    @Keep
    class Creator : Parcelable.Creator<RelatedAsset> {
        override fun createFromParcel(parcel: Parcel): RelatedAsset {
            with(parcel) {
                // Argument order must mirror writeToParcel: the flag int, then the id only when
                // the flag is nonzero, then name and relation type.
                return RelatedAsset(
                        if (readInt() == 0) null else readInt(),
                        readString(),
                        readString()
                )
            }
        }

        override fun newArray(size: Int): Array<out RelatedAsset?>? {
            return arrayOfNulls(size)
        }
    }
}
