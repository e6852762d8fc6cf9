/*
 * Converts PeriodScore to and from a JSON object with keys period, extra_time, team_A and team_B,
 * passing nested values to adapters taken from the Moshi instance. fromJson tracks the keys it saw
 * in a four-bit mask. When all four appear it builds the object with the primary constructor.
 * Otherwise it uses the cached defaults constructor with the mask. toJson writes all four keys in
 * a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2
import java.lang.reflect.Constructor

class PeriodScoreJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PeriodScore>() {
    /**
     * The positions match the when branches in fromJson: 0 is period, 1 is extra_time, 2 is team_A
     * and 3 is team_B.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "period",
        "extra_time",
        "team_A",
        "team_B"
    )

    private val nullablePeriodAdapter: JsonAdapter<Period?> =
        moshi.adapter(Period::class.java, emptySet(), "period")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "extraTime")

    /**
     * One adapter serves both team_A and team_B because both are nullable Team values.
     */
    private val nullableTeamAdapter: JsonAdapter<Team?> =
        moshi.adapter(Team::class.java, emptySet(), "teamA")

    /**
     * The constructor is filled on the first call that needs defaults and reused after that.
     */
    @Volatile
    private var constructorRef: Constructor<PeriodScore>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("PeriodScore").append(')')
    }

    override fun fromJson(reader: JsonReader): PeriodScore {
        var period: Period? = null
        var extraTime: Boolean? = null
        var teamA: Team? = null
        var teamB: Team? = null
        // Bits 0 to 3 stand for period, extra_time, team_A and team_B; all start set, and each is
        // cleared as its key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    period = nullablePeriodAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    extraTime = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    teamA = nullableTeamAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    teamB = nullableTeamAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a body with only period and team_A leaves mask 0xfffffffa with bits 1 and 3
        // set, so extraTime and teamB take their defaults through the else branch.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PeriodScore(
                period = period,
                extraTime = extraTime,
                teamA = teamA,
                teamB = teamB
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PeriodScore> = constructorRef ?:
                PeriodScore::class.java.getDeclaredConstructor(Period::class.java, Boolean::class.javaObjectType, Team::class.java, Team::class.java, Int::class.java, Util2.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // The arguments follow the defaults constructor's signature: the four properties, then
            // the int mask, then the marker passed as null.
            return localConstructor.newInstance(
                period,
                extraTime,
                teamA,
                teamB,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PeriodScore?) {
        // A null PeriodScore throws here, while a null property is handed to its adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("period")
        nullablePeriodAdapter.toJson(writer, value.period)
        writer.name("extra_time")
        nullableBooleanAdapter.toJson(writer, value.extraTime)
        writer.name("team_A")
        nullableTeamAdapter.toJson(writer, value.teamA)
        writer.name("team_B")
        nullableTeamAdapter.toJson(writer, value.teamB)
        writer.endObject()
    }
}
