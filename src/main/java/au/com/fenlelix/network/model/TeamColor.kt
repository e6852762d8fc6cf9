/*
 * Pairs an optional numeric id with a color string and makes the pair Parcelable. writeToParcel
 * writes a 0/1 presence flag, then the id if present, then the string, and Creator reads them back
 * in that same order.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

data class TeamColor(
    val id: Int?,
    val color: String?
) : Parcelable {

    /**
     * For example, id = null writes only 0 before the string, so the reader must check the flag
     * before reading an id.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(id)
        }
        out.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeamColor> = Creator()
    }

    @Keep
    class Creator : Parcelable.Creator<TeamColor> {
        override fun createFromParcel(parcel: Parcel): TeamColor {
            return TeamColor(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TeamColor?> {
            val res = arrayOfNulls<TeamColor>(size)
            return res
        }
    }
}
