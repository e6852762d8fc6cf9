/*
 * Converts Batsman to and from JSON with one nullable Moshi adapter per property type. fromJson
 * reads known keys, skips unknown ones, and records in a bit mask which defaulted properties were
 * present. If all of them were present, it calls the primary constructor. Otherwise it uses the
 * default-argument constructor, which it finds by reflection once and caches. toJson writes all
 * six keys in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class BatsmanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Batsman>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "full_name", "short_name",
      "is_striker", "batting", "stats")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fullName")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isStriker")

  private val nullableBatsmanStatsAdapter: JsonAdapter<BatsmanStats?> =
      moshi.adapter(BatsmanStats::class.java, emptySet(), "batsmanStats")

  private val nullablePartnershipStatsAdapter: JsonAdapter<PartnershipStats?> =
      moshi.adapter(PartnershipStats::class.java, emptySet(), "partnershipStats")

  @Volatile
  private var constructorRef: Constructor<Batsman>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Batsman").append(')') }

  override fun fromJson(reader: JsonReader): Batsman {
    var id: Int? = null
    var fullName: String? = null
    var shortName: String? = null
    var isStriker: Boolean? = null
    var batsmanStats: BatsmanStats? = null
    var partnershipStats: PartnershipStats? = null
    // Every bit starts set, meaning use the Kotlin default; reading a key clears the bit at its
    // parameter position, from id at bit 0 to partnershipStats at bit 5.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          fullName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          shortName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        // isStriker has no default, so no bit is cleared for it; bit 3 stays set and is left out
        // of the check below.
        3 -> isStriker = nullableBooleanAdapter.fromJson(reader)
        4 -> {
          batsmanStats = nullableBatsmanStatsAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          partnershipStats = nullablePartnershipStatsAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc8 is -1 with bits 0, 1, 2, 4 and 5 cleared, so it means every defaulted key was
    // read. For example, JSON without "stats" leaves bit 5 set, giving 0xffffffe8, and takes the
    // reflective path instead.
    if (mask0 == 0xffffffc8.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return Batsman(
          id = id,
          fullName = fullName,
          shortName = shortName,
          isStriker = isStriker,
          batsmanStats = batsmanStats,
          partnershipStats = partnershipStats
      )
    } else {
      // The lookup happens once and is stored in the volatile field; concurrent first calls may
      // each look it up, but all get the same constructor. Its parameters are the six properties,
      // then the int mask, then the marker type the default-argument constructor takes.
      val localConstructor: Constructor<Batsman> = this.constructorRef ?:
          Batsman::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java,
          String::class.java, Boolean::class.javaObjectType, BatsmanStats::class.java,
          PartnershipStats::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The mask tells the constructor which arguments to replace with their defaults, and the
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
          id,
          fullName,
          shortName,
          isStriker,
          batsmanStats,
          partnershipStats,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Batsman?) {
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
    writer.name("is_striker")
    nullableBooleanAdapter.toJson(writer, value_.isStriker)
    writer.name("batting")
    nullableBatsmanStatsAdapter.toJson(writer, value_.batsmanStats)
    writer.name("stats")
    nullablePartnershipStatsAdapter.toJson(writer, value_.partnershipStats)
    writer.endObject()
  }
}
