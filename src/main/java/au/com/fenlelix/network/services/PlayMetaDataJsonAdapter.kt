/*
 * Converts PlayMetaData to and from JSON by key name. fromJson reads transmissionTime and product
 * in any order, skips other keys and then constructs the object. toJson writes both keys in a
 * fixed order. One nullable String adapter from Moshi serves both fields.
 */
package au.com.fenlelix.network.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlayMetaDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayMetaData>() {
    /**
     * selectName maps transmissionTime to 0 and product to 1, matching the when branches below.
     * Reordering these names means reordering those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("transmissionTime", "product")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, kotlin.collections.emptySet(), "transmissionTime")

    override fun fromJson(reader: JsonReader): PlayMetaData {
        // An absent key leaves its field null, and neither field has a default, so the constructor
        // is called directly without a mask.
        var transmissionTime: String? = null
        var product: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> transmissionTime = nullableStringAdapter.fromJson(reader)
                1 -> product = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlayMetaData(
                transmissionTime = transmissionTime,
                product = product)
    }

    override fun toJson(writer: JsonWriter, value: PlayMetaData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("transmissionTime")
        nullableStringAdapter.toJson(writer, value.transmissionTime)
        writer.name("product")
        nullableStringAdapter.toJson(writer, value.product)
        writer.endObject()
    }

    /**
     * Capacity 34 is the exact length: 21 for the prefix, 12 for PlayMetaData and 1 for the
     * parenthesis.
     */
    override fun toString(): String = StringBuilder(34)
            .append("GeneratedJsonAdapter(")
            .append("PlayMetaData")
            .append(')')
            .toString()
}
