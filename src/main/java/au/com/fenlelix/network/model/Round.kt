/*
 * Holds a round's name, short name and optional number, read from JSON with short_name mapped to
 * shortName, and copies it through Android Parcels field by field.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
data class Round(
        val name: String?,
        @Json(name = "short_name")
        val shortName: String?,
        val number: Int?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(name)
        writeString(shortName)
        // A 0 marks a null number; otherwise a 1 precedes the value
        if (number == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(number)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Round> = Creator()
    }

    @Keep
    class Creator : Parcelable.Creator<Round> {
        override fun createFromParcel(parcel: Parcel): Round {
            with(parcel) {
                // Reads in write order: both strings first, then the null flag, then the number
                // only when the flag is nonzero; Kotlin evaluates these arguments left to right.
                return Round(
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readInt()
                )
            }
        }

        override fun newArray(size: Int): Array<out Round?>? {
            return arrayOfNulls(size)
        }
    }
}
