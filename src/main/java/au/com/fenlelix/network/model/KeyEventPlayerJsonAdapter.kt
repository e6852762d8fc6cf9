/*
 * Reads and writes KeyEventPlayer as a JSON object with one optional key, short_name. fromJson
 * records in a bitmask whether that key was seen. If it was, it calls the constructor directly. If
 * not, it finds the Kotlin default-argument constructor by reflection, caches it in constructorRef
 * and passes the mask so the class's own default applies.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class KeyEventPlayerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KeyEventPlayer>() {
  private val options: JsonReader.Options = JsonReader.Options.of("short_name")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "shortName")

  @Volatile
  private var constructorRef: Constructor<KeyEventPlayer>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("KeyEventPlayer").append(')')
  }

  override fun fromJson(reader: JsonReader): KeyEventPlayer {
    reader.beginObject()
    var shortName: String? = null

    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          shortName = nullableStringAdapter.fromJson(reader)
          // Bit 0 is cleared even when the value is JSON null, so an explicit null is passed
          // rather than the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"short_name":"AB"} leaves 0xfffffffe and takes this branch; {} leaves -1 and goes
    // the reflective way.
    if (mask0 == 0xfffffffe.toInt()) {
        @Suppress("UNCHECKED_CAST")
        return KeyEventPlayer(shortName)
    } else {
        val localConstructor: Constructor<KeyEventPlayer> = this.constructorRef ?:
        KeyEventPlayer::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
        return localConstructor.newInstance(
            shortName,
            mask0,
            null)
    }
  }

  override fun toJson(writer: JsonWriter, value: KeyEventPlayer?) {
    // Throws rather than writing JSON null for a null value.
    if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("short_name")
    nullableStringAdapter.toJson(writer, value.shortName)
    writer.endObject()
  }
}
