/*
 * Reads and writes PlayStream JSON through Moshi, with all five properties required. fromJson
 * collects each known key into a nullable local and throws if a present key holds null. After the
 * object ends it throws if any key never appeared, so a stream is built only when every field
 * arrived. A repeated key keeps its last value, and unknown keys are skipped. toJson emits the
 * five keys in declaration order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi Json Adapter for [PlayStream]. Contains null check for the required fields.
 */
class PlayStreamJsonAdapter(moshi: Moshi) : JsonAdapter<PlayStream>() {
    /**
     * selectName returns the index in this list, and the when branches in fromJson match on it, so
     * reordering names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "bitrate",
        "mediaFormat",
        "manifest",
        "provider"
    )

    /**
     * Reused for id, mediaFormat and provider, since all three are plain strings.
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "id"
    )

    private val intAdapter = moshi.adapter<Int>(
        Int::class.java,
        emptySet(),
        "bitrate"
    )

    /**
     * Nested manifest objects go to whatever adapter Moshi resolves for PlayManifest.
     */
    private val playManifestAdapter = moshi.adapter<PlayManifest>(
        PlayManifest::class.java,
        emptySet(),
        "manifest"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(PlayStream)"
    }

    override fun fromJson(reader: JsonReader): PlayStream {
        var id: String? = null
        var bitrate: Int? = null
        var mediaFormat: String? = null
        var playManifest: PlayManifest? = null
        var provider: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    id = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("id", "id", reader)
                1 ->
                    bitrate = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("bitrate", "bitrate", reader)
                2 ->
                    mediaFormat = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("mediaFormat", "mediaFormat", reader)
                3 ->
                        playManifest = playManifestAdapter.fromJson(reader) ?:
                                throw Util.unexpectedNull("manifest", "manifest", reader)
                4 ->
                    provider = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("provider", "provider", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing keys fail here rather than in the loop, because absence is only known once
        // endObject has consumed the whole object.
        return PlayStream(
            id ?: throw Util.missingProperty("id", "id", reader),
            bitrate ?: throw Util.missingProperty("bitrate", "bitrate", reader),
            mediaFormat ?: throw Util.missingProperty("mediaFormat", "mediaFormat", reader),
            playManifest ?: throw Util.missingProperty("manifest", "manifest", reader),
            provider ?: throw Util.missingProperty("provider", "provider", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayStream?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The order of these writes fixes the key order in the output, whatever order the input
        // keys came in.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)

        writer.name("bitrate")
        intAdapter.toJson(writer, value.bitrate)

        writer.name("mediaFormat")
        stringAdapter.toJson(writer, value.mediaFormat)

        writer.name("manifest")
        playManifestAdapter.toJson(writer, value.manifest)

        writer.name("provider")
        stringAdapter.toJson(writer, value.provider)

        writer.endObject()
    }
}
