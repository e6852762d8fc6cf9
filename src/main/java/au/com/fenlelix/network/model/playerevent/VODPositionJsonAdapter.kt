/*
 * Reads and writes a VODPosition as a JSON object with a string position and a duration of any
 * JSON type, using Moshi adapters looked up once in the constructor. Reading matches keys by index
 * against the option table, skips unknown keys, and requires both keys to be present and non-null.
 */
package au.com.fenlelix.network.model.playerevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2

class VODPositionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VODPosition>() {
  /**
   * The index order here is what selectName returns: 0 for position, 1 for duration.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("position", "duration")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "position")

  private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "duration")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("VODPosition").append(')') }

  override fun fromJson(reader: JsonReader): VODPosition {
    reader.beginObject()

    var position: String? = null
    var duration: Any? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          position = stringAdapter.fromJson(reader)
              ?: throw Util2.unexpectedNull("position", "position", reader)
        }
        1 -> {
          // The Any adapter accepts any JSON value, so duration may come back as a string, number,
          // boolean, list or map.
          duration = anyAdapter.fromJson(reader)
              ?: throw Util2.unexpectedNull("duration", "duration", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object leaves its local null, which fails here rather than building a
    // partial VODPosition.
    return VODPosition(
        position = position ?: throw Util2.missingProperty("position", "position", reader),
        duration = duration ?: throw Util2.missingProperty("duration", "duration", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: VODPosition?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("position")
    stringAdapter.toJson(writer, value.position)
    writer.name("duration")
    anyAdapter.toJson(writer, value.duration)
    writer.endObject()
  }
}
