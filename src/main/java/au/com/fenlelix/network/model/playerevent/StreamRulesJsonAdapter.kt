/*
 * Reads and writes StreamRules as a JSON object with one required "subscription" key, and hands
 * the nested object to the Subscription adapter supplied by Moshi.
 */
package au.com.fenlelix.network.model.playerevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2

class StreamRulesJsonAdapter(moshi: Moshi) : JsonAdapter<StreamRules>() {
    private val options: JsonReader.Options = JsonReader.Options.of("subscription")

    private val subscriptionAdapter: JsonAdapter<Subscription> =
        moshi.adapter(Subscription::class.java, emptySet(), "subscription")

    /**
     * Capacity 33 is the built length: 21 prefix characters, 11 for the class name and 1
     * parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("StreamRules").append(')')
    }

    override fun fromJson(reader: JsonReader): StreamRules {
        reader.beginObject()
        var subscription: Subscription? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    subscription = subscriptionAdapter.fromJson(reader)
                    // An explicit null fails here with unexpectedNull, while an absent key is
                    // caught after the loop with missingProperty, so the two cases give different
                    // errors.
                    if (subscription == null) {
                        throw Util2.unexpectedNull("subscription", "subscription", reader)
                    }
                }
                -1 -> {
                    // Unknown keys are skipped with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With one property and no defaults, no mask is needed and the result is built directly.
        val result = StreamRules(
            subscription = subscription ?: throw
                    Util2.missingProperty("subscription", "subscription", reader)
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value: StreamRules?) {
        // Null is rejected rather than written.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe()" +
                    " to write nullable values.")
        }
        writer.beginObject()
        writer.name("subscription")
        subscriptionAdapter.toJson(writer, value.subscription)
        writer.endObject()
    }
}
