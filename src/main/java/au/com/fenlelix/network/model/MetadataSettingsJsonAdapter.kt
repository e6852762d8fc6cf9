/*
 * Moshi adapter that maps a JSON object with version and url to MetadataSettings and back. Fields
 * may arrive in any order, and unknown ones are skipped. Both fields are required, so an explicit
 * null throws at once and a missing field throws after the object closes. toJson writes version,
 * then url.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class MetadataSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<MetadataSettings>() {
    private val options = JsonReader.Options.of("version", "url")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "version")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("MetadataSettings").append(')') }

    /**
     * Neither field has a default, so no bitmask or reflective constructor is needed.
     */
    override fun fromJson(reader: JsonReader): MetadataSettings {
        var version: Int? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws unexpectedNull at once. It does not leave version unset,
                // which would later be reported as missing.
                0 -> version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                1 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so an object like {"url":"x"} is read fully and then
        // fails with missingProperty for version.
        return MetadataSettings(
                version = version ?: throw Util.missingProperty("version", "version", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MetadataSettings?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("version")
        intAdapter.toJson(writer, value.version)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
