/*
 * Converts Partnership to and from JSON objects with Moshi. fromJson matches each key against a
 * fixed option list, hands the value to a shared nullable Int, Team or Batsman adapter, and
 * records in a bit mask which keys appeared. That mask then chooses between the plain constructor
 * and a cached default-argument constructor. toJson writes all six keys in a fixed order and
 * refuses a null value.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2
import java.lang.reflect.Constructor

class PartnershipJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Partnership>() {

    /**
     * Positions here are the indices selectName returns, so the when branches 0 to 5 in fromJson
     * depend on this order; reordering or inserting a name would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "innings",
        "team",
        "runs_scored",
        "balls_faced",
        "first_batsman",
        "second_batsman",
    )

    /**
     * One adapter serves innings, runs_scored and balls_faced; the "innings" argument does not
     * limit it to that field.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "innings")

    private val nullableTeamAdapter: JsonAdapter<Team?> =
        moshi.adapter(Team::class.java, emptySet(), "team")

    /**
     * Shared by first_batsman and second_batsman.
     */
    private val nullableBatsmanAdapter: JsonAdapter<Batsman?> =
        moshi.adapter(Batsman::class.java, emptySet(), "firstBatsman")

    @Volatile
    private var constructorRef: Constructor<Partnership>? = null

    /**
     * Capacity 33 is the exact length of GeneratedJsonAdapter(Partnership): 21 + 11 + 1
     * characters.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Partnership").append(')')
    }

    override fun fromJson(reader: JsonReader): Partnership {
        reader.beginObject()
        var innings: Int? = null
        var team: Team? = null
        var runsScored: Int? = null
        var ballsFaced: Int? = null
        var firstBatsman: Batsman? = null
        var secondBatsman: Batsman? = null
        // Starts with every bit set, and reading key i clears bit i, so a set bit means the key
        // was absent. A key present with JSON null still clears its bit and stores null, and a
        // repeated key overwrites the earlier value.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so the reader stays
                    // positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    innings = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    team = nullableTeamAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    runsScored = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    ballsFaced = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    firstBatsman = nullableBatsmanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    secondBatsman = nullableBatsmanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // ~0x3F means bits 0 to 5 are all clear: all six keys were seen, so every argument is
        // known and the ordinary constructor is enough.
        if (mask0 == 0x3F.inv()) {
            return Partnership(
                innings = innings,
                team = team,
                runsScored = runsScored,
                ballsFaced = ballsFaced,
                firstBatsman = firstBatsman,
                secondBatsman = secondBatsman,
            )
        } else {
            // Kotlin's default-argument constructor takes the six values, the mask (a set bit
            // means use the declared default) and a null marker. Example: reading only innings and
            // team leaves mask ~0x3, so bits 2 to 5 give defaults to runsScored, ballsFaced and
            // both batsmen.
            val localConstructor: Constructor<Partnership> = this.constructorRef ?: Partnership::class.java.getDeclaredConstructor(Int::class.javaObjectType, Team::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Batsman::class.java, Batsman::class.java, Int::class.javaPrimitiveType, Util2.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                innings,
                team,
                runsScored,
                ballsFaced,
                firstBatsman,
                secondBatsman,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Partnership?) {
        if (value == null) {
            // A null Partnership is refused here; callers who want null output must wrap the
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are written every time, in the same order as options, and possibly-null
        // values go straight to the field adapters.
        writer.beginObject()
        writer.name("innings")
        nullableIntAdapter.toJson(writer, value.innings)

        writer.name("team")
        nullableTeamAdapter.toJson(writer, value.team)

        writer.name("runs_scored")
        nullableIntAdapter.toJson(writer, value.runsScored)

        writer.name("balls_faced")
        nullableIntAdapter.toJson(writer, value.ballsFaced)

        writer.name("first_batsman")
        nullableBatsmanAdapter.toJson(writer, value.firstBatsman)

        writer.name("second_batsman")
        nullableBatsmanAdapter.toJson(writer, value.secondBatsman)

        writer.endObject()
    }
}
