/*
 * Holds one innings' score and status, which Moshi fills from JSON with the is_* keys renamed. It
 * is passed through an Android Parcel: writeToParcel writes the fields in a fixed order, and
 * Creator reads them back in that same order.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
data class CricketInnings(
    val overs: Float?,
    val runs: Int?,
    val wickets: Int?,
    val number: Int?,
    @Json(name = "is_all_out")
    val isAllOut: Boolean?,
    @Json(name = "is_declared")
    val isDeclared: Boolean?,
    @Json(name = "is_current")
    val isCurrent: Boolean?,
    var teamName: String? = null,
    var teamId: Int? = null
) : Parcelable {


    override fun describeContents() = 0

    /**
     * Each nullable number or flag is preceded by 1 if present or 0 if null. createFromParcel must
     * read in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (overs == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeFloat(overs)
        }
        if (runs == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(runs)
        }
        if (wickets == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(wickets)
        }
        if (number == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(number)
        }
        if (isAllOut == null) dest.writeInt(0) else {
            dest.writeInt(1)
            // A true flag is written as 1, 1 and a false one as 1, 0. A null flag is a single 0.
            dest.writeInt(if (isAllOut) 1 else 0)
        }
        if (isDeclared == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(if (isDeclared) 1 else 0)
        }
        if (isCurrent == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(if (isCurrent) 1 else 0)
        }
        // There is no presence marker here because writeString records null itself and readString
        // returns it.
        dest.writeString(teamName)
        if (teamId == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(teamId!!)
        }
    }

    @Keep
    class Creator : Parcelable.Creator<CricketInnings> {
        override fun createFromParcel(source: Parcel) = CricketInnings(
            if (source.readInt() == 0) null else source.readFloat(),
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt() != 0,
            if (source.readInt() == 0) null else source.readInt() != 0,
            if (source.readInt() == 0) null else source.readInt() != 0,
            source.readString(),
            if (source.readInt() == 0) null else source.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<CricketInnings>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CricketInnings> = Creator()
    }
}
