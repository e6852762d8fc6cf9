/*
 * Carries a sport name, its event types and its team settings across an Android Parcel.
 * writeToParcel and Creator.createFromParcel must use the same field order: the sport string, the
 * list size, each EventItem, then the team.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import au.com.fenlelix.network.model.onboarding.EventItem
import androidx.annotation.Keep

data class SportSettings(
    val sport: String,
    val types: List<EventItem>,
    val team: TeamSettings
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sport)
        // A parcel has no separators, so the count written here tells the reader how many
        // EventItems follow.
        dest.writeInt(types.size)
        types.forEach { it.writeToParcel(dest, flags) }
        team.writeToParcel(dest, flags)
    }

    @Keep
    class Creator : Parcelable.Creator<SportSettings> {
        override fun createFromParcel(parcel: Parcel): SportSettings {
            // The sport string comes first, as it was written. It is written from a non-null
            // property, so the !! holds only while the read order matches the write order.
            val sport = parcel.readString()!!
            val typesSize = parcel.readInt()
            val types = ArrayList<EventItem>(typesSize)
            for (i in 0 until typesSize) {
                types.add(EventItem.CREATOR.createFromParcel(parcel))
            }

            // The team is read last because it was written after every EventItem.
            val team = TeamSettings.CREATOR.createFromParcel(parcel)
            return SportSettings(sport, types, team)
        }

        override fun newArray(size: Int): Array<SportSettings?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SportSettings> = Creator()
    }
}
