/*
 * Holds team data decoded from JSON by a generated Moshi adapter, with snake_case keys mapped
 * through @Json, and lets a Team be passed between Android components as a Parcelable.
 * writeToParcel flattens the fields in declaration order and writes a 0/1 presence flag before
 * each nullable number or nested object. Strings are written directly. Creator.createFromParcel
 * reads the values back in exactly that order and passes them positionally to the constructor.
 * Adding, removing or reordering a field therefore means changing both methods and the constructor
 * together. Nested TeamStats, CricketInnings and Player values are handled by their own
 * writeToParcel and CREATOR.
 */
package au.com.fenlelix.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Team(
    val id: Int? = null,
    val name: String? = null,
    val code: String? = null,
    val points: Int? = null,
    val score: Int? = null,
    val goals: Int? = null,
    val behinds: Int? = null,
    val superGoals: Int? = null,
    val innings: Int? = null,
    val stats: TeamStats? = null,
    @Json(name = "short_name") val shortName: String?,
    @Json(name = "competition_table_position") val competitionTablePosition: Int?,
    @Json(name = "competition_table_points") val competitionTablePoints: Int?,
    @Json(name = "first_innings") val firstInnings: CricketInnings?,
    @Json(name = "second_innings") val secondInnings: CricketInnings?,
    @Json(name = "shoot_out_score") val shootOutScore: Int?,
    @Json(name = "top_players") val topPlayers: MutableList<Player>? = null,
    var currentInnings: CricketInnings?
): Parcelable {
    /**
     * Each nullable Int or object is written as a flag, 0 for null or 1 for present, followed by
     * the value only when present. For example, id = 7 writes 1 then 7, and id = null writes just
     * 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(id)
        }
        // writeString records null itself, so no flag comes before name, code or shortName.
        out.writeString(name)
        out.writeString(code)
        if (points == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(points)
        }
        if (score == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(score)
        }
        if (goals == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(goals)
        }
        if (behinds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(behinds)
        }
        if (superGoals == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(superGoals)
        }
        if (innings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(innings)
        }
        // Nested objects write their fields inline into the same parcel, so the reader must call
        // the matching CREATOR at exactly this position.
        if (stats == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            stats.writeToParcel(out, flags)
        }
        out.writeString(shortName)
        if (competitionTablePosition == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(competitionTablePosition)
        }
        if (competitionTablePoints == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(competitionTablePoints)
        }
        if (firstInnings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            firstInnings.writeToParcel(out, flags)
        }
        if (secondInnings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            secondInnings.writeToParcel(out, flags)
        }
        if (shootOutScore == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(shootOutScore)
        }
        // The list is written as the flag, then the count, then each player inline. An empty list
        // writes 1 then 0 and reads back as an empty list, not as null.
        if (topPlayers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(topPlayers.size)
            for (player in topPlayers) {
                player.writeToParcel(out, flags)
            }
        }
        if (currentInnings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The safe call is needed because currentInnings is a var, and Kotlin cannot
            // smart-cast it after the null check.
            currentInnings?.writeToParcel(out, flags)
        }
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Team> = Creator()
    }

    @Keep
    class Creator : Parcelable.Creator<Team> {
        override fun createFromParcel(parcel: Parcel): Team {
            // Arguments are evaluated left to right, so each flag check reads exactly what
            // writeToParcel wrote for the matching field. For topPlayers, the range 0 until
            // readInt() reads the count once and then reads that many players.
            return Team(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else TeamStats.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else CricketInnings.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CricketInnings.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else mutableListOf<Player>().apply { for (index in 0 until parcel.readInt()) { add(Player.CREATOR.createFromParcel(parcel)) } },
                if (parcel.readInt() == 0) null else CricketInnings.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<Team?> {
            val res = arrayOfNulls<Team>(size)
            return res
        }
    }
}
