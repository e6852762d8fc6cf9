/*
 * Reads and writes Subscription as a JSON object whose "name" string and "streamLimit" integer are
 * both required and have no defaults. fromJson keeps each as nullable until the object ends, then
 * either builds the model or reports which key was absent.
 */
package au.com.fenlelix.network.model.playerevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2

class SubscriptionJsonAdapter(moshi: Moshi) : JsonAdapter<Subscription>() {
    /**
     * Index 0 selects name and index 1 selects streamLimit in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "streamLimit")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "streamLimit")

    /**
     * Capacity 34 is the built length: 21 prefix characters, 12 for the class name and 1
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("Subscription").append(')')
    }

    override fun fromJson(reader: JsonReader): Subscription {
        reader.beginObject()
        var name: String? = null
        // Nullable so that an absent key can be told apart from a limit of 0.
        var streamLimit: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util2.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    streamLimit = intAdapter.fromJson(reader)
                    // A duplicate key passes this check again and overwrites the earlier value.
                    if (streamLimit == null) {
                        throw Util2.unexpectedNull("streamLimit", "streamLimit", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key throws missingProperty naming it, e.g. {"name":"x"} fails on streamLimit.
        val result = Subscription(
            name = name ?: throw Util2.missingProperty("name", "name", reader),
            streamLimit = streamLimit ?: throw Util2.missingProperty("streamLimit",
                "streamLimit", reader)
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value: Subscription?) {
        // Null is rejected; nullable output needs the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("streamLimit")
        intAdapter.toJson(writer, value.streamLimit)
        writer.endObject()
    }
}
