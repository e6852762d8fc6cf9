/*
 * Converts PlayManifest to and from a one-field JSON object whose "uri" value is read and written
 * through a String adapter from Moshi. fromJson ignores other names, keeps the last uri if the
 * name repeats, and throws when uri is null or absent; toJson writes only uri and refuses a null
 * manifest.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayManifestJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PlayManifest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uri")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "uri")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PlayManifest").append(')')
    }

    override fun fromJson(reader: JsonReader): PlayManifest {
        reader.beginObject()
        var uri: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A "uri" given as JSON null fails here, before the missing-field check at
                // construction.
                0 -> uri = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("uri", "uri", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlayManifest(
                uri = uri ?: throw Util.missingProperty("uri", "uri", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayManifest?) {
        // Null input throws instead of writing JSON null; callers that want null output must wrap
        // this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uri")
        stringAdapter.toJson(writer, value.uri)
        writer.endObject()
    }
}
