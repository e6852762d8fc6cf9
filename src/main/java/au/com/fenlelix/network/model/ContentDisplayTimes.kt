/*
 * Carries an optional start and end time, parcelled as two Serializable values in the order start
 * then end, which createFromParcel reads back and casts to DateTime, keeping nulls as null.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class ContentDisplayTimes(
    val startTime: DateTime? = null,
    val endTime: DateTime? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(endTime)
    }

    override fun describeContents() = 0

    @Keep
    companion object CREATOR : Parcelable.Creator<ContentDisplayTimes> {
        /**
         * The reads must follow the write order; swapping them would swap the two times.
         */
        override fun createFromParcel(parcel: Parcel) = ContentDisplayTimes(
            startTime = parcel.readSerializable() as DateTime?,
            endTime = parcel.readSerializable() as DateTime?
        )

        override fun newArray(size: Int) = arrayOfNulls<ContentDisplayTimes?>(size)
    }
}
