/*
 * Maps PlayerEventError to and from a JSON object with a single errors array, passing each element
 * to the adapter Moshi provides for PlayerEventErrorBody. If the errors key is missing, the cached
 * defaults constructor supplies the declared empty list. An explicit null for errors is rejected,
 * and unknown keys are skipped.
 */
package au.com.fenlelix.network.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PlayerEventErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayerEventError>() {
    private val options: JsonReader.Options = JsonReader.Options.of("errors")

    private val listOfPlayerEventErrorBodyAdapter: JsonAdapter<List<PlayerEventErrorBody>> =
        moshi.adapter<List<PlayerEventErrorBody>>(Types.newParameterizedType(List::class.java, PlayerEventErrorBody::class.java),
                emptySet(), "errors")

    /**
     * Cached after the first reflective lookup; volatile so other threads see the stored
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PlayerEventError>? = null

    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("PlayerEventError").append(')') }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): PlayerEventError {
        var errors: List<PlayerEventErrorBody>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    errors = listOfPlayerEventErrorBodyAdapter.fromJson(reader)
                    if (errors == null) {
                        // A null here would break the non-null property, so reading fails with an
                        // error naming the errors field.
                        throw Util.unexpectedNull("errors", "errors", reader)
                    }
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of 0xFFFFFFFE means errors was read; an untouched -1 means it was absent, so bit
        // 0 stays set and the defaults constructor supplies an empty list.
        return if (mask0 == 0xFFFFFFFE.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            PlayerEventError(errors as List<PlayerEventErrorBody>)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<PlayerEventError> = this.constructorRef ?:
            PlayerEventError::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,  Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments are the value, the mask, and null for the marker parameter.
            localConstructor.newInstance(errors, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PlayerEventError?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("errors")
        listOfPlayerEventErrorBodyAdapter.toJson(writer, value.errors)
        writer.endObject()
    }
}
