/*
 * Converts Application objects to and from JSON objects with the keys name, version and appId,
 * using Moshi's String adapter for every value. Reading matches each key against a prebuilt
 * options table, skips unknown keys, and requires all three values to be present and non-null
 * before building the object. Writing emits the three keys in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApplicationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Application>() {
  /**
   * The index order here is what fromJson's when branches match: 0 is name, 1 is version, 2 is
   * appId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "version", "appId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Application").append(')') }

  override fun fromJson(reader: JsonReader): Application {
    var name: String? = null
    var version: String? = null
    var appId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        2 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its variable null, so missingProperty is thrown here, while
    // an explicit JSON null was already rejected inside the loop by unexpectedNull.
    return Application(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader),
        appId = appId ?: throw Util.missingProperty("appId", "appId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Application?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.name("appId")
    stringAdapter.toJson(writer, value_.appId)
    writer.endObject()
  }
}
