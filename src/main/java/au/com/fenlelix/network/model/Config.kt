/*
 * Turns a pair of settings lists into Parcel data and back, writing each list as a count followed
 * by its elements, sports first and then others. createFromParcel reads in exactly that order, so
 * the writer and the reader must change together.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

data class Config(
    val sports: List<SportSettings>,
    val others: List<EventsSettings>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count comes first so the reader knows how many elements to pull before the next list
        // begins; for example, three sports write 3 and then three entries.
        parcel.writeInt(sports.size)
        sports.forEach { sport -> sport.writeToParcel(parcel, flags) }

        parcel.writeInt(others.size)
        others.forEach { other -> other.writeToParcel(parcel, flags) }
    }

    override fun describeContents() = 0

    @Keep
    companion object CREATOR : Parcelable.Creator<Config> {
        override fun createFromParcel(parcel: Parcel): Config {
            val sportsSize: Int = parcel.readInt()
            val sports: MutableList<SportSettings> = ArrayList(sportsSize)
            repeat(sportsSize) {
                sports.add(SportSettings.CREATOR.createFromParcel(parcel))
            }

            val othersSize: Int = parcel.readInt()
            val others: MutableList<EventsSettings> = ArrayList(othersSize)
            repeat(othersSize) {
                others.add(EventsSettings.CREATOR.createFromParcel(parcel))
            }

            return Config(
                sports = sports,
                others = others
            )
        }

        override fun newArray(size: Int): Array<Config?> {
            return arrayOfNulls(size)
        }
    }
}
