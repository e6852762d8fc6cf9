/*
 * Holds an API error body (title, status, detail, code, message) that Moshi can read from JSON and
 * that can pass through a Parcel. Every string defaults to empty and status to null, so a partial
 * error body still builds.
 */
package au.com.fenlelix.network.common

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIError(
    val title: String = "",
    val status: Int? = null,
    val detail: String = "",
    val code: String = "",
    val message: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // A leading flag tells whether a status value follows
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        parcel.writeString(detail)
        parcel.writeString(code)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<APIError> {
        override fun createFromParcel(parcel: Parcel): APIError {
            // Reads fields in the order writeToParcel wrote them. The flag int decides whether a
            // status int follows, so a 0 flag yields null and nothing more is read for status.
            return APIError(
                parcel.readString()!!,
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<APIError?> {
            return arrayOfNulls(size)
        }
    }
}
