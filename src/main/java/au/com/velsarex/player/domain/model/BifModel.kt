/*
 * Holds two URL strings and writes them to a Parcel in field order; createFromParcel reads them
 * back in that same order.
 */
package au.com.velsarex.player.domain.model

import android.os.Parcel
import android.os.Parcelable

data class BifModel(val bifSdUrl: String, val bifHdUrl: String) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(bifSdUrl)
        out.writeString(bifHdUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BifModel> {
        override fun createFromParcel(parcel: Parcel): BifModel {
            // Each readString must follow the write order; if the parcel holds a null string, the
            // !! throws a NullPointerException.
            return BifModel(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BifModel?> {
            return arrayOfNulls(size)
        }
    }
}
