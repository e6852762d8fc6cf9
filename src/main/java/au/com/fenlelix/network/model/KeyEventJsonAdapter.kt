/*
 * Converts KeyEvent to and from a JSON object with the keys code, team, player, sequence_no and
 * display_time. Each field is read through its own nullable delegate adapter obtained from the
 * Moshi instance. fromJson clears one mask bit per key it finds and builds the object directly
 * when all five appeared. Otherwise it goes through the cached default-argument constructor, so
 * absent fields take their declared defaults. toJson writes the same five JSON names in a fixed
 * order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [KeyEvent]. Fields missing from the JSON fall back to the
 * constructor defaults through the synthetic default-argument constructor.
 */
class KeyEventJsonAdapter(moshi: Moshi) : JsonAdapter<KeyEvent>() {

  /**
   * The index of each name here is what selectName returns, so the order must match the branches 0
   * to 4 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "team", "player",
      "sequence_no", "display_time")

  private val nullableKeyEventCodeAdapter: JsonAdapter<KeyEventCode?> =
      moshi.adapter(KeyEventCode::class.java, emptySet(), "code")

  private val nullableKeyEventTeamAdapter: JsonAdapter<KeyEventTeam?> =
      moshi.adapter(KeyEventTeam::class.java, emptySet(), "team")

  private val nullableKeyEventPlayerAdapter: JsonAdapter<KeyEventPlayer?> =
      moshi.adapter(KeyEventPlayer::class.java, emptySet(), "player")

  /**
   * javaObjectType requests the boxed Integer, so a JSON null can come back as null rather than
   * failing as a primitive int.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "sequenceNo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "displayTime")

  @Volatile
  private var constructorRef: Constructor<KeyEvent>? = null

  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("KeyEvent").append(')') }


  override fun fromJson(reader: JsonReader): KeyEvent? {
    var code: KeyEventCode? = null
    var team: KeyEventTeam? = null
    var player: KeyEventPlayer? = null
    var sequenceNo: Int? = null
    var displayTime: String? = null
    // Each of the five keys owns one bit, 1, 2, 4, 8 and 0x10 in order; a bit left set means that
    // argument falls back to its default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = nullableKeyEventCodeAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          team = nullableKeyEventTeamAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          player = nullableKeyEventPlayerAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        3 -> {
          sequenceNo = nullableIntAdapter.fromJson(reader)
          mask = mask and 8.inv()
        }
        4 -> {
          displayTime = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has the low five bits cleared, which happens only when every key appeared. For
    // example, JSON with just code and sequence_no gives -1 & ~1 & ~8 = 0xfffffff6, so the
    // reflective path is taken.
    if (mask == 0xffffffe0.toInt()) {
      return KeyEvent(
          code = code,
          team = team,
          player = player,
          sequenceNo = sequenceNo,
          displayTime = displayTime
      )
    } else {
      // The parameter types must mirror the constructor exactly: boxed Int for the nullable
      // sequenceNo, primitive int for the mask, then the marker type.
      @Suppress("UNCHECKED_CAST") val constructor = this.constructorRef ?:
      KeyEvent::class.java.getDeclaredConstructor(KeyEventCode::class.java,
          KeyEventTeam::class.java, KeyEventPlayer::class.java, Int::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType,
          Util2.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return constructor.newInstance(
          code,
          team,
          player,
          sequenceNo,
          displayTime,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: KeyEvent?) {
    // A null value is rejected here rather than written; nullSafe() wraps the adapter to handle
    // null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableKeyEventCodeAdapter.toJson(writer, value.code)
    writer.name("team")
    nullableKeyEventTeamAdapter.toJson(writer, value.team)
    writer.name("player")
    nullableKeyEventPlayerAdapter.toJson(writer, value.player)
    writer.name("sequence_no")
    nullableIntAdapter.toJson(writer, value.sequenceNo)
    writer.name("display_time")
    nullableStringAdapter.toJson(writer, value.displayTime)
    writer.endObject()
  }
}
