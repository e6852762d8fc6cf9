/*
 * Reads and writes PlayData as a JSON object, sending each field to a delegate adapter chosen by
 * its type. One String adapter serves the four text fields, and separate adapters handle the
 * Boolean, the optional stream, the optional stream list and the event parameters. fromJson fills
 * local nullable slots while it scans names, then builds PlayData once the object ends, so
 * required fields are checked only after the whole object has been read. toJson writes all eight
 * fields in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PlayDataJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PlayData>() {
    /**
     * Name order sets the index that selectName returns, from 0 for assetId to 7 for
     * playerEventRequest. Reordering these strings without changing the when branches would put
     * values into the wrong slots.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("assetId", "assetTitle",
            "categoryId", "assetType", "isLive", "recommendedStream", "alternativeStreams",
            "playerEventRequest")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "assetId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "isLive")

    /**
     * Both stream adapters are nullable, so a JSON null for these fields is accepted and stored as
     * null rather than raising an error.
     */
    private val nullablePlayStreamAdapter: JsonAdapter<PlayStream?> =
            moshi.adapter<PlayStream?>(PlayStream::class.java, emptySet(), "recommendedStream")

    private val nullableListOfPlayStreamAdapter: JsonAdapter<List<PlayStream>?> =
            moshi.adapter<List<PlayStream>?>(Types.newParameterizedType(List::class.java,
                    PlayStream::class.java), emptySet(), "alternativeStreams")

    private val playerEventParamsAdapter: JsonAdapter<PlayerEventParams> =
            moshi.adapter<PlayerEventParams>(PlayerEventParams::class.java, emptySet(),
                    "playerEventRequest")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("PlayData").append(')')
    }

    /**
     * Reading must start at an object; any other token makes beginObject throw.
     */
    override fun fromJson(reader: JsonReader): PlayData {
        reader.beginObject()
        var assetId: String? = null
        var assetTitle: String? = null
        var categoryId: String? = null
        var assetType: String? = null
        var isLive: Boolean? = null
        var recommendedStream: PlayStream? = null
        var alternativeStreams: List<PlayStream>? = null
        var playerEventRequest: PlayerEventParams? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required field given as JSON null fails here at once. If a name appears twice,
                // the later value overwrites the earlier one.
                0 -> assetId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetId",
                        "assetId", reader)
                1 -> assetTitle = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("assetTitle", "assetTitle", reader)
                2 -> categoryId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("categoryId", "categoryId", reader)
                3 -> assetType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "assetType", "assetType", reader)
                4 -> isLive = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isLive", "isLive", reader)
                // Optional fields need no check, because both an absent name and a JSON null leave
                // the slot at its initial null.
                5 -> recommendedStream = nullablePlayStreamAdapter.fromJson(reader)
                6 -> alternativeStreams = nullableListOfPlayStreamAdapter.fromJson(reader)
                7 -> playerEventRequest = playerEventParamsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("playerEventRequest", "playerEventRequest", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required fields are checked in argument order. For input that holds only
        // assetId, the error names assetTitle, the first field that is absent.
        return PlayData(
                assetId = assetId ?: throw Util.missingProperty("assetId", "assetId", reader),
                assetTitle = assetTitle ?:
                        throw Util.missingProperty("assetTitle", "assetTitle", reader),
                categoryId = categoryId ?:
                        throw Util.missingProperty("categoryId", "categoryId", reader),
                assetType = assetType ?:
                        throw Util.missingProperty("assetType", "assetType", reader),
                isLive = isLive ?: throw Util.missingProperty("isLive", "isLive", reader),
                recommendedStream = recommendedStream,
                alternativeStreams = alternativeStreams,
                playerEventRequest = playerEventRequest ?:
                        throw Util.missingProperty("playerEventRequest", "playerEventRequest",
                                reader)
        )
    }

    /**
     * Field order here is fixed and does not depend on the order in which the fields arrived when
     * they were read.
     */
    override fun toJson(writer: JsonWriter, value: PlayData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assetId")
        stringAdapter.toJson(writer, value.assetId)
        writer.name("assetTitle")
        stringAdapter.toJson(writer, value.assetTitle)
        writer.name("categoryId")
        stringAdapter.toJson(writer, value.categoryId)
        writer.name("assetType")
        stringAdapter.toJson(writer, value.assetType)
        writer.name("isLive")
        booleanAdapter.toJson(writer, value.isLive)
        writer.name("recommendedStream")
        nullablePlayStreamAdapter.toJson(writer, value.recommendedStream)
        writer.name("alternativeStreams")
        nullableListOfPlayStreamAdapter.toJson(writer, value.alternativeStreams)
        writer.name("playerEventRequest")
        playerEventParamsAdapter.toJson(writer, value.playerEventRequest)
        writer.endObject()
    }
}
