/*
 * Converts Clickthrough to and from JSON objects with Moshi, using one key per constructor
 * parameter. fromJson accepts keys in any order and hands each value to a nullable adapter for its
 * type. It records in a bitmask which keys appeared, so absent keys receive the Kotlin constructor
 * defaults rather than null. toJson writes all sixteen keys in a fixed order. The only mutable
 * state is a cached reflective constructor, filled on the first read that leaves a key out.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class ClickthroughJsonAdapter(moshi: Moshi) : JsonAdapter<Clickthrough>() {
  /**
   * selectName returns an index into this list, so the order here must match the when branches in
   * fromJson; a name not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "play", "navigate",
      "assetId", "title", "sportId", "sportName", "fixtureId", "fixtureTitle", "showCategoryTitle",
      "showCategoryId", "showSeasonCategoryId", "showSeasonCategoryTitle", "seriesId", "day",
      "multiview")

  private val nullableClickThroughTypeAdapter: JsonAdapter<ClickThroughType?> =
      moshi.adapter(ClickThroughType::class.java, emptySet(), "type")

  /**
   * Both play and navigate go through this one adapter, just as every string field shares
   * nullableStringAdapter; boxed types let a JSON null come back as null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "play")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "assetId")
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "day")

  @Volatile
  private var constructorRef: Constructor<Clickthrough>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Clickthrough").append(')')
    }

  override fun fromJson(reader: JsonReader): Clickthrough {
    var type: ClickThroughType? = null
    var play: Boolean? = null
    var navigate: Boolean? = null
    var assetId: String? = null
    var title: String? = null
    var sportId: String? = null
    var sportName: String? = null
    var fixtureId: String? = null
    var fixtureTitle: String? = null
    var showCategoryTitle: String? = null
    var showCategoryId: String? = null
    var showSeasonCategoryId: String? = null
    var showSeasonCategoryTitle: String? = null
    var seriesId: String? = null
    var day: Int? = null
    var multiview: String? = null
    // Bit i stands for options index i and starts set, meaning "use the default"; reading key i
    // clears it. An explicit JSON null still clears the bit, so "play": null yields null, while a
    // missing play yields false.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Each branch stores the value and clears its bit; a repeated key overwrites the earlier
      // value.
      when (reader.selectName(options)) {
        0 -> {
          type = nullableClickThroughTypeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          play = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          navigate = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          assetId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          sportId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          sportName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          fixtureId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          fixtureTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          showCategoryTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          showCategoryId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          showSeasonCategoryId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          showSeasonCategoryTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          seriesId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          day = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          multiview = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the low 16 bits are ever cleared, so this matches exactly when every key was seen and
    // the plain constructor can run. Example: JSON with every key but day leaves bit 14 set, mask0
    // is 0xffff4000, and the else path is taken.
    if (mask0 == 0xffff0000.toInt()) {
      return Clickthrough(
          type = type,
          play = play,
          navigate = navigate,
          assetId = assetId,
          title = title,
          sportId = sportId,
          sportName = sportName,
          fixtureId = fixtureId,
          fixtureTitle = fixtureTitle,
          showCategoryTitle = showCategoryTitle,
          showCategoryId = showCategoryId,
          showSeasonCategoryId = showSeasonCategoryId,
          showSeasonCategoryTitle = showSeasonCategoryTitle,
          seriesId = seriesId,
          day = day,
          multiview = multiview
      )
    } else {
      // Looks up the constructor Kotlin provides for default arguments: the sixteen fields, then
      // an int mask and a marker parameter. It is found once and reused afterward.
      val localConstructor: Constructor<Clickthrough> = this.constructorRef ?: Clickthrough::class.java.getDeclaredConstructor(ClickThroughType::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Passing mask0 tells that constructor which parameters to replace with their declared
      // defaults; the trailing null fills the marker slot.
      return localConstructor.newInstance(
          type,
          play,
          navigate,
          assetId,
          title,
          sportId,
          sportName,
          fixtureId,
          fixtureTitle,
          showCategoryTitle,
          showCategoryId,
          showSeasonCategoryId,
          showSeasonCategoryTitle,
          seriesId,
          day,
          multiview,
          mask0,
          null
      )
    }
  }

  /**
   * Every key is passed to the writer in options order, null values included; whether null pairs
   * appear in the output is up to the writer. No bitmask is used here, so a default value is
   * written the same way as one read from JSON.
   */
  override fun toJson(writer: JsonWriter, value: Clickthrough?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    nullableClickThroughTypeAdapter.toJson(writer, value.type)
    writer.name("play")
    nullableBooleanAdapter.toJson(writer, value.play)
    writer.name("navigate")
    nullableBooleanAdapter.toJson(writer, value.navigate)
    writer.name("assetId")
    nullableStringAdapter.toJson(writer, value.assetId)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("sportId")
    nullableStringAdapter.toJson(writer, value.sportId)
    writer.name("sportName")
    nullableStringAdapter.toJson(writer, value.sportName)
    writer.name("fixtureId")
    nullableStringAdapter.toJson(writer, value.fixtureId)
    writer.name("fixtureTitle")
    nullableStringAdapter.toJson(writer, value.fixtureTitle)
    writer.name("showCategoryTitle")
    nullableStringAdapter.toJson(writer, value.showCategoryTitle)
    writer.name("showCategoryId")
    nullableStringAdapter.toJson(writer, value.showCategoryId)
    writer.name("showSeasonCategoryId")
    nullableStringAdapter.toJson(writer, value.showSeasonCategoryId)
    writer.name("showSeasonCategoryTitle")
    nullableStringAdapter.toJson(writer, value.showSeasonCategoryTitle)
    writer.name("seriesId")
    nullableStringAdapter.toJson(writer, value.seriesId)
    writer.name("day")
    nullableIntAdapter.toJson(writer, value.day)
    writer.name("multiview")
    nullableStringAdapter.toJson(writer, value.multiview)
    writer.endObject()
  }
}
