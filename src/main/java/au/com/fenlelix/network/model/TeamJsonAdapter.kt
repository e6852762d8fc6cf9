/*
 * Converts a Team to and from a JSON object with Moshi. fromJson matches each key against a fixed
 * option table, reads its value through one of five shared type adapters and records in a bit mask
 * which defaulted fields appeared. When all of them appeared it calls the Team constructor
 * directly; otherwise it calls Kotlin's default-argument constructor by reflection, cached in
 * constructorRef, so unread fields take their defaults. toJson writes the same eighteen keys back
 * in table order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as Util2
import java.lang.reflect.Constructor
import java.util.Objects

/**
 * Nested adapters are fetched from the given Moshi once, here, and reused for every read and
 * write.
 */
class TeamJsonAdapter(moshi: Moshi) : JsonAdapter<Team>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this exact order; adding or moving a name means renumbering those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", // 0
        "name", // 1
        "code", // 2
        "points", // 3
        "score", // 4
        "goals", // 5
        "behinds", // 6
        "superGoals", // 7
        "innings", // 8
        "stats", // 9
        "short_name", // 10
        "competition_table_position", // 11
        "competition_table_points", // 12
        "first_innings", // 13
        "second_innings", // 14
        "shoot_out_score", // 15
        "top_players", // 16
        "currentInnings" // 17
    )

    /**
     * One adapter per value type, shared by every field of that type; the trailing string only
     * labels the field in Moshi's error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableTeamStatsAdapter: JsonAdapter<TeamStats?> = moshi.adapter(TeamStats::class.java, emptySet(), "stats")
    private val nullableCricketInningsAdapter: JsonAdapter<CricketInnings?> = moshi.adapter(CricketInnings::class.java, emptySet(), "firstInnings")
    /**
     * Built for the parameterized type List<Player> so each element goes through the Player
     * adapter.
     */
    private val nullableListOfPlayerAdapter: JsonAdapter<List<Player>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Player::class.java), emptySet(), "topPlayers")

    /**
     * Holds the reflective default-argument constructor after its first lookup; Volatile makes a
     * value stored by one thread visible to others, and two racing threads only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Team>? = null

    /**
     * Expects the reader at the start of an object and leaves it past the closing brace.
     */
    override fun fromJson(reader: JsonReader): Team {
        reader.beginObject()
        var id: Int? = null
        var name: String? = null
        var code: String? = null
        var points: Int? = null
        var score: Int? = null
        var goals: Int? = null
        var behinds: Int? = null
        var superGoals: Int? = null
        var innings: Int? = null
        var stats: TeamStats? = null
        var shortName: String? = null
        var competitionTablePosition: Int? = null
        var competitionTablePoints: Int? = null
        var firstInnings: CricketInnings? = null
        var secondInnings: CricketInnings? = null
        var shootOutScore: Int? = null
        var topPlayers: List<Player>? = null
        var currentInnings: CricketInnings? = null

        // Each cleared bit marks a parameter with a default value that was read
        var mask0 = -1
        // A key repeated in the input is read again and its later value wins; its mask bit simply
        // stays cleared.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so the name is
                    // skipped first and then its whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // id
                    id = nullableIntAdapter.fromJson(reader)
                    // A JSON null read here still clears the bit, so an explicit null replaces the
                    // field's default instead of falling back to it.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // name
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // code
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    // points
                    points = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    // score
                    score = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    // goals
                    goals = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    // behinds
                    behinds = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    // superGoals
                    superGoals = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    // innings
                    innings = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    // stats
                    stats = nullableTeamStatsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                // Keys 10 to 15 and 17 clear no bit, so whether they appear never changes which
                // construction path is chosen.
                10 -> {
                    // short_name
                    shortName = nullableStringAdapter.fromJson(reader)
                }
                11 -> {
                    // competition_table_position
                    competitionTablePosition = nullableIntAdapter.fromJson(reader)
                }
                12 -> {
                    // competition_table_points
                    competitionTablePoints = nullableIntAdapter.fromJson(reader)
                }
                13 -> {
                    // first_innings
                    firstInnings = nullableCricketInningsAdapter.fromJson(reader)
                }
                14 -> {
                    // second_innings
                    secondInnings = nullableCricketInningsAdapter.fromJson(reader)
                }
                15 -> {
                    // shoot_out_score
                    shootOutScore = nullableIntAdapter.fromJson(reader)
                }
                16 -> {
                    // top_players
                    topPlayers = nullableListOfPlayerAdapter.fromJson(reader)
                    // top_players uses bit 16 (0x10000), its position among the constructor
                    // parameters rather than among the tracked keys.
                    mask0 = mask0 and 0x10000.inv()
                }
                17 -> {
                    // currentInnings
                    currentInnings = nullableCricketInningsAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // -66560 is -1 with bits 0 to 9 (1023) and bit 16 (65536) cleared: -1 - 1023 - 65536.
        // Input with only id and name leaves mask0 at -4, so it takes the reflection path instead.
        if (mask0 == -66560) { // Every parameter with a default value was read
            // All defaulted parameters have values, so the plain constructor is called;
            // toMutableList hands Team a new mutable list of the players.
            return Team(
                id = id,
                name = name,
                code = code,
                points = points,
                score = score,
                goals = goals,
                behinds = behinds,
                superGoals = superGoals,
                innings = innings,
                stats = stats,
                shortName = shortName,
                competitionTablePosition = competitionTablePosition,
                competitionTablePoints = competitionTablePoints,
                firstInnings = firstInnings,
                secondInnings = secondInnings,
                shootOutScore = shootOutScore,
                topPlayers = topPlayers?.toMutableList(),
                currentInnings = currentInnings
            )
        } else {
            // Reads the volatile field once into a local so the null check and the call below see
            // the same reference.
            var localConstructorRef = constructorRef
            if (localConstructorRef == null) {
                // The parameter list is the eighteen field types in declaration order, List erased
                // to its raw class, then a primitive int for the mask and the marker class that
                // selects the default-argument constructor.
                localConstructorRef = Team::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, String::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, TeamStats::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, CricketInnings::class.java, CricketInnings::class.java, Int::class.javaObjectType,
                    List::class.java, CricketInnings::class.java, Int::class.javaPrimitiveType,
                    Util2.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            }
            // Set bits in mask0 tell the constructor which parameters to replace with defaults;
            // the trailing null fills the marker slot, and the argument order must match the
            // lookup above.
            return localConstructorRef!!.newInstance(
                id, name, code, points, score, goals, behinds, superGoals,
                innings, stats, shortName, competitionTablePosition, competitionTablePoints,
                firstInnings, secondInnings, shootOutScore, topPlayers, currentInnings, mask0, null
            )
        }
    }

    /**
     * Each value goes through the adapter fromJson uses for that key, and the key spellings match
     * the option table.
     */
    override fun toJson(writer: JsonWriter, value_: Team?) {
        // Throws NullPointerException for a null Team rather than writing a JSON null.
        val value = Objects.requireNonNull<Team>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("points")
        nullableIntAdapter.toJson(writer, value.points)
        writer.name("score")
        nullableIntAdapter.toJson(writer, value.score)
        writer.name("goals")
        nullableIntAdapter.toJson(writer, value.goals)
        writer.name("behinds")
        nullableIntAdapter.toJson(writer, value.behinds)
        writer.name("superGoals")
        nullableIntAdapter.toJson(writer, value.superGoals)
        writer.name("innings")
        nullableIntAdapter.toJson(writer, value.innings)
        writer.name("stats")
        nullableTeamStatsAdapter.toJson(writer, value.stats)
        writer.name("short_name")
        nullableStringAdapter.toJson(writer, value.shortName)
        writer.name("competition_table_position")
        nullableIntAdapter.toJson(writer, value.competitionTablePosition)
        writer.name("competition_table_points")
        nullableIntAdapter.toJson(writer, value.competitionTablePoints)
        writer.name("first_innings")
        nullableCricketInningsAdapter.toJson(writer, value.firstInnings)
        writer.name("second_innings")
        nullableCricketInningsAdapter.toJson(writer, value.secondInnings)
        writer.name("shoot_out_score")
        nullableIntAdapter.toJson(writer, value.shootOutScore)
        writer.name("top_players")
        nullableListOfPlayerAdapter.toJson(writer, value.topPlayers)
        writer.name("currentInnings")
        nullableCricketInningsAdapter.toJson(writer, value.currentInnings)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 26 is exactly the result's length: 21 characters of prefix, 4 for Team and 1
        // for the closing parenthesis.
        return StringBuilder(26).apply {
            append("GeneratedJsonAdapter(").append("Team").append(')')
        }.toString()
    }
}
