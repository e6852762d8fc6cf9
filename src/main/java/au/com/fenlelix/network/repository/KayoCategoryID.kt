/*
 * Parcelable category identifier that wraps a single string id, written to a parcel and read back
 * from it as one string.
 */
package au.com.fenlelix.network.repository

import android.os.Parcel
import android.os.Parcelable

import au.com.velsarex.player.domain.model.CategoryID

data class KayoCategoryID(val id: String) : CategoryID {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<KayoCategoryID> {
        /**
         * A null string in the parcel throws here.
         */
        override fun createFromParcel(parcel: Parcel) = KayoCategoryID(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<KayoCategoryID?>(size)
    }
}
