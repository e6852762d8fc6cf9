/*
 * Holds a rating string and a warning string, written to a Parcel rating first, then warning.
 */
package au.com.velsarex.player.domain.model

import android.os.Parcel
import android.os.Parcelable

data class ClassificationModel(val rating: String, val warning: String) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(rating)
        out.writeString(warning)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClassificationModel> {
        override fun createFromParcel(parcel: Parcel): ClassificationModel {
            // Kotlin evaluates arguments left to right, so the first readString fills rating,
            // matching the write order; a null string in the parcel fails the !! check.
            return ClassificationModel(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ClassificationModel?> {
            return arrayOfNulls(size)
        }
    }
}
