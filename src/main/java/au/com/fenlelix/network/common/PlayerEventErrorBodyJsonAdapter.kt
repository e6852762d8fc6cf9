/*
 * Reads and writes PlayerEventErrorBody as a JSON object with title, detail and code, using
 * Moshi's string adapter for each value. fromJson records in a bit mask which of the three names
 * appeared. When all three appear it calls the primary constructor; otherwise it calls the Kotlin
 * defaults constructor, so missing fields take their declared defaults. That reflected constructor
 * is looked up once and cached for later calls. toJson writes all three fields in a fixed order.
 */
package au.com.fenlelix.network.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PlayerEventErrorBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayerEventErrorBody>() {
    /**
     * The indices returned by selectName follow this order: title 0, detail 1, code 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "detail", "code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "title")

    @Volatile
    private var constructorRef: Constructor<PlayerEventErrorBody>? = null

    override fun toString(): String = buildString(42) { append("GeneratedJsonAdapter(").append("PlayerEventErrorBody").append(')') }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): PlayerEventErrorBody {
        var title: String? = null
        var detail: String? = null
        var code: String? = null
        // Starts with every bit set; reading a field clears its bit, and any bit still set tells
        // the defaults constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is kept as null and still clears the bit, so it does
                    // not fall back to the empty-string default.
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    detail = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, if only title is present the mask is 0xFFFFFFFE, so the defaults
        // constructor fills detail and code with empty strings.
        return if (mask0 == 0xFFFFFFF8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            PlayerEventErrorBody(title, detail, code)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<PlayerEventErrorBody> = this.constructorRef ?:
            PlayerEventErrorBody::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,  Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(title, detail, code, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PlayerEventErrorBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("detail")
        nullableStringAdapter.toJson(writer, value.detail)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.endObject()
    }
}
