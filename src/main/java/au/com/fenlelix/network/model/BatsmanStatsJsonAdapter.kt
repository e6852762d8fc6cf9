/*
 * Converts BatsmanStats to and from JSON with Moshi. fromJson matches each key to an index in a
 * fixed options list and sends it to a shared nullable Int or Float adapter. It also records in a
 * bit mask which keys appeared. When all six keys appeared it calls the plain constructor;
 * otherwise it calls the Kotlin defaults constructor through reflection, cached in constructorRef
 * after the first lookup. toJson writes the six properties in a fixed order under their JSON
 * names.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as Util2

class BatsmanStatsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BatsmanStats>() {
    /**
     * The order here fixes the indices that selectName returns, so the when branches 0 to 5 must
     * follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sixes", "fours", "minutes",
            "runs_scored", "balls_faced", "strike_rate")

    /**
     * One adapter is shared by all five Int properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "sixes")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "strikeRate")

    @Volatile
    private var constructorRef: Constructor<BatsmanStats>? = null

    /**
     * Capacity 34 is the exact length: 21 characters of prefix, 12 of class name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("BatsmanStats").append(')') }

    override fun fromJson(reader: JsonReader): BatsmanStats {
        var sixes: Int? = null
        var fours: Int? = null
        var minutes: Int? = null
        var runsScored: Int? = null
        var ballsFaced: Int? = null
        var strikeRate: Float? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options give -1; both the name and its whole value are skipped,
                    // so unknown keys never fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sixes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    fours = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    minutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    runsScored = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    ballsFaced = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    strikeRate = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // Each of the six keys clears one bit, 0 through 5, so when all are present the mask is
        // 0xffffffc0; if only sixes is present, for example, the mask is 0xfffffffe and the else
        // branch runs.
        if (mask0 == 0xffffffc0.toInt()) {
            return BatsmanStats(
                sixes = sixes,
                fours = fours,
                minutes = minutes,
                runsScored = runsScored,
                ballsFaced = ballsFaced,
                strikeRate = strikeRate
            )
        } else {
            // Missing properties fall back to their defaults through the synthetic defaults constructor
            val localConstructor: Constructor<BatsmanStats> = this.constructorRef ?:
                    BatsmanStats::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Float::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util2.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Set bits in mask0 tell the defaults constructor which arguments to replace with
            // their defaults; the trailing null fills the marker parameter.
            return localConstructor.newInstance(sixes, fours, minutes, runsScored, ballsFaced,
                    strikeRate, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BatsmanStats?) {
        // The adapter does not handle null by itself; callers that want null output must wrap it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sixes")
        nullableIntAdapter.toJson(writer, value.sixes)
        writer.name("fours")
        nullableIntAdapter.toJson(writer, value.fours)
        writer.name("minutes")
        nullableIntAdapter.toJson(writer, value.minutes)
        writer.name("runs_scored")
        nullableIntAdapter.toJson(writer, value.runsScored)
        writer.name("balls_faced")
        nullableIntAdapter.toJson(writer, value.ballsFaced)
        writer.name("strike_rate")
        nullableFloatAdapter.toJson(writer, value.strikeRate)
        writer.endObject()
    }
}
