/*
 * Converts PlayerEventParams to and from JSON with Moshi, treating eventInterval, uri and body all
 * as required. fromJson fills three nullable locals from the known keys. It rejects explicit nulls
 * at once and missing keys after the object closes. toJson writes the same three keys in that
 * order.
 */
package au.com.fenlelix.network.model

import au.com.fenlelix.network.model.playerevent.PlayerEventPayload
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi Json Adapter for [PlayerEventParams]. Contains null check for the required fields.
 */
class PlayerEventParamsJsonAdapter(moshi: Moshi) : JsonAdapter<PlayerEventParams>() {

    /**
     * Positions in this list are the 0, 1 and 2 branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "eventInterval",
        "uri",
        "body"
    )

    private val longAdapter = moshi.adapter<Long>(
        Long::class.java,
        emptySet(),
        "eventInterval"
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "uri"
    )

    /**
     * The payload's structure is left entirely to the adapter Moshi resolves for
     * PlayerEventPayload.
     */
    private val playerEventPayloadAdapter = moshi.adapter<PlayerEventPayload>(
        PlayerEventPayload::class.java,
        emptySet(),
        "body"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(PlayerEventParams)"
    }

    /**
     * With a duplicate key the last occurrence wins, since each branch simply reassigns its local.
     */
    override fun fromJson(reader: JsonReader): PlayerEventParams {
        var eventInterval: Long? = null
        var uri: String? = null
        var body: PlayerEventPayload? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> eventInterval = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("eventInterval", "eventInterval", reader)
                1 -> uri = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("uri", "uri", reader)
                2 -> body = playerEventPayloadAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("body", "body", reader)
                -1 -> {
                    // Unrecognised keys and their values, nested or not, are consumed so the loop
                    // stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object holding only uri and body gets through the loop but throws missingProperty for
        // eventInterval here.
        return PlayerEventParams(
            eventInterval ?: throw Util.missingProperty("eventInterval", "eventInterval", reader),
            uri ?: throw Util.missingProperty("uri", "uri", reader),
            body ?: throw Util.missingProperty("body", "body", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayerEventParams?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("eventInterval")
        longAdapter.toJson(writer, value.eventInterval)

        writer.name("uri")
        stringAdapter.toJson(writer, value.uri)

        writer.name("body")
        playerEventPayloadAdapter.toJson(writer, value.body)

        writer.endObject()
    }
}
