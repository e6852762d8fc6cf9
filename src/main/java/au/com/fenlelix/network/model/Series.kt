/*
 * Holds a series' optional id, name, code, category and short name, read from JSON with short_name
 * mapped to shortName, and copied through Android Parcels in a fixed field order.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
data class Series(
    val id: Int?,
    val name: String?,
    val code: String?,
    val category: String?,
    @Json(name = "short_name")
    val shortName: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // A 0 marks a null id; otherwise a 1 precedes the value
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(id)
        }
        writeString(name)
        writeString(code)
        writeString(category)
        writeString(shortName)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Series> = Creator()
    }

    @Keep
    class Creator : Parcelable.Creator<Series> {
        override fun createFromParcel(parcel: Parcel): Series {
            with(parcel) {
                // Reads must mirror writeToParcel: the flag, the id only when the flag is nonzero,
                // then name, code, category and short name as four strings.
                return Series(
                    if (readInt() == 0) null else readInt(),
                    readString(),
                    readString(),
                    readString(),
                    readString()
                )
            }
        }

        override fun newArray(size: Int): Array<out Series?>? {
            return arrayOfNulls(size)
        }
    }
}
