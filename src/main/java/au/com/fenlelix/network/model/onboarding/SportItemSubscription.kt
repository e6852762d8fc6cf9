/*
 * Holds a sport item plus a subscribed flag and notification settings, converts to and from
 * SportItem, and crosses Android component boundaries through a hand-written Parcel format.
 * Identity rests on type, id and sport only. writeToParcel and Creator.createFromParcel must keep
 * the same field order, with a 0/1 presence int written before the nullable id, notifications and
 * series.
 */
package au.com.fenlelix.network.model.onboarding

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import au.com.fenlelix.network.model.EventsSettings
import au.com.fenlelix.network.model.IFavouriteItem
import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * A sport item together with its subscription state
 */
data class SportItemSubscription(
	override var type: SportItemType,
	/**
	 * The sport id
	 */
	val id: Int?,
	/**
	 * The sport name
	 */
	val sport: String = "",
	/**
	 * The item name, also used as display and short name
	 */
	val name: String = "",

	override var icon: String? = null,

	var subscribed: Boolean = true,
	var notifications: List<EventsSettings>? = listOf(),

	val series: SeriesItem? = null
) : Parcelable, Serializable, ISportItem, IFavouriteItem {
	override val displayName: String
		get() = this.name
	override val shortName: String
		get() = this.name

	/**
	 * Only id, type and sport decide equality, so copies that differ in name, icon, subscribed,
	 * notifications or series compare equal and collide in sets and maps.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}

		if (other is SportItemSubscription) {
			return this.id == other.id && this.type == other.type && this.sport == other.sport
		}

		return false
	}

	override fun hashCode(): Int {
		var result = type.hashCode()
		// A null id contributes 0, which stays consistent with equals treating two null ids as
		// equal.
		result = 31 * result + (id ?: 0)
		result = 31 * result + sport.hashCode()
		return result
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(type.name)
		if (id == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeInt(id)
		}
		out.writeString(sport)
		out.writeString(name)
		out.writeString(icon)
		out.writeInt(if (subscribed) 1 else 0)
		// Written as a presence flag, then the count, then each entry; the Creator reads these
		// back by mapping over that count.
		notifications.let {
			if (it == null) {
				out.writeInt(0)
			} else {
				out.writeInt(1)
				out.writeInt(it.size)
				it.forEach { item -> item.writeToParcel(out, flags) }
			}
		}

		series.let {
			if (it == null) {
				out.writeInt(0)
			} else {
				out.writeInt(1)
				it.writeToParcel(out, flags)
			}
		}
	}

	class Creator : Parcelable.Creator<SportItemSubscription> {
		override fun createFromParcel(`in`: Parcel): SportItemSubscription {
			return SportItemSubscription(
				type = SportItemType.valueOf(requireNotNull(`in`.readString())),
				id = if (`in`.readInt() == 0) null else `in`.readInt(),
				sport = requireNotNull(`in`.readString()),
				name = requireNotNull(`in`.readString()),
				icon = `in`.readString(),
				subscribed = `in`.readInt() != 0,
				notifications = if (`in`.readInt() == 0) null else (0 until `in`.readInt())
					.map {
						EventsSettings.CREATOR.createFromParcel(`in`)
					},

				series = if (`in`.readInt() == 0) null else {
					parcelableCreator<SeriesItem>().createFromParcel(`in`)
				},
			)
		}

		override fun newArray(size: Int): Array<SportItemSubscription?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SportItemSubscription> = Creator()

		/**
		 * The item for adding favourites
		 */
		val ADD_ITEM = SportItemSubscription(
			type = SportItemType.ADD,
			id = -1,
			sport = "Add",
			name = "Add Favourites"
		)

		/**
		 * A null sport or name becomes an empty string; subscribed and notifications take their
		 * defaults, and series is not copied.
		 */
		fun from(sportItem: SportItem): SportItemSubscription {
			return with(sportItem) {
				SportItemSubscription(
					type = type,
					id = id,
					sport = sport ?: "",
					name = name ?: "",
					icon = icon
				)
			}
		}
	}

	/**
	 * The single name fills name, shortName and displayName; subscribed and notifications are
	 * dropped.
	 */
	fun toSportItem(): SportItem {
		return SportItem(
			type = type,
			id = id,
			name = name,
			sport = sport,
			shortName = name,
			displayName = name,
			icon = icon,
			series = series

		)
	}

	override fun toString(): String {
		return "SportItemSubscription(type='$type', sport='$sport', name='$name', subscribed='$subscribed')"
	}
}
