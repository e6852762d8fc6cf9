/*
 * Converts PlayerStat to and from JSON for Moshi. fromJson reads the three known keys in any
 * order, skips others, and records in a bit mask which keys were present. When all three appear it
 * calls the constructor directly; otherwise it calls the synthetic defaults constructor by
 * reflection so absent properties take their declared defaults. toJson always writes all three
 * keys, nulls included.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as Util2

class PlayerStatJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayerStat>() {
  /**
   * selectName returns the index into this list: 0 is team_A, 1 is team_B, 2 is stat_type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("team_A", "team_B", "stat_type")

  /**
   * Serves both team_A and team_B; the "teamA" string only names the property in Moshi's error
   * messages.
   */
  private val nullableTeamAdapter: JsonAdapter<Team?> = moshi.adapter(Team::class.java, emptySet(),
      "teamA")

  private val nullableStatTypeAdapter: JsonAdapter<StatType?> = moshi.adapter(StatType::class.java,
      emptySet(), "statType")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("PlayerStat").append(')') }

  override fun fromJson(reader: JsonReader): PlayerStat {
    var teamA: Team? = null
    var teamB: Team? = null
    var statType: StatType? = null

    // Each cleared bit marks a property that was read from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          teamA = nullableTeamAdapter.fromJson(reader)
          // Clears bit 0, so reading only team_A leaves mask0 at -2 (0xfffffffe).
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          teamB = nullableTeamAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          statType = nullableStatTypeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are all cleared: every key was seen, even with an explicit
    // null, so no defaults are needed.
    if (mask0 == 0xfffffff8.toInt()) {
      return PlayerStat(
        teamA = teamA,
        teamB = teamB,
        statType = statType
      )
    }
    // Looked up once and cached. The extra Int parameter is the mask telling the constructor which
    // parameters to default, and the marker parameter receives null.
    val localConstructor: Constructor<PlayerStat> = this.constructorRef ?:
        PlayerStat::class.java.getDeclaredConstructor(Team::class.java, Team::class.java,
        StatType::class.java, Int::class.javaPrimitiveType, Util2.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // For example, with only stat_type present mask0 is -5 (0xfffffffb), so bits 0 and 1 stay set
    // and teamA and teamB take their defaults.
    return localConstructor.newInstance(
        teamA,
        teamB,
        statType,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: PlayerStat?) {
    if (value_ == null) {
      // A null PlayerStat must be handled by a nullSafe() wrapper before this method is reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("team_A")
    nullableTeamAdapter.toJson(writer, value_.teamA)
    writer.name("team_B")
    nullableTeamAdapter.toJson(writer, value_.teamB)
    writer.name("stat_type")
    nullableStatTypeAdapter.toJson(writer, value_.statType)
    writer.endObject()
  }

  /**
   * Volatile so a constructor cached on one thread is seen by others; a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PlayerStat>? = null
}
