/*
 * Reads and writes PlayRequestPlayer as a JSON object with required name and version strings, and
 * one String adapter from Moshi handles both. Reading collects each value into a local and skips
 * unknown keys. The object is built only after the closing brace.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PlayRequestPlayerJsonAdapter(moshi: Moshi) : JsonAdapter<PlayRequestPlayer>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  /**
   * 39 is the exact text length: 21 for the prefix, 17 for the class name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PlayRequestPlayer").append(')')
  }

  public override fun fromJson(reader: JsonReader): PlayRequestPlayer {
    var name: String? = null
    var version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If either key was absent, its local is still null and missingProperty fails here; an
    // explicit JSON null has already failed inside the loop.
    return PlayRequestPlayer(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PlayRequestPlayer?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.endObject()
  }
}
