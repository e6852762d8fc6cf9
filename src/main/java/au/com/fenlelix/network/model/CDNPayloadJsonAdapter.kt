/*
 * Reads and writes CDNPayload as a JSON object by hand, handing each field to a Moshi adapter
 * built once in the constructor. fromJson walks the object key by key, matches each name against a
 * fixed option list, and builds the payload only after endObject, so the required useCDN is
 * checked last. toJson always opens an object and names all six fields in declaration order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CDNPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CDNPayload>() {

    /**
     * The index order here must match the when branches in fromJson: useCDN is 0 and ssai is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "useCDN", "streamSourcesPrefix", "network", "localisedRules", "mediaFormat", "ssai"
    )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "useCDN")
    /**
     * javaObjectType gives the boxed Integer adapter, so a JSON null maps to null instead of
     * failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "streamSourcesPrefix")
    private val nullableNetworkStatsAdapter: JsonAdapter<NetworkStats?> =
        moshi.adapter(NetworkStats::class.java, emptySet(), "network")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(
            List::class.java, String::class.java),
            emptySet(),
            "localisedRules"
        )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "mediaFormat")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "ssai")

    override fun toString(): String {
        return StringBuilder(32).append("GeneratedJsonAdapter(").append("CDNPayload").append(')').toString()
    }

    /**
     * Reading starts at the object's opening brace and leaves the reader just past its closing
     * brace.
     */
    override fun fromJson(reader: JsonReader): CDNPayload {
        reader.beginObject()
        var useCDN: String? = null
        var streamSourcesPrefix: Int? = null
        var network: NetworkStats? = null
        var localisedRules: List<String>? = null
        // absent keys keep the constructor defaults
        var mediaFormat: String? = ""
        var ssai: Boolean? = false
        while (reader.hasNext()) {
            // selectName returns the option index, or -1 for a key that is not in the list.
            when (reader.selectName(options)) {
                // unexpectedNull
                0 -> useCDN = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "useCDN", "useCDN", reader
                )
                1 -> streamSourcesPrefix = nullableIntAdapter.fromJson(reader)
                2 -> network = nullableNetworkStatsAdapter.fromJson(reader)
                3 -> localisedRules = nullableListOfStringAdapter.fromJson(reader)
                // An explicit JSON null is stored as null here, so for mediaFormat and ssai it
                // replaces the "" and false defaults.
                4 -> mediaFormat = nullableStringAdapter.fromJson(reader)
                5 -> ssai = nullableBooleanAdapter.fromJson(reader)
                // unknown name: skip it and its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"ssai":true} with no useCDN reaches here with useCDN still null and throws
        // missingProperty; if a key appears twice, the last value read is kept.
        return CDNPayload(
            // missingProperty
            useCDN
                ?: throw Util.missingProperty("useCDN", "useCDN", reader),
            streamSourcesPrefix,
            network,
            localisedRules,
            mediaFormat,
            ssai
        )
    }

    override fun toJson(writer: JsonWriter, value: CDNPayload?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written even for null fields; whether a null actually appears depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("useCDN")
        stringAdapter.toJson(writer, value.useCDN)
        writer.name("streamSourcesPrefix")
        nullableIntAdapter.toJson(writer, value.streamSourcesPrefix)
        writer.name("network")
        nullableNetworkStatsAdapter.toJson(writer, value.network)
        writer.name("localisedRules")
        nullableListOfStringAdapter.toJson(writer, value.localisedRules)
        writer.name("mediaFormat")
        nullableStringAdapter.toJson(writer, value.mediaFormat)
        writer.name("ssai")
        nullableBooleanAdapter.toJson(writer, value.ssai)
        writer.endObject()
    }
}
