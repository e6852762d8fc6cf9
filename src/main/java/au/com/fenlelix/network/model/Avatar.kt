/*
 * Makes an avatar id and optional URL Parcelable, so it can pass between Android components by
 * writing and reading its two fields.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

data class Avatar(val id: Int, val url: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(url)
    }

    @Keep
    class Creator : Parcelable.Creator<Avatar> {
        /**
         * Reads must follow the write order in writeToParcel, int then string, or values land in
         * the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel): Avatar {
            return Avatar(parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Avatar?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Avatar> = Creator()
    }
}
