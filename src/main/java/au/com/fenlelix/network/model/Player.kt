/*
 * Describes a player with an optional id and optional names, plus a stat value that defaults to 0.
 * The object can be read from JSON and passed between Android components as a Parcel.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
data class Player(
    val id: Int? = null,
    @Json(name = "full_name") val fullName: String? = null,
    @Json(name = "short_name") val shortName: String? = null,
    @Json(name = "stat_value") val statValue: Int = 0
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A single 0 marks a missing id; otherwise 1 is followed by the id
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(id)
        }
        out.writeString(fullName)
        out.writeString(shortName)
        out.writeInt(statValue)
    }

    @Keep
    class Creator : Parcelable.Creator<Player> {
        /**
         * Reads in exactly the order writeToParcel writes. The first int is the presence flag, so
         * a 0 yields a null id without consuming another int.
         */
        override fun createFromParcel(parcel: Parcel) = Player(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<Player>(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks up a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Player> = Creator()
    }
}
