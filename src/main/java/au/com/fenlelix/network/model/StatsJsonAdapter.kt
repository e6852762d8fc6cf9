/*
 * Converts Stats objects to and from JSON objects with Moshi. fromJson reads each known key
 * through a delegate adapter for its type and skips unknown keys; toJson writes all twenty-four
 * properties back under the same keys. The delegate adapters are built once from the Moshi
 * instance, and each is shared by every property of its type. A bit mask records which of the six
 * defaulted properties were present. That mask decides whether fromJson calls the Stats
 * constructor directly or reflectively calls its defaults constructor, whose lookup is cached in
 * constructorRef.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util
import org.joda.time.DateTime

class StatsJsonAdapter(moshi: Moshi) : JsonAdapter<Stats>() {
    /**
     * Key order here fixes the index that selectName returns: index 0 is sport and 23 is
     * currentBowlingTeam. Reordering or inserting a key means renumbering every when branch and
     * every mask bit to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sport", "series", "round", "venue", "period", "discipline", "day", "innings", "match_number", "score_summary", "short_score_summary", "fixture_id", "match_id", "match_name", "match_status", "match_time", "match_status_normalised", "match_start_date", "match_end_date", "team_A", "team_B", "is_clock_running", "currentInnings", "currentBowlingTeam")
    /**
     * One String adapter serves every string property; the last argument names a property for
     * Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "sport")
    private val nullableSeriesAdapter: JsonAdapter<Series?> = moshi.adapter<Series?>(Series::class.java, emptySet(), "series")
    private val nullableRoundAdapter: JsonAdapter<Round?> = moshi.adapter<Round?>(Round::class.java, emptySet(), "round")
    private val nullableVenueAdapter: JsonAdapter<Venue?> = moshi.adapter<Venue?>(Venue::class.java, emptySet(), "venue")
    /**
     * javaObjectType asks for the boxed Integer type, so a JSON null reads as a null Int instead
     * of failing as a primitive would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "period")
    private val nullableDateTimeAdapter: JsonAdapter<DateTime?> = moshi.adapter<DateTime?>(DateTime::class.java, emptySet(), "matchStartDate")
    /**
     * Shared by teamA, teamB and currentBowlingTeam.
     */
    private val nullableTeamAdapter: JsonAdapter<Team?> = moshi.adapter<Team?>(Team::class.java, emptySet(), "teamA")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isClockRunning")
    private val nullableCricketInningsAdapter: JsonAdapter<CricketInnings?> = moshi.adapter<CricketInnings?>(CricketInnings::class.java, emptySet(), "currentInnings")

    /**
     * Holds the defaults constructor once it has been looked up, so later reads skip the
     * reflective search.
     */
    @Volatile
    private var constructorRef: Constructor<Stats>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"Stats"})"

    /**
     * Accepts only a JSON object: beginObject fails on any other token, a bare null included. Keys
     * may come in any order, and a key that appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): Stats {
        reader.beginObject()
        var sport: String? = null
        var series: Series? = null
        var round: Round? = null
        var venue: Venue? = null
        var period: Int? = null
        var discipline: String? = null
        var day: Int? = null
        var innings: Int? = null
        var matchNumber: Int? = null
        var scoreSummary: String? = null
        var shortScoreSummary: String? = null
        var fixtureId: Int? = null
        var matchId: String? = null
        var matchName: String? = null
        var matchStatus: String? = null
        var matchTime: String? = null
        var matchStatusNormalised: String? = null
        var matchStartDate: DateTime? = null
        var matchEndDate: DateTime? = null
        var teamA: Team? = null
        var teamB: Team? = null
        var isClockRunning: Boolean? = null
        var currentInnings: CricketInnings? = null
        var currentBowlingTeam: Team? = null
        // All bits start set. Reading a defaulted property clears bit n, where n is its parameter
        // index, so a bit still set later tells the defaults constructor to use the Stats default.
        // An explicit JSON null also clears the bit, so null then overrides the default.
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole unknown value, nested objects and arrays
                    // included, so the next hasNext sees the following key.
                    reader.skipValue()
                }
                0 -> {
                    sport = nullableStringAdapter.fromJson(reader)
                    // Bit 0x1 is parameter 0; only the six defaulted parameters have a bit cleared
                    // anywhere in this loop.
                    mask0 = mask0 and 0x1.inv()
                }
                // Properties with no mask bit simply stay null when their key is absent, and both
                // constructor paths receive that null.
                1 -> series = nullableSeriesAdapter.fromJson(reader)
                2 -> round = nullableRoundAdapter.fromJson(reader)
                3 -> venue = nullableVenueAdapter.fromJson(reader)
                4 -> period = nullableIntAdapter.fromJson(reader)
                5 -> {
                    discipline = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> day = nullableIntAdapter.fromJson(reader)
                7 -> innings = nullableIntAdapter.fromJson(reader)
                8 -> matchNumber = nullableIntAdapter.fromJson(reader)
                9 -> scoreSummary = nullableStringAdapter.fromJson(reader)
                10 -> shortScoreSummary = nullableStringAdapter.fromJson(reader)
                11 -> fixtureId = nullableIntAdapter.fromJson(reader)
                12 -> matchId = nullableStringAdapter.fromJson(reader)
                13 -> matchName = nullableStringAdapter.fromJson(reader)
                14 -> matchStatus = nullableStringAdapter.fromJson(reader)
                15 -> matchTime = nullableStringAdapter.fromJson(reader)
                16 -> matchStatusNormalised = nullableStringAdapter.fromJson(reader)
                17 -> {
                    matchStartDate = nullableDateTimeAdapter.fromJson(reader)
                    // 0x20000 is bit 17, which matches the option index of match_start_date.
                    mask0 = mask0 and 0x20000.inv()
                }
                18 -> {
                    matchEndDate = nullableDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40000.inv()
                }
                19 -> teamA = nullableTeamAdapter.fromJson(reader)
                20 -> teamB = nullableTeamAdapter.fromJson(reader)
                21 -> isClockRunning = nullableBooleanAdapter.fromJson(reader)
                22 -> {
                    currentInnings = nullableCricketInningsAdapter.fromJson(reader)
                    // 0x400000 and 0x800000 are bits 22 and 23, the last two defaulted parameters.
                    mask0 = mask0 and 0x400000.inv()
                }
                23 -> {
                    currentBowlingTeam = nullableTeamAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800000.inv()
                }
            }
        }
        reader.endObject()
        // The six cleared bits sum to 0xC60021, so a mask with all of them cleared equals its
        // inverse, -0xC60022. For example, JSON with every key but discipline leaves bit 0x20 set.
        // The mask is then -0xC60002, and the reflective path runs.
        return if (mask0 == -0xC60022) {
            // All parameters with defaults are set, invoke the constructor directly
            Stats(
                sport = sport,
                series = series,
                round = round,
                venue = venue,
                period = period,
                discipline = discipline,
                day = day,
                innings = innings,
                matchNumber = matchNumber,
                scoreSummary = scoreSummary,
                shortScoreSummary = shortScoreSummary,
                fixtureId = fixtureId,
                matchId = matchId,
                matchName = matchName,
                matchStatus = matchStatus,
                matchTime = matchTime,
                matchStatusNormalised = matchStatusNormalised,
                matchStartDate = matchStartDate,
                matchEndDate = matchEndDate,
                teamA = teamA,
                teamB = teamB,
                isClockRunning = isClockRunning,
                currentInnings = currentInnings,
                currentBowlingTeam = currentBowlingTeam
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Stats> = this.constructorRef ?:
                Stats::class.java.getDeclaredConstructor(String::class.java, Series::class.java, Round::class.java, Venue::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, DateTime::class.java, DateTime::class.java, Team::class.java, Team::class.java, Boolean::class.javaObjectType, CricketInnings::class.java, Team::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The constructor is looked up the first time defaults are needed, then reused.
            // Concurrent first calls may each look it up and store an equivalent result. Its type
            // list must follow the Stats parameters in order, then the Int mask and the marker, or
            // getDeclaredConstructor throws. mask0 is passed so that Stats fills in its own
            // defaults where a bit is still set.
            localConstructor.newInstance(
                sport,
                series,
                round,
                venue,
                period,
                discipline,
                day,
                innings,
                matchNumber,
                scoreSummary,
                shortScoreSummary,
                fixtureId,
                matchId,
                matchName,
                matchStatus,
                matchTime,
                matchStatusNormalised,
                matchStartDate,
                matchEndDate,
                teamA,
                teamB,
                isClockRunning,
                currentInnings,
                currentBowlingTeam,
                mask0,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    /**
     * Writes keys in the fixed order below, whatever order they were read in. Null properties are
     * handed to the nullable adapters, so how they appear depends on those adapters and on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: Stats?) {
        // A null Stats is rejected here rather than written as JSON null; wrapping with nullSafe()
        // handles that case outside this method.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sport")
        nullableStringAdapter.toJson(writer, value.sport)
        writer.name("series")
        nullableSeriesAdapter.toJson(writer, value.series)
        writer.name("round")
        nullableRoundAdapter.toJson(writer, value.round)
        writer.name("venue")
        nullableVenueAdapter.toJson(writer, value.venue)
        writer.name("period")
        nullableIntAdapter.toJson(writer, value.period)
        writer.name("discipline")
        nullableStringAdapter.toJson(writer, value.discipline)
        writer.name("day")
        nullableIntAdapter.toJson(writer, value.day)
        writer.name("innings")
        nullableIntAdapter.toJson(writer, value.innings)
        writer.name("match_number")
        nullableIntAdapter.toJson(writer, value.matchNumber)
        writer.name("score_summary")
        nullableStringAdapter.toJson(writer, value.scoreSummary)
        writer.name("short_score_summary")
        nullableStringAdapter.toJson(writer, value.shortScoreSummary)
        writer.name("fixture_id")
        nullableIntAdapter.toJson(writer, value.fixtureId)
        writer.name("match_id")
        nullableStringAdapter.toJson(writer, value.matchId)
        writer.name("match_name")
        nullableStringAdapter.toJson(writer, value.matchName)
        writer.name("match_status")
        nullableStringAdapter.toJson(writer, value.matchStatus)
        writer.name("match_time")
        nullableStringAdapter.toJson(writer, value.matchTime)
        writer.name("match_status_normalised")
        nullableStringAdapter.toJson(writer, value.matchStatusNormalised)
        writer.name("match_start_date")
        nullableDateTimeAdapter.toJson(writer, value.matchStartDate)
        writer.name("match_end_date")
        nullableDateTimeAdapter.toJson(writer, value.matchEndDate)
        // The key spelling differs from the property name, team_A for teamA, and must stay
        // identical to its entry in options so the output reads back.
        writer.name("team_A")
        nullableTeamAdapter.toJson(writer, value.teamA)
        writer.name("team_B")
        nullableTeamAdapter.toJson(writer, value.teamB)
        writer.name("is_clock_running")
        nullableBooleanAdapter.toJson(writer, value.isClockRunning)
        // These last two keys are camelCase, unlike the snake_case keys above, and must likewise
        // match options exactly.
        writer.name("currentInnings")
        nullableCricketInningsAdapter.toJson(writer, value.currentInnings)
        writer.name("currentBowlingTeam")
        nullableTeamAdapter.toJson(writer, value.currentBowlingTeam)
        writer.endObject()
    }
}
