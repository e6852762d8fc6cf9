/*
 * Reads and writes Bowling as a JSON object. fromJson matches keys through options, reads values
 * with shared nullable Int and Float adapters, and clears a bit in a mask for each key it sees.
 * With all keys present it calls the plain constructor; otherwise it calls a cached constructor
 * that takes the mask, so absent properties get their defaults.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2
import java.lang.reflect.Constructor

/**
 * Generated from [au.com.fenlelix.network.model.Bowling] by Moshi.
 */
internal class BowlingJsonAdapter(moshi: Moshi) : JsonAdapter<Bowling>() {
    public override fun toString(): String {
        val sb = StringBuilder(29)
            .append("GeneratedJsonAdapter(").append("Bowling").append(')')
        return sb.toString()
    }

    public override fun fromJson(reader: JsonReader): Bowling {
        var wickets: Int? = null
        var overs: Float? = null
        var maidens: Int? = null
        var runsConceded: Int? = null
        // Bits 0 to 3 stand for wickets, overs, maidens and runsConceded. Example: if only wickets
        // and overs are read, -1 and not 1 and not 2 gives -4. That leaves bits 2 and 3 set for
        // the two missing values.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers are positions in options, so both must keep the same order; an
            // unknown key gives -1.
            when (reader.selectName(options)) {
                0 -> {
                    wickets = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // stays null instead of taking a default.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    overs = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    maidens = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    runsConceded = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 means all four properties were present; otherwise defaults are filled in via the synthetic constructor
        if (mask0 == -16) {
            return Bowling(
                wickets = wickets,
                overs = overs,
                maidens = maidens,
                runsConceded = runsConceded
            )
        } else {
            // The argument types must match the call below: four boxed properties, a primitive int
            // for the mask, and the marker type.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Bowling> =
                this.constructorRef ?: Bowling::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Float::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util2.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                wickets,
                overs,
                maidens,
                runsConceded,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: Bowling?) {
        // Null values are rejected here; the adapter must be wrapped with nullSafe to accept them.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("wickets")
        nullableIntAdapter.toJson(writer, value.wickets)
        writer.name("overs")
        nullableFloatAdapter.toJson(writer, value.overs)
        writer.name("maidens")
        nullableIntAdapter.toJson(writer, value.maidens)
        // This key must match the fourth entry in options so that a written object reads back.
        writer.name("runs_conceded")
        nullableIntAdapter.toJson(writer, value.runsConceded)
        writer.endObject()
    }

    private val options: JsonReader.Options = JsonReader.Options.of(
        "wickets", "overs", "maidens",
        "runs_conceded"
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "wickets")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "overs")

    /**
     * Volatile so that a constructor cached by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<Bowling>? = null
}
