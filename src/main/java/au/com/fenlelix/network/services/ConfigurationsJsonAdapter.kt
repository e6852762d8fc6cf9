/*
 * Converts Configurations to and from JSON by key name. fromJson walks the object's keys, keeps
 * only scrubBarType, skips the others and then builds the data class. toJson writes that single
 * field back. Both directions hand the string itself to a nullable String adapter obtained from
 * Moshi at construction.
 */
package au.com.fenlelix.network.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConfigurationsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Configurations>() {
    /**
     * selectName returns index 0 for scrubBarType and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("scrubBarType")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, kotlin.collections.emptySet(), "scrubBarType")

    override fun fromJson(reader: JsonReader): Configurations {
        // Stays null when the key is absent or its value is JSON null; if the key appears twice,
        // the last value wins.
        var scrubBarType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> scrubBarType = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Configurations(
                scrubBarType = scrubBarType)
    }

    override fun toJson(writer: JsonWriter, value: Configurations?) {
        if (value == null) {
            // A null value is rejected rather than written; the message points callers to
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("scrubBarType")
        nullableStringAdapter.toJson(writer, value.scrubBarType)
        writer.endObject()
    }

    /**
     * Capacity 36 is the exact length: 21 for the prefix, 14 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = StringBuilder(36)
            .append("GeneratedJsonAdapter(")
            .append("Configurations")
            .append(')')
            .toString()
}
