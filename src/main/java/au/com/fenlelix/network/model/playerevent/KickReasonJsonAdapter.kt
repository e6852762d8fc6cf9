/*
 * Reads and writes KickReason as a JSON object whose one required member is the string
 * errorMessage, using the string adapter that the given Moshi supplies.
 */
package au.com.fenlelix.network.model.playerevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KickReasonJsonAdapter(moshi: Moshi) : JsonAdapter<KickReason>() {
    private val options: JsonReader.Options = JsonReader.Options.of("errorMessage")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "errorMessage")

    override fun toString(): String = "GeneratedJsonAdapter(KickReason)"

    override fun fromJson(reader: JsonReader): KickReason {
        var errorMessage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for errorMessage and -1 for any other name, whose name and value
            // are then skipped, so unknown members never fail the read.
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once via unexpectedNull; a repeated errorMessage
                // keeps the last value.
                0 -> errorMessage = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("errorMessage", "errorMessage", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KickReason(errorMessage ?: throw Util.missingProperty("errorMessage", "errorMessage", reader))
    }

    override fun toJson(writer: JsonWriter, value: KickReason?) {
        if (value == null) {
            // Nulls are refused here; wrapping the adapter with nullSafe() writes them as JSON
            // null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorMessage")
        stringAdapter.toJson(writer, value.errorMessage)
        writer.endObject()
    }
}
