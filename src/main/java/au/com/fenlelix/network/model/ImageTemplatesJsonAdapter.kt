/*
 * Converts ImageTemplates to and from a JSON object keyed withRegion, withLocation and complete.
 * fromJson matches each name against a preselected options table and records which keys appeared
 * in a bit mask. It then calls the plain constructor if all three keys were present, or otherwise
 * the reflective default-argument constructor, which is cached after the first lookup. toJson
 * writes the three keys in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [ImageTemplates]. Fields missing from the JSON fall back to the
 * constructor defaults through the synthetic default-argument constructor.
 */
class ImageTemplatesJsonAdapter(moshi: Moshi) : JsonAdapter<ImageTemplates>() {

  /**
   * selectName returns an index into this list, so its order must stay in step with the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("withRegion", "withLocation",
      "complete")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "withRegion")

  @Volatile
  private var constructorRef: Constructor<ImageTemplates>? = null

  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("ImageTemplates").append(')') }


  override fun fromJson(reader: JsonReader): ImageTemplates? {
    var withRegion: String? = null
    var withLocation: String? = null
    var complete: String? = null
    // Starts with every bit set; each key found clears its own bit (1, 2, 4), so a bit still set
    // marks a parameter that should take its default. An explicit JSON null also clears the bit.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          withRegion = nullableStringAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          withLocation = nullableStringAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          complete = nullableStringAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equals 0xfffffff8 only when the low three bits were all cleared. For example, JSON holding
    // only withRegion leaves mask at -2 (0xfffffffe), so the else branch runs.
    if (mask == 0xfffffff8.toInt()) {
      return ImageTemplates(
          withRegion = withRegion,
          withLocation = withLocation,
          complete = complete
      )
    } else {
      // The synthetic constructor takes the three values, the int mask and a trailing marker
      // passed as null; the mask's set bits tell it which declared defaults to substitute.
      @Suppress("UNCHECKED_CAST") val constructor = this.constructorRef ?:
      ImageTemplates::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util2.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return constructor.newInstance(
          withRegion,
          withLocation,
          complete,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ImageTemplates?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("withRegion")
    nullableStringAdapter.toJson(writer, value.withRegion)
    writer.name("withLocation")
    nullableStringAdapter.toJson(writer, value.withLocation)
    writer.name("complete")
    nullableStringAdapter.toJson(writer, value.complete)
    writer.endObject()
  }
}
