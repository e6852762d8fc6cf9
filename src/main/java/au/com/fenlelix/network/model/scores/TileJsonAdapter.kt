/*
 * Converts Tile to and from a JSON object, writing all seven keys and reading any subset of them.
 * While reading, each recognised key clears one bit of a mask. Afterwards the mask decides whether
 * the primary constructor can be called directly, or whether Tile's default-argument constructor
 * must be found by reflection and cached so absent keys take their declared defaults. An explicit
 * JSON null is accepted only for the two team keys.
 */
package au.com.fenlelix.network.model.scores

import au.com.fenlelix.network.model.Team
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as Util2

class TileJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Tile>() {
  private val options: JsonReader.Options = JsonReader.Options.of("fixture_id", "sport", "team_A",
      "team_B", "live", "description", "status")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "fixtureId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sport")

  private val nullableTeamAdapter: JsonAdapter<Team?> = moshi.adapter(Team::class.java, emptySet(),
      "teamA")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "live")

  @Volatile
  private var constructorRef: Constructor<Tile>? = null

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Tile").append(')') }

  override fun fromJson(reader: JsonReader): Tile {
    // fixtureId and live start as 0 and false because they map to primitive constructor
    // parameters; when their key is absent, the mask bit tells the default-argument constructor to
    // ignore these values.
    var fixtureId: Int? = 0
    var sport: String? = null
    var teamA: Team? = null
    var teamB: Team? = null
    var live: Boolean? = false
    var description: String? = null
    var status: String? = null
    // All bits start set, meaning every parameter still needs its default; bit n is cleared when
    // the option at index n is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          fixtureId = intAdapter.fromJson(reader)
          if (fixtureId == null) {
            throw Util2.unexpectedNull("fixtureId", "fixture_id", reader)
          }
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          sport = stringAdapter.fromJson(reader)
          if (sport == null) {
            throw Util2.unexpectedNull("sport", "sport", reader)
          }
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          // There is no null check for either team because both properties are nullable; a JSON
          // null is kept as null and still clears the bit.
          teamA = nullableTeamAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          teamB = nullableTeamAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          live = booleanAdapter.fromJson(reader)
          if (live == null) {
            throw Util2.unexpectedNull("live", "live", reader)
          }
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          description = stringAdapter.fromJson(reader)
          if (description == null) {
            throw Util2.unexpectedNull("description", "description", reader)
          }
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          status = stringAdapter.fromJson(reader)
          if (status == null) {
            throw Util2.unexpectedNull("status", "status", reader)
          }
          mask0 = mask0 and 64.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -128 is -1 with the low seven bits cleared, so this holds only when all seven keys were
    // present.
    if (mask0 == (-128)) {
      // All parameters with defaults are set, invoke the constructor directly
      return Tile(
          fixtureId!!,
          sport as String,
          teamA,
          teamB,
          live!!,
          description as String,
          status as String
      )
    }
    // Example: a body with only fixture_id and sport leaves mask0 at -4, with bits 2 to 6 set, so
    // the constructor falls back to null teams, false live, the default description and pregame
    // status. The lookup result is cached in the volatile field; two threads racing here at worst
    // look it up twice.
    val localConstructor: Constructor<Tile> = this.constructorRef
        ?: Tile::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            Team::class.java,
            Team::class.java,
            Boolean::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util2.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // The trailing null fills the marker parameter that the default-argument constructor ends
    // with.
    return localConstructor.newInstance(
        fixtureId,
        sport,
        teamA,
        teamB,
        live,
        description,
        status,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Tile?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fixture_id")
    intAdapter.toJson(writer, value.fixtureId)
    writer.name("sport")
    stringAdapter.toJson(writer, value.sport)
    writer.name("team_A")
    nullableTeamAdapter.toJson(writer, value.teamA)
    writer.name("team_B")
    nullableTeamAdapter.toJson(writer, value.teamB)
    writer.name("live")
    booleanAdapter.toJson(writer, value.live)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
