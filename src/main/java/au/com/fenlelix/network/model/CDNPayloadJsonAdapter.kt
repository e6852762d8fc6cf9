package au.com.fenlelix.network.model

import d.h.a.f_2 as JsonAdapter
import d.h.a.k_2 as JsonReader
import d.h.a.q as JsonWriter
import d.h.a.t as Moshi
import d.h.a.v as Types
import d.h.a.w.c_2 as Util

/**
 * Reads and writes CDNPayload by hand; branch numbers in fromJson depend on the key order in
 * options.
 */
class CDNPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CDNPayload>() {

    /**
     * Position in this list is the branch number in fromJson, so reordering names means reordering
     * the when branches too.
     */
    private val options: JsonReader.a = JsonReader.a.a(
        "useCDN", "streamSourcesPrefix", "network", "localisedRules", "mediaFormat", "ssai"
    )
    private val stringAdapter: JsonAdapter<String> =
        moshi.a(String::class.java, emptySet(), "useCDN")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.a(Int::class.javaObjectType, emptySet(), "streamSourcesPrefix")
    private val nullableNetworkStatsAdapter: JsonAdapter<NetworkStats?> =
        moshi.a(NetworkStats::class.java, emptySet(), "network")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.a(Types.a(
            List::class.java, String::class.java),
            emptySet(),
            "localisedRules"
        )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.a(String::class.java, emptySet(), "mediaFormat")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.a(Boolean::class.javaObjectType, emptySet(), "ssai")

    override fun toString(): String {
        return StringBuilder(32).append("GeneratedJsonAdapter(").append("CDNPayload").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): CDNPayload {
        reader.b()
        // Starts null so a missing useCDN can be reported after the loop.
        var useCDN: String? = null
        var streamSourcesPrefix: Int? = null
        var network: NetworkStats? = null
        var localisedRules: List<String>? = null
        // absent keys keep the constructor defaults
        var mediaFormat: String? = ""
        var ssai: Boolean? = false
        // A repeated key is read again and the last value wins.
        while (reader.f()) {
            when (reader.a(options)) {
                // unexpectedNull
                0 -> useCDN = stringAdapter.fromJson(reader) ?: throw Util.b(
                    "useCDN", "useCDN", reader
                )
                1 -> streamSourcesPrefix = nullableIntAdapter.fromJson(reader)
                2 -> network = nullableNetworkStatsAdapter.fromJson(reader)
                3 -> localisedRules = nullableListOfStringAdapter.fromJson(reader)
                // An explicit JSON null replaces the default, so mediaFormat can end up null
                // rather than empty; ssai behaves the same.
                4 -> mediaFormat = nullableStringAdapter.fromJson(reader)
                5 -> ssai = nullableBooleanAdapter.fromJson(reader)
                // unknown name: skip it and its value
                -1 -> {
                    reader.q()
                    reader.r()
                }
            }
        }
        reader.d()
        // Absent optional keys stay null, except mediaFormat and ssai, which keep their defaults.
        return CDNPayload(
            // missingProperty
            useCDN
                ?: throw Util.a("useCDN", "useCDN", reader),
            streamSourcesPrefix,
            network,
            localisedRules,
            mediaFormat,
            ssai
        )
    }

    /**
     * Keys are written in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value: CDNPayload?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.a("useCDN")
        stringAdapter.toJson(writer, value.useCDN)
        writer.a("streamSourcesPrefix")
        nullableIntAdapter.toJson(writer, value.streamSourcesPrefix)
        writer.a("network")
        nullableNetworkStatsAdapter.toJson(writer, value.network)
        writer.a("localisedRules")
        nullableListOfStringAdapter.toJson(writer, value.localisedRules)
        writer.a("mediaFormat")
        nullableStringAdapter.toJson(writer, value.mediaFormat)
        writer.a("ssai")
        nullableBooleanAdapter.toJson(writer, value.ssai)
        writer.e()
    }
}
