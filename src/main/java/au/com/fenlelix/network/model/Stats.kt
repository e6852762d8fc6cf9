/*
 * Holds one match's stats, decoded from JSON by a generated Moshi adapter, and lets it travel
 * between Android components as a Parcelable. isPreGame and isPostGame classify the match in two
 * steps: first by the prefix of the normalised status, then by searching the raw status for the
 * keywords in the companion arrays. writeToParcel and Creator.createFromParcel must handle the
 * fields in the same order. Each nullable non-string field carries a 1/0 presence flag, strings
 * are written directly, and the two dates go through Java serialization. Adding, removing or
 * reordering a constructor parameter means changing both sides together.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep
import org.joda.time.DateTime
import java.util.Locale

/**
 * Parameters with defaults take them when their JSON key is absent, so discipline becomes ""
 * rather than null. currentInnings and currentBowlingTeam are vars, so they can be reassigned
 * after decoding, and writeToParcel writes whatever they hold at that moment.
 */
@JsonClass(generateAdapter = true)
data class Stats(
    val sport: String? = null,
    val series: Series?,
    val round: Round?,
    val venue: Venue?,
    val period: Int?,
    val discipline: String? = "",
    val day: Int?,
    val innings: Int?,
    @Json(name = "match_number") val matchNumber: Int?,
    @Json(name = "score_summary") val scoreSummary: String?,
    @Json(name = "short_score_summary") val shortScoreSummary: String?,
    @Json(name = "fixture_id") val fixtureId: Int?,
    @Json(name = "match_id") val matchId: String?,
    @Json(name = "match_name") val matchName: String?,
    @Json(name = "match_status") val matchStatus: String?,
    @Json(name = "match_time") val matchTime: String?,

    @Json(name = "match_status_normalised")
    val matchStatusNormalised: String?,

    @Json(name = "match_start_date")
    val matchStartDate: DateTime? = null,

    @Json(name = "match_end_date")
    val matchEndDate: DateTime? = null,

    @Json(name = "team_A") val teamA: Team?,
    @Json(name = "team_B") val teamB: Team?,

    @Json(name = "is_clock_running")
    val isClockRunning: Boolean?,

    var currentInnings: CricketInnings? = null,

    var currentBowlingTeam: Team? = null

) : Parcelable {

    /**
     * A normalised status starting with "post" decides at once. Any other normalised value falls
     * through to the raw status, which is lowercased and searched anywhere for a keyword. For
     * example, "Match Completed" becomes "match completed", which contains "complete", so the
     * result is true. If both fields are null, the result is false.
     */
    fun isPostGame(): Boolean {
        return when {
            matchStatusNormalised?.startsWith("post", ignoreCase = true) == true -> true
            matchStatus?.lowercase(Locale.ROOT)?.let { lower ->
                postGamePrefixes.any { lower.contains(it) }
            } ?: false -> true
            else -> false
        }
    }

    /**
     * This works the same way as isPostGame, with "pre" as the normalised prefix and
     * preGamePrefixes as the raw keywords. For example, a raw status of "Delayed" yields true even
     * when the normalised status is null.
     */
    fun isPreGame(): Boolean {

        return when {
            matchStatusNormalised?.startsWith("pre", ignoreCase = true) == true -> true
            matchStatus?.lowercase(Locale.ROOT)?.let { lower ->
                preGamePrefixes.any { lower.contains(it) }
            } ?: false -> true

            else -> false
        }
    }

    /**
     * None of the written contents are file descriptors, so no flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sport)
        // A nested object is written as 1 followed by its own parcel data, or as a lone 0 when it
        // is null. The reader checks this flag before calling the matching CREATOR.
        series?.let { series ->
            parcel.writeInt(1)
            series.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        round?.let { round ->
            parcel.writeInt(1)
            round.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        venue?.let { venue ->
            parcel.writeInt(1)
            venue.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        // The flag lets null and 0 be told apart. For example, period 3 writes 1 then 3, and a
        // null period writes only 0.
        period?.let { period ->
            parcel.writeInt(1)
            parcel.writeInt(period)
        } ?: parcel.writeInt(0)

        // Strings have no presence flag because writeString and readString carry null themselves.
        parcel.writeString(discipline)

        day?.let { day ->
            parcel.writeInt(1)
            parcel.writeInt(day)
        } ?: parcel.writeInt(0)

        innings?.let { innings ->
            parcel.writeInt(1)
            parcel.writeInt(innings)
        } ?: parcel.writeInt(0)

        matchNumber?.let { matchNumber ->
            parcel.writeInt(1)
            parcel.writeInt(matchNumber)
        } ?: parcel.writeInt(0)

        parcel.writeString(scoreSummary)
        parcel.writeString(shortScoreSummary)

        fixtureId?.let { fixtureId ->
            parcel.writeInt(1)
            parcel.writeInt(fixtureId)
        } ?: parcel.writeInt(0)

        parcel.writeString(matchId)
        parcel.writeString(matchName)
        parcel.writeString(matchStatus)
        parcel.writeString(matchTime)
        parcel.writeString(matchStatusNormalised)
        // Joda DateTime is Serializable, so the dates are written whole and cast back on reading.
        parcel.writeSerializable(matchStartDate)
        parcel.writeSerializable(matchEndDate)

        teamA?.let { teamA ->
            parcel.writeInt(1)
            teamA.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        teamB?.let { teamB ->
            parcel.writeInt(1)
            teamB.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        // A Boolean takes up to two ints: null writes 0, true writes 1 then 1, and false writes 1
        // then 0.
        isClockRunning?.let { isClockRunning ->
            parcel.writeInt(1)
            parcel.writeInt(if (isClockRunning) 1 else 0)
        } ?: parcel.writeInt(0)

        currentInnings?.let { currentInnings ->
            parcel.writeInt(1)
            currentInnings.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        currentBowlingTeam?.let { currentBowlingTeam ->
            parcel.writeInt(1)
            currentBowlingTeam.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    @Keep
    class Creator : Parcelable.Creator<Stats> {
        /**
         * The arguments are positional and must follow writeToParcel's order exactly. Each flag is
         * read before its value, so one misplaced read shifts every field after it.
         */
        override fun createFromParcel(parcel: Parcel): Stats =
            Stats(
                parcel.readString(),
                parcel.readInt().let { present ->
                    if (present == 0) null else Series.CREATOR.createFromParcel(parcel)
                },
                parcel.readInt().let { present ->
                    if (present == 0) null else Round.CREATOR.createFromParcel(parcel)
                },
                parcel.readInt().let { present ->
                    if (present == 0) null else Venue.CREATOR.createFromParcel(parcel)
                },
                parcel.readInt().let { present ->
                    if (present == 0) null else parcel.readInt()
                },
                parcel.readString(),
                parcel.readInt().let { present ->
                    if (present == 0) null else parcel.readInt()
                },
                parcel.readInt().let { present ->
                    if (present == 0) null else parcel.readInt()
                },
                parcel.readInt().let { present ->
                    if (present == 0) null else parcel.readInt()
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { present ->
                    if (present == 0) null else parcel.readInt()
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as DateTime?,
                parcel.readSerializable() as DateTime?,
                parcel.readInt().let { present ->
                    if (present == 0) null else Team.CREATOR.createFromParcel(parcel)
                },
                parcel.readInt().let { present ->
                    if (present == 0) null else Team.CREATOR.createFromParcel(parcel)
                },
                parcel.readInt().let { present ->
                    if (present == 0) null else parcel.readInt() != 0
                },
                parcel.readInt().let { present ->
                    if (present == 0) null else CricketInnings.CREATOR.createFromParcel(parcel)
                },
                parcel.readInt().let { present ->
                    if (present == 0) null else Team.CREATOR.createFromParcel(parcel)
                }
            )

        /**
         * The returned array slots start as null.
         */
        override fun newArray(size: Int): Array<Stats?> = arrayOfNulls(size)
    }

    @Keep
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Stats> = Creator()

        /**
         * These are matched with contains against the lowercased raw status, not as prefixes. For
         * example, "bye" matches "bye round".
         */
        private val preGamePrefixes = arrayOf(
            "pre",
            "bye",
            "delayed",
            "postponed",
            "waitstart",
        )

        /**
         * The trailing space in "full " means "full time" matches, while "fulltime" does not.
         */
        private val postGamePrefixes = arrayOf(
            "full ",
            "complete",
            "cancelled",
            "checkered",
            "ended",
            "invalid",
            "not required",
            "final"
        )
    }
}
