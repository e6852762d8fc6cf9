/*
 * Converts CricketBall objects to and from JSON objects with fourteen known keys, using Moshi.
 * fromJson reads keys in any order into local variables and records each nullable integer it sees
 * in a bit mask. When all twelve integers are present it calls the primary constructor; otherwise
 * it calls a reflectively found constructor that takes the mask, so absent values fall back to
 * their defaults. toJson writes every key in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2
import java.lang.reflect.Constructor

class CricketBallJsonAdapter(moshi: Moshi) : JsonAdapter<CricketBall>() {

    /**
     * selectName returns a key's position in this list, so this order fixes the branch numbers in
     * fromJson: "innings" is 0 and "wide_runs" is 13.
     */
    private val options = JsonReader.Options.of(
        "innings", "over", "legalBall",
        "byes", "runs", "wides", "ball", "leg_byes", "no_ball_runs",
        "no_balls", "is_boundary", "is_wicket", "total_runs", "wide_runs"
    )

    /**
     * One adapter serves all twelve integer fields in both directions.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "innings")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isBoundary")

    override fun fromJson(reader: JsonReader): CricketBall {
        reader.beginObject()
        // Every bit starts set. Each nullable integer key that is read clears its own bit: innings
        // is bit 0 through no_balls at bit 9, then total_runs is bit 12 and wide_runs is bit 13.
        // Bits 10 and 11 are never cleared.
        var mask = 0xffffffff.toInt()
        var innings: Int? = null
        var over: Int? = null
        var legalBall: Int? = null
        var byes: Int? = null
        var runs: Int? = null
        var wides: Int? = null
        var ball: Int? = null
        var leg_byes: Int? = null
        var no_ball_runs: Int? = null
        var no_balls: Int? = null
        var is_boundary: Boolean? = null
        var is_wicket: Boolean? = null
        var total_runs: Int? = null
        var wide_runs: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well, or the next read would find a value where
                    // a name is expected.
                    reader.skipValue()
                }
                0 -> {
                    // A key present with a JSON null still clears its bit, so an explicit null is
                    // passed as null, while an absent key gets the constructor's default. A
                    // repeated key overwrites the earlier value.
                    innings = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    over = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    legalBall = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    byes = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    runs = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    wides = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    ball = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    leg_byes = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    no_ball_runs = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    no_balls = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    // A JSON null throws at once, naming both the property and the key. A missing
                    // key is caught only after the loop.
                    is_boundary = booleanAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("isBoundary", "is_boundary", reader)
                }
                11 -> {
                    is_wicket = booleanAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("isWicket", "is_wicket", reader)
                }
                12 -> {
                    total_runs = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    wide_runs = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffdfff.toInt()
                }
                else -> {
                    // Do nothing
                }
            }
        }
        reader.endObject()
        // 0xffffcc00 has every bit set except bits 0 to 9, 12 and 13, so it matches only when
        // every nullable integer key appeared. For example, JSON without "wides" leaves bit 5 set,
        // giving 0xffffcc20, and takes the else branch.
        if (mask == 0xffffcc00.toInt()) {
            return CricketBall(
                innings, over, legalBall,
                byes, runs, wides, ball,
                leg_byes, no_ball_runs, no_balls,
                is_boundary
                    ?: throw Util2.missingProperty("isBoundary", "is_boundary", reader),
                is_wicket ?: throw Util2.missingProperty("isWicket", "is_wicket", reader),
                total_runs, wide_runs
            )
        } else {
            // Looks up the constructor that takes the fourteen fields, then an int mask and a
            // marker, and stores it in constructorRef so later calls reuse it.
            val constructor = constructorRef ?: CricketBall::class.java.getDeclaredConstructor(
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaObjectType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Util2.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Each set bit in mask makes this constructor ignore the value passed for that
            // parameter and use its default. The trailing null fills the marker parameter.
            return constructor.newInstance(
                innings,
                over,
                legalBall,
                byes,
                runs,
                wides,
                ball,
                leg_byes,
                no_ball_runs,
                no_balls,
                is_boundary ?: throw Util2.missingProperty("isBoundary", "is_boundary", reader),
                is_wicket ?: throw Util2.missingProperty("isWicket", "is_wicket", reader),
                total_runs,
                wide_runs,
                mask,
                null
            )
        }
    }

    /**
     * Writes under the JSON names, so ballNumber goes out as "ball" and legByes as "leg_byes",
     * matching the keys fromJson reads.
     */
    override fun toJson(writer: JsonWriter, ball: CricketBall?) {
        if (ball == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("innings")
        nullableIntAdapter.toJson(writer, ball.innings)
        writer.name("over")
        nullableIntAdapter.toJson(writer, ball.over)
        writer.name("legalBall")
        nullableIntAdapter.toJson(writer, ball.legalBall)
        writer.name("byes")
        nullableIntAdapter.toJson(writer, ball.byes)
        writer.name("runs")
        nullableIntAdapter.toJson(writer, ball.runs)
        writer.name("wides")
        nullableIntAdapter.toJson(writer, ball.wides)
        writer.name("ball")
        nullableIntAdapter.toJson(writer, ball.ballNumber)
        writer.name("leg_byes")
        nullableIntAdapter.toJson(writer, ball.legByes)
        writer.name("no_ball_runs")
        nullableIntAdapter.toJson(writer, ball.noBallRuns)
        writer.name("no_balls")
        nullableIntAdapter.toJson(writer, ball.noBalls)
        writer.name("is_boundary")
        booleanAdapter.toJson(writer, ball.isBoundary)
        writer.name("is_wicket")
        booleanAdapter.toJson(writer, ball.isWicket)
        writer.name("total_runs")
        nullableIntAdapter.toJson(writer, ball.totalRuns)
        writer.name("wide_runs")
        nullableIntAdapter.toJson(writer, ball.wideRuns)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 33 is exactly the result's length: 21 + 11 + 1 characters for
        // "GeneratedJsonAdapter(CricketBall)".
        return StringBuilder(33).run {
            append("GeneratedJsonAdapter(").append("CricketBall").append(')')
            toString()
        }
    }

    @Volatile
    private var constructorRef: Constructor<CricketBall>? = null
}
