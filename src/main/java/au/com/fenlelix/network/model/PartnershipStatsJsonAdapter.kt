/*
 * Reads and writes PartnershipStats as a JSON object with Moshi, with all three values passing
 * through one nullable Int adapter. fromJson matches keys by index against options and tracks the
 * keys it has seen in a three-bit mask. It builds the object directly when all three keys
 * appeared, or through a cached default-argument constructor otherwise. toJson always writes all
 * three keys.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2
import java.lang.reflect.Constructor

class PartnershipStatsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PartnershipStats>() {

    /**
     * This order fixes the selectName indices used by when branches 0 to 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "contribution",
        "balls_faced",
        "runs_scored",
    )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "contribution")

    @Volatile
    private var constructorRef: Constructor<PartnershipStats>? = null

    /**
     * 38 = the 21 characters of GeneratedJsonAdapter( + the 16 of PartnershipStats + 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PartnershipStats").append(')')
    }

    override fun fromJson(reader: JsonReader): PartnershipStats {
        reader.beginObject()
        var contribution: Int? = null
        var ballsFaced: Int? = null
        var runsScored: Int? = null
        // All bits start set; each key read clears its bit, even when its value is JSON null.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    contribution = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    ballsFaced = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    runsScored = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // ~0x7 means bits 0 to 2 are cleared: every key arrived, so no defaults are needed.
        if (mask0 == 0x7.inv()) {
            return PartnershipStats(
                contribution = contribution,
                ballsFaced = ballsFaced,
                runsScored = runsScored,
            )
        } else {
            // Set bits in mask0 tell this constructor which parameters take their declared
            // defaults. For example, reading only runs_scored leaves mask ~0x3, so contribution
            // and ballsFaced default to null.
            val localConstructor: Constructor<PartnershipStats> = this.constructorRef ?: PartnershipStats::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util2.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                contribution,
                ballsFaced,
                runsScored,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PartnershipStats?) {
        // Null values are rejected; wrap the adapter with nullSafe() to emit JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contribution")
        nullableIntAdapter.toJson(writer, value.contribution)

        writer.name("balls_faced")
        nullableIntAdapter.toJson(writer, value.ballsFaced)

        writer.name("runs_scored")
        nullableIntAdapter.toJson(writer, value.runsScored)

        writer.endObject()
    }
}
