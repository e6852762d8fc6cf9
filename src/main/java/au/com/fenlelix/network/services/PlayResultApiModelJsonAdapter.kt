/*
 * Converts PlayResultApiModel to and from JSON by handing each property to a Moshi adapter that
 * the constructor builds once. Reading walks the object's keys and matches each one against a
 * fixed name table by index. Decoded values are kept in locals, and the model is built only after
 * the whole object is consumed. Unknown keys are skipped. Only playerEventRequest is required:
 * both a null and a missing key raise errors, while every other field may stay null. Writing emits
 * every property name in declaration order.
 */
package au.com.fenlelix.network.services

import au.com.fenlelix.network.model.playerevent.PlayerEventPayload
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import com.squareup.moshi.internal.Util as Util2

class PlayResultApiModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayResultApiModel>() {

    /**
     * selectName returns a position in this list, and fromJson's branches match on that position
     * (for example "streams" is 3), so the order here and those branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of(
            "session", "sessionId", "configurations", "streams", "metadata", "youbora",
            "playerEventRequest"
        )

    /**
     * One adapter serves both session and sessionId, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "session")

    private val nullableConfigurationsAdapter: JsonAdapter<Configurations?> =
        moshi.adapter(Configurations::class.java, emptySet(), "configurations")

    private val nullableListOfPlayStreamAdapter: JsonAdapter<List<PlayStream>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PlayStream::class.java
            ), emptySet(), "streams"
        )

    private val nullablePlayMetaDataAdapter: JsonAdapter<PlayMetaData?> =
        moshi.adapter(PlayMetaData::class.java, emptySet(), "metadata")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Any::class.java
            ), emptySet(), "youbora"
        )

    /**
     * Typed as non-null, unlike the other adapters; a null it yields is rejected in fromJson.
     */
    private val playerEventPayloadAdapter: JsonAdapter<PlayerEventPayload> =
        moshi.adapter(PlayerEventPayload::class.java, emptySet(), "playerEventRequest")

    /**
     * The result is the 40-character "GeneratedJsonAdapter(PlayResultApiModel)", so the builder's
     * initial capacity of 40 fits it exactly.
     */
    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(")
            append("PlayResultApiModel")
            append(')')
        }
    }

    /**
     * Every local starts as null, so a key missing from the JSON leaves that property null; if a
     * key appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): PlayResultApiModel {
        var session: String? = null
        var sessionId: String? = null
        var configurations: Configurations? = null
        var streams: List<PlayStream>? = null
        var metadata: PlayMetaData? = null
        var youbora: Map<String, Any>? = null
        var playerEventRequest: PlayerEventPayload? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // -1 means the name is not in options; skipping both the name and its value
                    // keeps the reader positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> session = nullableStringAdapter.fromJson(reader)
                1 -> sessionId = nullableStringAdapter.fromJson(reader)
                2 -> configurations = nullableConfigurationsAdapter.fromJson(reader)
                3 -> streams = nullableListOfPlayStreamAdapter.fromJson(reader)
                4 -> metadata = nullablePlayMetaDataAdapter.fromJson(reader)
                5 -> youbora = nullableMapOfStringAnyAdapter.fromJson(reader)
                // An explicit JSON null for this key fails right here, before the rest of the
                // object is read.
                6 -> playerEventRequest = playerEventPayloadAdapter.fromJson(reader) ?: throw Util2
                    .unexpectedNull("playerEventRequest", "playerEventRequest", reader)
            }
        }
        reader.endObject()
        // If the key never appeared, the local is still null and missingProperty is thrown, so the
        // model is never built without this payload.
        return PlayResultApiModel(
            session = session,
            sessionId = sessionId,
            configurations = configurations,
            streams = streams,
            metadata = metadata,
            youbora = youbora,
            playerEventRequest = playerEventRequest ?: throw Util2.missingProperty(
                "playerEventRequest",
                "playerEventRequest",
                reader
            )
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: PlayResultApiModel?) {
        // Only non-null models can be written; a null model throws instead of producing JSON.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as the options table, one per property, with each
        // nullable value passed to its own adapter.
        writer.beginObject()
        writer.name("session")
        nullableStringAdapter.toJson(writer, value_.session)
        writer.name("sessionId")
        nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.name("configurations")
        nullableConfigurationsAdapter.toJson(writer, value_.configurations)
        writer.name("streams")
        nullableListOfPlayStreamAdapter.toJson(writer, value_.streams)
        writer.name("metadata")
        nullablePlayMetaDataAdapter.toJson(writer, value_.metadata)
        writer.name("youbora")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.youbora)
        writer.name("playerEventRequest")
        playerEventPayloadAdapter.toJson(writer, value_.playerEventRequest)
        writer.endObject()
    }
}
