/*
 * Wraps every adapter Moshi resolves in a lenient version, and turns a data error on a single
 * value into null rather than a failed parse. Writing delegates to the lenient adapter unchanged.
 * JsonEncodingException is an IOException, so it is not caught and malformed JSON syntax still
 * throws.
 */
package au.com.fenlelix.network.model.moshiadapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class MoshiFactoryToHandleJsonError : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // nextAdapter skips this factory, so the lookup reaches the real adapter instead of
        // returning this wrapper again.
        val delegate: JsonAdapter<Any> = moshi.nextAdapter<Any>(this, type, annotations)
        val lenient: JsonAdapter<Any> = delegate.lenient()

        return object : JsonAdapter<Any?>() {
            override fun fromJson(reader: JsonReader): Any? {
                return try {
                    lenient.fromJson(reader)
                } catch (e: JsonDataException) {
                    // Moves the reader past the rejected value before returning null, so the
                    // enclosing read can carry on.
                    reader.skipValue()
                    null
                }
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                lenient.toJson(writer, value)
            }
        }
    }
}
