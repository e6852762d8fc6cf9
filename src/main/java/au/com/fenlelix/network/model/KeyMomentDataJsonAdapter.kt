/*
 * Converts KeyMomentData to and from a JSON object keyed video_time, event_time, code,
 * display_name and id. The first four are required and non-null: a JSON null throws as soon as it
 * is read, and an absent key throws after the object closes. Only id is optional. fromJson clears
 * bit 4 of a mask when id is read, and if it was not read, builds the object through the cached
 * default-argument constructor so id takes its declared default. toJson writes all five keys in a
 * fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class KeyMomentDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KeyMomentData>() {
  /**
   * Option indices 0 to 4 follow this order, which the when branches rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("video_time", "event_time", "code", "display_name",
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "videoTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  @Volatile
  private var constructorRef: Constructor<KeyMomentData>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("KeyMomentData").append(')')
  }

  override fun fromJson(reader: JsonReader): KeyMomentData {
    reader.beginObject()
    var videoTime: Int? = null
    var eventTime: Int? = null
    var code: String? = null
    var displayName: String? = null
    // Placeholder: if id never arrives, the mask makes the constructor ignore this value and
    // derive id from videoTime.
    var id: Long = 0L

    // Bit 4 stands for id, the fifth and only defaulted parameter; a repeated key simply
    // overwrites the earlier value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          videoTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoTime",
              "video_time", reader)
        }
        1 -> {
          eventTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventTime",
              "event_time", reader)
        }
        2 -> {
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
              reader)
        }
        3 -> {
          displayName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayName",
              "display_name", reader)
        }
        4 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"video_time":12,"event_time":40,"code":"x","display_name":"X","id":7} clears bit
    // 4, so the constructor is called directly with id 7. Without "id" the mask stays -1, so the
    // reflective path runs and id becomes 12000.
    if (mask0 == 0xffffffef.toInt()) {
        @Suppress("UNCHECKED_CAST")
        return KeyMomentData(
            videoTime ?: throw Util.missingProperty("videoTime", "video_time", reader),
            eventTime ?: throw Util.missingProperty("eventTime", "event_time", reader),
            code ?: throw Util.missingProperty("code", "code", reader),
            displayName ?: throw Util.missingProperty("displayName", "display_name", reader),
            id
        )
    } else {
        // Parameter types are the five properties, then the int mask and the marker that Kotlin's
        // default-argument constructor takes.
        val localConstructor: Constructor<KeyMomentData> = this.constructorRef ?:
        KeyMomentData::class.java.getDeclaredConstructor(Int::class.java, Int::class.java, String::
            class.java, String::class.java, Long::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Required fields are checked here too, so a missing one throws before the reflective call
        // is made.
        return localConstructor.newInstance(
            videoTime ?: throw Util.missingProperty("videoTime", "video_time", reader),
            eventTime ?: throw Util.missingProperty("eventTime", "event_time", reader),
            code ?: throw Util.missingProperty("code", "code", reader),
            displayName ?: throw Util.missingProperty("displayName", "display_name", reader),
            id,
            mask0,
            null)
    }
  }

  override fun toJson(writer: JsonWriter, value: KeyMomentData?) {
    if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("video_time")
    intAdapter.toJson(writer, value.videoTime)
    writer.name("event_time")
    intAdapter.toJson(writer, value.eventTime)
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("display_name")
    stringAdapter.toJson(writer, value.displayName)
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.endObject()
  }
}
