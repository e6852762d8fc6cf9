/*
 * Converts Period to and from a JSON object with keys name, number and short_name. fromJson
 * records the keys it saw in a bit mask. When all three appear it calls the primary constructor.
 * Otherwise it calls the reflectively found, cached defaults constructor, so missing properties
 * keep their declared defaults. toJson writes all three keys in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2
import java.lang.reflect.Constructor

class PeriodJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Period>() {
    /**
     * The positions here are what selectName returns and what the when branches in fromJson match:
     * 0 is name, 1 is number and 2 is short_name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "number",
        "short_name"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "number")

    /**
     * The constructor is stored by the first call that needs defaults and reused after that;
     * volatile makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Period>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Period").append(')')
    }

    override fun fromJson(reader: JsonReader): Period {
        var name: String? = null
        var number: Int? = null
        var short_name: String? = null
        // All bits start set, and each key read clears its bit (0 name, 1 number, 2 short_name),
        // so any bit still set marks a property to default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    number = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    short_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a body with only name and number leaves 0xfffffffc with bit 2 set, so shortName
        // takes its default through the else branch. A repeated key clears the same bit again, and
        // its later value wins.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Period(
                name = name,
                number = number,
                shortName = short_name
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Period> = constructorRef ?:
                Period::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java, Int::class.java, Util2.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            return localConstructor.newInstance(
                name,
                number,
                short_name,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Period?) {
        // A null Period is rejected here; how null properties are written depends on the writer's
        // serializeNulls setting.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("number")
        nullableIntAdapter.toJson(writer, value.number)
        writer.name("short_name")
        nullableStringAdapter.toJson(writer, value.shortName)
        writer.endObject()
    }
}
