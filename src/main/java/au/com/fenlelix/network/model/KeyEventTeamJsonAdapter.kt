/*
 * Reads and writes KeyEventTeam as a JSON object with one optional key, id. fromJson tracks in a
 * bitmask whether id appeared. If it did, the constructor is called directly. Otherwise the
 * default-argument constructor is looked up once by reflection, kept in constructorRef, and given
 * the mask so id takes its declared default.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class KeyEventTeamJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KeyEventTeam>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  @Volatile
  private var constructorRef: Constructor<KeyEventTeam>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("KeyEventTeam").append(')')
  }

  override fun fromJson(reader: JsonReader): KeyEventTeam {
    reader.beginObject()
    var id: Int? = null

    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          // Cleared even for JSON null, so an explicit null id is passed as null.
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
    // Example: {"id":5} gives 0xfffffffe and a direct call; {"name":"x"} skips the unknown key,
    // keeps -1 and uses reflection.
    if (mask0 == 0xfffffffe.toInt()) {
        @Suppress("UNCHECKED_CAST")
        return KeyEventTeam(id)
    } else {
        // Volatile so other threads see the cached constructor; a race only repeats the lookup.
        val localConstructor: Constructor<KeyEventTeam> = this.constructorRef ?:
        KeyEventTeam::class.java.getDeclaredConstructor(java.lang.Integer::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        return localConstructor.newInstance(
            id,
            mask0,
            null)
    }
  }

  override fun toJson(writer: JsonWriter, value: KeyEventTeam?) {
    if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value.id)
    writer.endObject()
  }
}
