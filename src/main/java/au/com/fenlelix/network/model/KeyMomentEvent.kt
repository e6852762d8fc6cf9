/*
 * Holds one key-moment event read from JSON by the generated Moshi adapter, and lets it travel in
 * a Parcel. writeToParcel and Creator.createFromParcel must keep the same field order: code, a 0/1
 * flag followed by player, then team, name, displayTime and keyMoment.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KeyMomentEvent(
    val code: String,
    val player: Player?,
    val team: Team,
    val name: String,
    @Json(name = "display_time")
    val displayTime: String,
    @Json(name = "keymoment")
    val keyMoment: KeyMomentData
) : Parcelable {

    override fun toString(): String {
        // The player part is only shown when the player has an id
        val playerString = player?.id?.let {
            val teamCodeString = team.code?.let { code -> " ($code)" } ?: ""
            " - ${player.shortName}$teamCodeString"
        } ?: ""
        // For example, displayTime "12:30", displayName "Goal", shortName "Smith" and team code
        // "ABC" give "12:30: Goal - Smith (ABC)". With no player id, the result is "12:30: Goal".
        return "$displayTime: ${keyMoment.displayName}$playerString"
    }

    @Keep
    class Creator : Parcelable.Creator<KeyMomentEvent> {
        /**
         * The reads follow writeToParcel's order exactly. A flag of 0 means no player bytes
         * follow, and each !! throws if a null string was written.
         */
        override fun createFromParcel(source: Parcel): KeyMomentEvent = KeyMomentEvent(
            code = source.readString()!!,
            player = source.readInt().let { readNullable ->
                if (readNullable == 0) null else Player.CREATOR.createFromParcel(source)
            },
            team = Team.CREATOR.createFromParcel(source),
            name = source.readString()!!,
            displayTime = source.readString()!!,
            keyMoment = KeyMomentData.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int): Array<KeyMomentEvent?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Android finds CREATOR as a static field by reflection, so it must not be hidden inside
         * the companion object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<KeyMomentEvent> = Creator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(code)
        // Without this flag, createFromParcel could not tell whether player bytes come next, and
        // every later field would be read from the wrong position.
        out.writeInt(if (player == null) 0 else 1)
        player?.writeToParcel(out, flags)
        team.writeToParcel(out, flags)
        out.writeString(name)
        out.writeString(displayTime)
        keyMoment.writeToParcel(out, flags)
    }

    override fun describeContents(): Int = 0
}
