/*
 * Turns a JSON object into an APIError, and an APIError back into JSON, with Moshi. fromJson reads
 * known names through a shared options table and records in a bit mask which fields appeared. It
 * then builds the object with the plain constructor, or else with Kotlin's default-arguments
 * constructor, which is looked up by reflection once and cached in constructorRef. toJson writes
 * all five names in a fixed order.
 */
package au.com.fenlelix.network.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.javaObjectType
import kotlin.jvm.javaPrimitiveType

class APIErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIError>() {
    /**
     * The name order fixes the indexes selectName returns: 0 for title through 4 for message, and
     * -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title",
        "status", "detail", "code", "message")
    /**
     * One string adapter serves all four string fields. Int::class.javaObjectType keeps status
     * boxed, so a JSON null can map to null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "title")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "status")
    @Volatile
    private var constructorRef: Constructor<APIError>? = null

    override fun fromJson(reader: JsonReader): APIError {
        var constructorRef = this.constructorRef
        var title: String? = null
        var status: Int? = null
        var detail: String? = null
        var code: String? = null
        var message: String? = null
        // Starts with all bits set, and each field found clears its own bit (title 1, status 2,
        // detail 4, code 8, message 16), so the bits still set mark fields that take their
        // defaults.
        var mask0 = -1
        reader.beginObject()
        while(reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    title = this.stringAdapter.fromJson(reader)
                    // An explicit JSON null for a string field throws instead of falling back to
                    // the empty default; only an absent key gets the default.
                    if (title == null) throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    // status accepts JSON null and still clears its bit, so it ends up null either
                    // way.
                    status = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    detail = this.stringAdapter.fromJson(reader)
                    if (detail == null) throw Util.unexpectedNull("detail", "detail", reader)
                    mask0 = mask0 and -5
                }
                3 -> {
                    code = this.stringAdapter.fromJson(reader)
                    if (code == null) throw Util.unexpectedNull("code", "code", reader)
                    mask0 = mask0 and -9
                }
                4 -> {
                    message = this.stringAdapter.fromJson(reader)
                    if (message == null) throw Util.unexpectedNull("message", "message", reader)
                    mask0 = mask0 and -17
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, and a repeated known
                    // key overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 means all five low bits are cleared, so every field was present and the plain
        // constructor runs with no defaults.
        if (mask0 == -32) {
            return APIError(title as String, status, detail as String, code as String, message as String)
        }
        val localConstructor = if (constructorRef != null) constructorRef else {
            // The extra int and marker parameters match Kotlin's default-arguments constructor,
            // which takes the mask and a marker after the five fields.
            val newConstructor = APIError::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = newConstructor
            newConstructor
        }
        // Example: {"title":"X","status":400} leaves mask -1 & -2 & -3 = -4, with bits 4, 8 and 16
        // still set, so detail, code and message become empty strings.
        return localConstructor.newInstance(title, status, detail, code, message, mask0, /* DefaultConstructorMarker */ null)
    }

    override fun toJson(writer: JsonWriter, value_: APIError?) {
        if (value_ == null) {
            // Null is refused here, so nullable values must be wrapped with nullSafe() before they
            // reach this adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("title")
            this.stringAdapter.toJson(writer, value_.title)
            writer.name("status")
            this.nullableIntAdapter.toJson(writer, value_.status)
            writer.name("detail")
            this.stringAdapter.toJson(writer, value_.detail)
            writer.name("code")
            this.stringAdapter.toJson(writer, value_.code)
            writer.name("message")
            this.stringAdapter.toJson(writer, value_.message)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return StringBuilder(30).append("GeneratedJsonAdapter(").append("APIError").append(')').toString()
    }
}
