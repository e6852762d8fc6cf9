/*
 * Converts CricketInnings to and from a JSON object with nine optional keys, reading each value
 * with a Moshi adapter for its boxed type. fromJson gathers the values into locals and uses a bit
 * mask to record whether teamName and teamId were seen. When both were seen it calls the
 * constructor directly; otherwise it uses Kotlin's defaults constructor, looked up once by
 * reflection and cached in constructorRef. toJson writes the same keys back in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as Util2

class CricketInningsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CricketInnings>() {
    /**
     * The order of these keys sets the index that selectName returns, so the when branches in
     * fromJson must follow this list; note that the keys mix snake_case and camelCase.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("overs",
            "runs",
            "wickets",
            "number",
            "is_all_out",
            "is_declared",
            "is_current",
            "teamName",
            "teamId")
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "overs")
    /**
     * This one Int? adapter serves runs, wickets, number and teamId alike.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "runs")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAllOut")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "teamName")

    /**
     * Filled lazily by the first fromJson call that lacks teamName or teamId; Volatile makes the
     * cached constructor visible to other threads, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CricketInnings>? = null

    /**
     * Capacity 36 equals the length of GeneratedJsonAdapter(CricketInnings): 21 + 14 + 1.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CricketInnings").append(')')
    }

    override fun fromJson(reader: JsonReader): CricketInnings {
        var overs: Float? = null
        var runs: Int? = null
        var wickets: Int? = null
        var number: Int? = null
        var isAllOut: Boolean? = null
        var isDeclared: Boolean? = null
        var isCurrent: Boolean? = null
        var teamName: String? = null
        var teamId: Int? = null
        // All 32 bits start set, and a parsed key clears only its own bit: bit 7 for teamName and
        // bit 8 for teamId.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> overs = nullableFloatAdapter.fromJson(reader)
                1 -> runs = nullableIntAdapter.fromJson(reader)
                2 -> wickets = nullableIntAdapter.fromJson(reader)
                3 -> number = nullableIntAdapter.fromJson(reader)
                4 -> isAllOut = nullableBooleanAdapter.fromJson(reader)
                5 -> isDeclared = nullableBooleanAdapter.fromJson(reader)
                6 -> isCurrent = nullableBooleanAdapter.fromJson(reader)
                7 -> {
                    teamName = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null is
                    // kept rather than replaced by a default; a repeated key simply overwrites the
                    // earlier value.
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    teamId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: reading both keys gives 0xffffffff and 0xffffff7f and 0xfffffeff = 0xfffffe7f,
        // so this direct path is taken; with only teamName the mask stays 0xffffff7f and the
        // reflective path runs.
        if (mask == 0xfffffe7f.toInt()) {
            // All parameters with reflection default values are present.
            return CricketInnings(
                    overs = overs,
                    runs = runs,
                    wickets = wickets,
                    number = number,
                    isAllOut = isAllOut,
                    isDeclared = isDeclared,
                    isCurrent = isCurrent,
                    teamName = teamName,
                    teamId = teamId
            )
        }
        // The signature is the nine boxed properties, then a primitive int mask, then the marker
        // type, which is the shape Kotlin gives its defaults constructor.
        val localConstructor = constructorRef ?:
                CricketInnings::class.java.getDeclaredConstructor(Float::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                Int::class.javaPrimitiveType, Util2.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it }
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(
                overs,
                runs,
                wickets,
                number,
                isAllOut,
                isDeclared,
                isCurrent,
                teamName,
                teamId,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, innings: CricketInnings?) {
        if (innings == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; Moshi's JsonWriter then drops both the
        // name and the null unless serializeNulls is enabled.
        writer.beginObject()
        writer.name("overs")
        nullableFloatAdapter.toJson(writer, innings.overs)
        writer.name("runs")
        nullableIntAdapter.toJson(writer, innings.runs)
        writer.name("wickets")
        nullableIntAdapter.toJson(writer, innings.wickets)
        writer.name("number")
        nullableIntAdapter.toJson(writer, innings.number)
        writer.name("is_all_out")
        nullableBooleanAdapter.toJson(writer, innings.isAllOut)
        writer.name("is_declared")
        nullableBooleanAdapter.toJson(writer, innings.isDeclared)
        writer.name("is_current")
        nullableBooleanAdapter.toJson(writer, innings.isCurrent)
        writer.name("teamName")
        nullableStringAdapter.toJson(writer, innings.teamName)
        writer.name("teamId")
        nullableIntAdapter.toJson(writer, innings.teamId)
        writer.endObject()
    }
}
