/*
 * Sends a typed, named set of event items through Android Parcels. writeToParcel writes the type,
 * the name and an optional list, and the nested Creator reads them back in the same order. Both
 * sides must change together, or every later read is misaligned.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import au.com.fenlelix.network.model.onboarding.EventItem
import androidx.annotation.Keep

data class EventsSettings(
    val type: String,
    val name: String,
    var events: List<EventItem>?
) : Parcelable {
    // A 0/1 flag marks whether the event list follows, then its size and items.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(name)
        if (events == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(events!!.size)

            events!!.forEach { eventItem ->
                eventItem.writeToParcel(out, flags)
            }

        }
    }

    override fun describeContents(): Int = 0

    @Keep
    class Creator : Parcelable.Creator<EventsSettings> {
        override fun createFromParcel(parcel: Parcel): EventsSettings {
            // The non-null assertion throws on read if a null type or name was written.
            val type = parcel.readString()!!
            val name = parcel.readString()!!

            return EventsSettings(
                type,
                name,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<EventItem>(size).also { list ->
                        for (i in 0 until size) {
                            // Each item is read by EventItem's own creator, so it must match what
                            // eventItem.writeToParcel wrote.
                            list.add(EventItem.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<EventsSettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable framework looks
         * up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EventsSettings> = Creator()
    }
}
