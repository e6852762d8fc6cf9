/*
 * Reads and writes Round as a JSON object with the keys name, short_name and number, all nullable.
 * fromJson collects whichever known keys appear and calls the constructor directly, so a missing
 * key and a JSON null both give null. toJson writes all three keys.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RoundJsonAdapter(moshi: Moshi) : JsonAdapter<Round>() {
    /**
     * Entry indices 0 to 2 are the values selectName returns to the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "short_name", "number")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "name")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "number")

    override fun toString(): String = "GeneratedJsonAdapter(Round)"

    override fun fromJson(reader: JsonReader): Round {
        var name: String? = null
        var shortName: String? = null
        var number: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    // Unrecognised keys are skipped along with their values, so extra fields are
                    // tolerated.
                    reader.skipValue()
                }
                0 -> name = this.nullableStringAdapter.fromJson(reader)
                1 -> shortName = this.nullableStringAdapter.fromJson(reader)
                // A repeated key overwrites the earlier value.
                2 -> number = this.nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Round(name, shortName, number)
    }

    override fun toJson(writer: JsonWriter, value_: Round?) {
        // Only non-null values are accepted; a nullSafe wrapper adds null handling.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.name("short_name")
        this.nullableStringAdapter.toJson(writer, value_.shortName)
        writer.name("number")
        this.nullableIntAdapter.toJson(writer, value_.number)
        writer.endObject()
    }
}
