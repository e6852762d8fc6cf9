/*
 * Converts Series objects to and from JSON objects keyed id, name, code, category and short_name
 * through Moshi. Reading walks the object once, matching each key by its index in options and
 * handing its value to a shared nullable Int or String adapter. Unknown keys are skipped, and keys
 * that are absent leave their fields null. Writing emits all five keys in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SeriesJsonAdapter(moshi: Moshi) : JsonAdapter<Series>() {

    /**
     * The position of each name here is the index that selectName returns, so reordering this list
     * would send values to the wrong branches in fromJson.
     */
    private val options = JsonReader.Options.of("id", "name", "code", "category", "short_name")
    /**
     * The boxed Integer type lets a JSON null read back as a Kotlin null instead of failing as a
     * primitive int would.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "id")
    /**
     * One String adapter serves all four text fields.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "name")

    override fun fromJson(reader: JsonReader): Series {
        var id: Int? = null
        var name: String? = null
        var code: String? = null
        var category: String? = null
        var shortName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched index from options, or -1 for a name not in the list.
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> code = nullableStringAdapter.fromJson(reader)
                3 -> category = nullableStringAdapter.fromJson(reader)
                4 -> shortName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested arrays and objects included,
                    // which leaves the reader on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each match overwrites its variable, so with a duplicate key the last value wins.
        return Series(
            id,
            name,
            code,
            category,
            shortName
        )
    }

    /**
     * A null Series throws here instead of writing JSON null. Callers that need nulls must wrap
     * the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Series?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("short_name")
        nullableStringAdapter.toJson(writer, value.shortName)
        writer.endObject()
    }

    override fun toString(): String {
        // The fixed label appears when the adapter is printed.
        return "GeneratedJsonAdapter(" + "Series" + ")"
    }
}
