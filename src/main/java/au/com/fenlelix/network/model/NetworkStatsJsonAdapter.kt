/*
 * Turns a JSON object into a NetworkStats and back, handing the single "region" value to a String
 * adapter obtained from Moshi. Reading walks every name in the object, keeps the last region seen,
 * skips any other name along with its value, and throws if region is JSON null or missing. Writing
 * emits only the region field and rejects a null NetworkStats.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NetworkStatsJsonAdapter(
        moshi: Moshi
) : JsonAdapter<NetworkStats>() {
    /**
     * selectName maps "region" to 0 and every other name to -1, the only two cases fromJson
     * handles.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("region")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "region")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("NetworkStats").append(')')
    }

    override fun fromJson(reader: JsonReader): NetworkStats {
        reader.beginObject()
        var region: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region", "region",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NetworkStats(
                region = region ?: throw Util.missingProperty("region", "region", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: NetworkStats?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("region")
        stringAdapter.toJson(writer, value.region)
        writer.endObject()
    }
}
