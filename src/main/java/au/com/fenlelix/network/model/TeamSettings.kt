/*
 * Wraps a list of EventItem values so it can be passed through an Android Parcel.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import au.com.fenlelix.network.model.onboarding.EventItem
import androidx.annotation.Keep

data class TeamSettings(val types: List<EventItem>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the count first, then each item in list order; createFromParcel reads in exactly this
     * layout.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(types.size)
        for (item in types) {
            item.writeToParcel(out, flags)
        }
    }

    @Keep class Creator : Parcelable.Creator<TeamSettings> {
        override fun createFromParcel(parcel: Parcel): TeamSettings {
            val size = parcel.readInt()
            val types = ArrayList<EventItem>(size)
            // An empty list writes a count of 0, so this loop runs zero times and yields an empty
            // list.
            for (i in 0 until size) {
                types.add(EventItem.CREATOR.createFromParcel(parcel))
            }
            return TeamSettings(types)
        }

        override fun newArray(size: Int): Array<TeamSettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TeamSettings> = Creator()
    }

}
