/*
 * Converts ContentDisplayTimes to and from a JSON object with "startTime" and "endTime" keys,
 * passing each DateTime value to an adapter obtained from Moshi. fromJson records which keys
 * appeared in a bitmask. It then builds the object through either the plain constructor or the
 * Kotlin defaults constructor, which is found by reflection and cached in constructorRef.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2
import org.joda.time.DateTime
import java.lang.reflect.Constructor

class ContentDisplayTimesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentDisplayTimes>() {

    /**
     * selectName returns 0 for "startTime" and 1 for "endTime", and the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("startTime", "endTime")

    private val nullableDateTimeAdapter: JsonAdapter<DateTime?> =
        moshi.adapter(DateTime::class.java, emptySet(), "startTime")

    /**
     * This is set on the first fromJson call that lacks a key and is reused after that.
     */
    @Volatile
    private var constructorRef: Constructor<ContentDisplayTimes>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ContentDisplayTimes").append(')')
    }

    override fun fromJson(reader: JsonReader): ContentDisplayTimes {
        var startTime: DateTime? = null
        var endTime: DateTime? = null
        // A set bit marks a parameter that still needs its default, so starting at -1 treats every
        // parameter as absent until it is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    startTime = nullableDateTimeAdapter.fromJson(reader)
                    // Bit 0 is cleared even when the JSON value is null, so an explicit null is
                    // passed instead of the default.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    endTime = nullableDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // Both keys were present only if both low bits were cleared. With only "startTime"
        // present, mask0 is 0xfffffffe, and bit 1 makes the defaults constructor use endTime's
        // default.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ContentDisplayTimes(
                startTime = startTime,
                endTime = endTime
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<ContentDisplayTimes> =
                this.constructorRef ?: run {
                    // The constructor's parameters are the two values, the mask and a marker,
                    // which match the newInstance arguments below.
                    val tmp =
                        ContentDisplayTimes::class.java.getDeclaredConstructor(DateTime::class.java, DateTime::class.java, Int::class.javaPrimitiveType, Util2.DEFAULT_CONSTRUCTOR_MARKER)
                    this.constructorRef = tmp
                    tmp
                }
            return localConstructor.newInstance(
                startTime,
                endTime,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ContentDisplayTimes?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, even when a value is null.
        writer.beginObject()
        writer.name("startTime")
        nullableDateTimeAdapter.toJson(writer, value.startTime)
        writer.name("endTime")
        nullableDateTimeAdapter.toJson(writer, value.endTime)
        writer.endObject()
    }
}
