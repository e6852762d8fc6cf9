/*
 * Carries a nullable venue name and city and writes them to a Parcel as two strings in that order,
 * which createFromParcel reads back in the same order. Either value may be null.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable

data class Venue(val name: String?, val city: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(city)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Venue> {
        override fun createFromParcel(parcel: Parcel): Venue {
            return Venue(
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Venue?> {
            return arrayOfNulls(size)
        }
    }
}
