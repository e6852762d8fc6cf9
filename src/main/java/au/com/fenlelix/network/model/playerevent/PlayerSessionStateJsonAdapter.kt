/*
 * Reads and writes PlayerSessionState as a JSON object with two required members, the string
 * viewingSessionIdentifier and the object kickReason. The nested object goes through the adapter
 * Moshi supplies for KickReason, so that adapter's rules apply inside it. Reading takes the
 * members in any order and ignores unknown ones; writing emits both members in this fixed order.
 */
package au.com.fenlelix.network.model.playerevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayerSessionStateJsonAdapter(moshi: Moshi) : JsonAdapter<PlayerSessionState>() {
    private val options: JsonReader.Options = JsonReader.Options.of("viewingSessionIdentifier", "kickReason")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "viewingSessionIdentifier")

    private val kickReasonAdapter: JsonAdapter<KickReason> =
        moshi.adapter(KickReason::class.java, emptySet(), "kickReason")

    override fun toString(): String = "GeneratedJsonAdapter(PlayerSessionState)"

    override fun fromJson(reader: JsonReader): PlayerSessionState {
        var viewingSessionIdentifier: String? = null
        var kickReason: KickReason? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow the options order: 0 is viewingSessionIdentifier, 1 is kickReason,
            // and -1 is any other name, which is skipped with its value.
            when (reader.selectName(options)) {
                0 -> viewingSessionIdentifier = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("viewingSessionIdentifier", "viewingSessionIdentifier", reader)
                1 -> kickReason = kickReasonAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("kickReason", "kickReason", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in argument order, so an object lacking both members reports
        // viewingSessionIdentifier as missing first.
        return PlayerSessionState(
            viewingSessionIdentifier ?: throw Util.missingProperty("viewingSessionIdentifier", "viewingSessionIdentifier", reader),
            kickReason ?: throw Util.missingProperty("kickReason", "kickReason", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayerSessionState?) {
        // Only a non-null value is written; use nullSafe() for nullable ones.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("viewingSessionIdentifier")
        stringAdapter.toJson(writer, value.viewingSessionIdentifier)
        writer.name("kickReason")
        kickReasonAdapter.toJson(writer, value.kickReason)
        writer.endObject()
    }
}
