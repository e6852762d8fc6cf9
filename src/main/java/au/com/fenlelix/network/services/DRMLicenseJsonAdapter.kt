/*
 * Converts DRMLicense to and from JSON, mapping the com.widevine.alpha key to drmUrl. Because
 * drmUrl has a default, fromJson records in a bitmask whether the key was read. When it was not
 * read, fromJson builds the object through Kotlin's synthetic default-argument constructor, so the
 * declared default applies.
 */
package au.com.fenlelix.network.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DRMLicenseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DRMLicense>() {
  private val options: JsonReader.Options = JsonReader.Options.of("com.widevine.alpha")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, kotlin.collections.emptySet(), "drmUrl")

  @Volatile
  private var constructorRef: Constructor<DRMLicense>? = null

  override fun fromJson(reader: JsonReader): DRMLicense {
    var drmUrl: String? = null
    // A set bit 0 means drmUrl was not read. The mask starts as -1, with all bits set, and reading
    // the key clears bit 0.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          drmUrl = nullableStringAdapter.fromJson(reader)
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
    // If the key is present, the mask is 0xfffffffe and the plain constructor is called. If the
    // key is absent, the mask stays -1 and is passed to the default-argument constructor, which
    // then applies drmUrl's default.
    return if (mask0 == 0xfffffffe.toInt()) {
      DRMLicense(
          drmUrl = drmUrl)
    } else {
      val localConstructor: Constructor<DRMLicense>? = constructorRef
          ?: DRMLicense::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      val localInstance = localConstructor!!.newInstance(
          drmUrl,
          mask0,
          null)
      localInstance
    }
  }

  override fun toJson(writer: JsonWriter, value: DRMLicense?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("com.widevine.alpha")
    nullableStringAdapter.toJson(writer, value.drmUrl)
    writer.endObject()
  }

  override fun toString(): String = StringBuilder(32)
      .append("GeneratedJsonAdapter(")
      .append("DRMLicense")
      .append(')')
      .toString()
}
