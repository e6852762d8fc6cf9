/*
 * Converts between a JSON object and a LivePosition with three string properties. fromJson matches
 * names against the options table, reads each value with the shared string adapter, and requires
 * all three once the object ends. toJson writes them back in the same order. There is no bitmask
 * or reflective constructor here, because every property is mandatory.
 */
package au.com.fenlelix.network.model.playerevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class LivePositionJsonAdapter(moshi: Moshi) : JsonAdapter<LivePosition>() {

    /**
     * The index in this list is the branch number in fromJson; a name that is not listed yields
     * -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "position",
            "liveResumePossible",
            "onLiveEdge",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "position")

    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(")
            append("LivePosition")
            append(')')
        }
    }

    /**
     * Two failures differ here. A JSON null value throws unexpectedNull as soon as it is read,
     * while a name that never appears throws missingProperty only after the whole object has been
     * consumed.
     */
    override fun fromJson(reader: JsonReader): LivePosition {
        var position: String? = null
        var liveResumePossible: String? = null
        var onLiveEdge: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val res = stringAdapter.fromJson(reader)
                    position = res ?: throw Util.unexpectedNull("position", "position", reader)
                }

                1 -> {
                    val res = stringAdapter.fromJson(reader)
                    liveResumePossible =
                        res
                            ?: throw Util.unexpectedNull(
                                "liveResumePossible",
                                "liveResumePossible",
                                reader,
                            )
                }

                2 -> {
                    val res = stringAdapter.fromJson(reader)
                    onLiveEdge =
                        res ?: throw Util.unexpectedNull("onLiveEdge", "onLiveEdge", reader)
                }

                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    // skipValue consumes nested objects or arrays whole, which keeps the reader
                    // aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with position and onLiveEdge but no liveResumePossible fails here instead of
        // producing a partial LivePosition. A repeated name keeps the last value read.
        return LivePosition(
            position = position ?: throw Util.missingProperty("position", "position", reader),
            liveResumePossible = liveResumePossible
                ?: throw Util.missingProperty(
                    "liveResumePossible",
                    "liveResumePossible",
                    reader,
                ),
            onLiveEdge = onLiveEdge
                ?: throw Util.missingProperty("onLiveEdge", "onLiveEdge", reader),
        )
    }

    /**
     * Throws for null instead of writing it; wrapping the adapter with nullSafe lets it write a
     * JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: LivePosition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("position")
        stringAdapter.toJson(writer, value_.position)
        writer.name("liveResumePossible")
        stringAdapter.toJson(writer, value_.liveResumePossible)
        writer.name("onLiveEdge")
        stringAdapter.toJson(writer, value_.onLiveEdge)
        writer.endObject()
    }
}
