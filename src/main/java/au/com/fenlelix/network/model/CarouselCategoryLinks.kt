/*
 * Holds a category's three optional link strings and lets Android pass them between components in
 * a Parcel.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

data class CarouselCategoryLinks(
    val landing: String?,
    val carousel: String?,
    val related: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes the fields in the same order createFromParcel reads them back, so changing one order
     * without the other swaps values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(landing)
        writeString(carousel)
        writeString(related)
    }

    @Keep
    class Creator : Parcelable.Creator<CarouselCategoryLinks> {
        override fun createFromParcel(parcel: Parcel): CarouselCategoryLinks =
            CarouselCategoryLinks(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<CarouselCategoryLinks?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarouselCategoryLinks> = Creator()
    }
}
