/*
 * Holds a subscribable event option that Moshi decodes through a generated adapter. It can be
 * passed between Android components by a hand-written Parcelable implementation, and it is also
 * Serializable. The displayed label depends on the mutable subscription flag.
 */
package au.com.fenlelix.network.model.onboarding

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Moshi codegen applies constructor defaults to absent keys: a missing toggle_name takes the name,
 * and a missing subscribed is false.
 */
@JsonClass(generateAdapter = true)
data class EventItem(
    val name: String,
    var subscribed: Boolean = false,
    val description: String?,
    @Json(name = "event_code") val eventCode: String,
    @Json(name = "toggle_name") val toggleName: String = name
) : Parcelable, Serializable {
    companion object {
        const val TYPE_THEMES = "themes"
        const val TYPE_PREFERENCES = "general"
        const val PREFERENCE_NO_SPOILERS = "NOSPOILERS"

        /**
         * JvmField exposes CREATOR as a static Java field, which is where Android's Parcelable
         * lookup expects it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EventItem> = Creator()
    }

    /**
     * When subscribed it shows name, otherwise toggleName. For example, subscribed=false with
     * toggleName "Follow" shows "Follow".
     */
    val displayName: String
        get() = if (subscribed) name else toggleName

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel exactly. Reordering either
     * side shifts every later field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        // The Boolean is stored as 1 or 0, and any nonzero int reads back as true.
        out.writeInt(if (subscribed) 1 else 0)
        out.writeString(description)
        out.writeString(eventCode)
        out.writeString(toggleName)
    }

    class Creator : Parcelable.Creator<EventItem> {
        override fun createFromParcel(parcel: Parcel): EventItem {
            // The non-null fields use !!, so a parcel whose string is null throws
            // NullPointerException. Only description may be null.
            val name = parcel.readString()!!
            val subscribed = parcel.readInt() != 0
            val description = parcel.readString()
            val eventCode = parcel.readString()!!
            val toggleName = parcel.readString()!!
            return EventItem(name, subscribed, description, eventCode, toggleName)
        }

        /**
         * Unfilled slots stay null until the framework fills them.
         */
        override fun newArray(size: Int): Array<EventItem?> = arrayOfNulls(size)
    }
}
