/*
 * Holds a titled time range in milliseconds and writes it to a Parcel as one string followed by
 * two ints.
 */
package au.com.velsarex.player.domain.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The defaults give an empty title and a 0 to 0 range, so MarkerModel() is a marker with no span.
 */
data class MarkerModel(val title: String = "", val startTimeMS: Int = 0, val endTimeMS: Int = 0) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeInt(startTimeMS)
        out.writeInt(endTimeMS)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MarkerModel> {
        override fun createFromParcel(parcel: Parcel): MarkerModel {
            // Arguments are evaluated left to right, so the first readInt goes to startTimeMS and
            // the second to endTimeMS, as written.
            return MarkerModel(parcel.readString()!!, parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<MarkerModel?> {
            return arrayOfNulls(size)
        }
    }
}
