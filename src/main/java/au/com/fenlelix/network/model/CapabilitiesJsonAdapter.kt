/*
 * Reads and writes Capabilities as a JSON object whose keys codecs and drm both hold string lists,
 * handled by one shared list adapter. fromJson collects both values and skips unknown keys. It
 * builds the object only if both were found; a null value or a missing key raises an error that
 * names it. toJson always writes both keys.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as Util2

/**
 * Generated from [au.com.fenlelix.network.model.Capabilities] by Moshi.
 */
internal class CapabilitiesJsonAdapter(moshi: Moshi) : JsonAdapter<Capabilities>() {
    public override fun toString(): String {
        val sb = StringBuilder(34)
            .append("GeneratedJsonAdapter(").append("Capabilities").append(')')
        return sb.toString()
    }

    public override fun fromJson(reader: JsonReader): Capabilities {
        var codecs: List<String>? = null
        var drm: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // unexpectedNull covers a key that is present with a null value; a missing key is
                // caught after the loop instead.
                0 -> codecs = listOfStringAdapter.fromJson(reader) ?:
                        throw Util2.unexpectedNull("codecs", "codecs", reader)
                1 -> drm = listOfStringAdapter.fromJson(reader) ?:
                        throw Util2.unexpectedNull("drm", "drm", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so a missing key is reported only once the whole
        // object has been consumed.
        return Capabilities(
            codecs = codecs ?: throw Util2.missingProperty("codecs", "codecs", reader),
            drm = drm ?: throw Util2.missingProperty("drm", "drm", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: Capabilities?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("codecs")
        listOfStringAdapter.toJson(writer, value.codecs)
        writer.name("drm")
        listOfStringAdapter.toJson(writer, value.drm)
        writer.endObject()
    }

    /**
     * This order sets the selectName results 0 and 1 used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("codecs", "drm")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "codecs")
}
