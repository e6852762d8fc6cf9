/*
 * Wraps the array of key-moment events so it can be written to and read from a Parcel. The layout
 * is the event count followed by each event in order. Because events is an array, equals, hashCode
 * and toString are overridden to work on the array's contents rather than its identity.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

data class KeyMomentsResponse(
    val events: Array<KeyMomentEvent>
) : Parcelable {

    @Keep
    class Creator : Parcelable.Creator<KeyMomentsResponse> {
        /**
         * Array(size) runs the initializer once per index in order, so events come back in the
         * order they were written. A count of 0 gives an empty array.
         */
        override fun createFromParcel(source: Parcel): KeyMomentsResponse =
            KeyMomentsResponse(
                events = Array(source.readInt()) { KeyMomentEvent.CREATOR.createFromParcel(source) }
            )

        override fun newArray(size: Int): Array<KeyMomentsResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KeyMomentsResponse> = Creator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as KeyMomentsResponse
        if (!events.contentEquals(other.events)) return false
        return true
    }

    override fun hashCode(): Int = events.contentHashCode()

    override fun toString(): String = "KeyMomentsResponse(events=${events.contentToString()})"

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(events.size)
            events.forEach { it.writeToParcel(out, flags) }
        }
    }

    override fun describeContents(): Int = 0
}
