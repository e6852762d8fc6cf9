/*
 * Converts Bowler to and from JSON with Moshi. selectName maps each key to a branch, shared
 * adapters decode the values, and a bit mask records which defaulted properties were seen. The
 * nested bowling object is read through a Moshi adapter for Bowling. Because is_bowling has no
 * default, its branch leaves the mask untouched. The plain constructor is used when all four
 * defaulted keys appeared; otherwise the cached reflective defaults constructor fills the gaps.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as Util2

class BowlerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Bowler>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "bowling", "full_name",
            "short_name", "is_bowling")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "id")

    /**
     * Resolved from the Moshi instance, so decoding the nested object is handed to whatever
     * Bowling adapter that instance provides.
     */
    private val nullableBowlingAdapter: JsonAdapter<Bowling?> =
            moshi.adapter(Bowling::class.java, emptySet(), "bowling")

    /**
     * Shared by full_name and short_name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "fullName")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isBowling")

    @Volatile
    private var constructorRef: Constructor<Bowler>? = null

    /**
     * Capacity 28 matches 21 prefix characters, 6 for the class name and the closing parenthesis.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Bowler").append(')') }

    override fun fromJson(reader: JsonReader): Bowler {
        var id: Int? = null
        var bowling: Bowling? = null
        var fullName: String? = null
        var shortName: String? = null
        var isBowling: Boolean? = null
        // Each cleared bit marks a defaulted property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    bowling = nullableBowlingAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    fullName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    shortName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                // No mask bit is cleared here: a missing is_bowling leaves isBowling null, which
                // the nullable Boolean parameter accepts.
                4 -> isBowling = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only bits 0 to 3 can be cleared, so when all four defaulted keys are present the mask is
        // 0xfffffff0; bit 4 stays set whether or not is_bowling appeared.
        if (mask0 == 0xfffffff0.toInt()) {
            return Bowler(
                id = id,
                bowling = bowling,
                fullName = fullName,
                shortName = shortName,
                isBowling = isBowling
            )
        } else {
            // Missing properties fall back to their defaults through the synthetic defaults constructor
            val localConstructor: Constructor<Bowler> = this.constructorRef ?:
                    Bowler::class.java.getDeclaredConstructor(Int::class.javaObjectType, Bowling::class.java,
                    String::class.java, String::class.java, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util2.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // isBowling is passed as read, or null if absent; the mask's set bits choose which of
            // the first four arguments get their defaults.
            return localConstructor.newInstance(id, bowling, fullName, shortName, isBowling, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Bowler?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all five keys in a fixed order, with the nested bowling value written through the
        // Bowling adapter.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("bowling")
        nullableBowlingAdapter.toJson(writer, value.bowling)
        writer.name("full_name")
        nullableStringAdapter.toJson(writer, value.fullName)
        writer.name("short_name")
        nullableStringAdapter.toJson(writer, value.shortName)
        writer.name("is_bowling")
        nullableBooleanAdapter.toJson(writer, value.isBowling)
        writer.endObject()
    }
}
