/*
 * Holds a user's sport series, team and other event-setting lists, read from JSON with generated
 * Moshi support and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the three lists in the same order (sportsSeries, teams,
 * others) because a Parcel carries no field names.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import au.com.fenlelix.network.model.onboarding.EventItem
import au.com.fenlelix.network.model.onboarding.SportItemSubscription
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserPreferences(
        @Json(name = "sports_series") var sportsSeries: List<SportItemSubscription> = listOf(),
        var teams: List<SportItemSubscription> = listOf(),
        var others: List<EventsSettings> = listOf()
) : Parcelable {

    /**
     * Looks in the first settings group whose type is general for its first NOSPOILERS event. If
     * that group, its events or the event is missing, a new EventItem with code NOSPOILERS is
     * returned instead.
     */
    fun noSpoilers(): EventItem =
            others.find { it.type == "general" }
                    ?.events?.firstOrNull { it.eventCode == "NOSPOILERS" }
                    ?: EventItem("", true, "", "NOSPOILERS")

    /**
     * Subscribed series come first, then subscribed teams, and an item that is in both lists
     * appears twice.
     */
    fun subscriptions(): List<SportItemSubscription> =
            sportsSeries.filter { it.subscribed } + teams.filter { it.subscribed }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each list is written as its size followed by its items.
        parcel.writeInt(sportsSeries.size)
        for (subscription in sportsSeries) {
            subscription.writeToParcel(parcel, flags)
        }
        parcel.writeInt(teams.size)
        for (subscription in teams) {
            subscription.writeToParcel(parcel, flags)
        }
        parcel.writeInt(others.size)
        for (settings in others) {
            settings.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserPreferences> {
        /**
         * Kotlin evaluates the arguments left to right, so each List(size) reads its count and
         * then that many items, in the order they were written.
         */
        override fun createFromParcel(parcel: Parcel): UserPreferences {
            return UserPreferences(
                    List(parcel.readInt()) { SportItemSubscription.CREATOR.createFromParcel(parcel) },
                    List(parcel.readInt()) { SportItemSubscription.CREATOR.createFromParcel(parcel) },
                    List(parcel.readInt()) { EventsSettings.CREATOR.createFromParcel(parcel) })
        }

        override fun newArray(size: Int): Array<UserPreferences?> {
            return arrayOfNulls(size)
        }
    }
}
