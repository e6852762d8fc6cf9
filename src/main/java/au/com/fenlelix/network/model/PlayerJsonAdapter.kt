/*
 * Converts a Player to and from a JSON object keyed id, full_name, short_name and stat_value.
 * While reading, a bit mask records which keys appeared. When all four did, the public constructor
 * is called directly. Otherwise a reflective call to Kotlin's default-argument constructor lets
 * the mask choose which parameters fall back to their declared defaults; that constructor is
 * looked up once and cached. Writing emits the four keys in a fixed order from the object's
 * current values.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PlayerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Player>() {
    /**
     * Volatile makes a constructor cached by one thread visible to other threads; a race at worst
     * looks it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<Player>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("id", "full_name",
            "short_name", "stat_value")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "fullName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "statValue")

    public override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Player").append(')')
    }

    public override fun fromJson(reader: JsonReader): Player {
        var id: Int? = null
        var fullName: String? = null
        var shortName: String? = null
        var statValue: Int = 0
        // Each cleared bit marks a property read from JSON; set bits fall back to constructor defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    fullName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    shortName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                // Unlike the other three keys, a JSON null here fails, because statValue is a
                // non-null Int.
                3 -> {
                    statValue = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("statValue", "stat_value", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 is -1 with the low four bits cleared, meaning every key was seen. For input
        // holding only id, mask0 is 0xfffffffe, so the else branch runs and fullName, shortName
        // and statValue take their defaults.
        return if (mask0 == 0xfffffff0.toInt()) {
            Player(
                    id = id,
                    fullName = fullName,
                    shortName = shortName,
                    statValue = statValue
            )
        } else {
            // The parameter list is the four properties, then the int mask and the marker type
            // that Kotlin adds to a constructor with default arguments.
            val localConstructor: Constructor<Player> = this.constructorRef ?:
                    Player::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            localConstructor.newInstance(
                id,
                fullName,
                shortName,
                statValue,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: Player?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("full_name")
        nullableStringAdapter.toJson(writer, value_.fullName)
        writer.name("short_name")
        nullableStringAdapter.toJson(writer, value_.shortName)
        writer.name("stat_value")
        intAdapter.toJson(writer, value_.statValue)
        writer.endObject()
    }
}
