/*
 * Reads snake_case stat keys from JSON into StatType constants. Unrecognised keys fall back to
 * UNKNOWN. Writing uses toString instead of the same key table.
 */
package au.com.fenlelix.network.model.moshiadapters

import au.com.fenlelix.network.model.StatType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class StatTypeMoshiAdapter : JsonAdapter<StatType>() {
    override fun fromJson(reader: JsonReader?): StatType {
        // The key is not always the constant's name: "shots_on_target" maps to MOST_SHOTS, not
        // SHOTS.
        return when (reader?.nextString()) {
            "run_metres" -> StatType.RUN_METRES
            "kick_metres" -> StatType.KICK_METRES
            "tackles" -> StatType.TACKLES
            "tackle_busts" -> StatType.TACKLE_BUSTS
            "contested_possessions" -> StatType.CONTESTED_POSSESSIONS
            "passes" -> StatType.PASSES
            "shots_on_target" -> StatType.MOST_SHOTS
            "runs" -> StatType.RUNS
            "line_breaks" -> StatType.LINE_BREAKS
            "goals" -> StatType.GOALS
            "marks" -> StatType.MARKS
            "shots" -> StatType.SHOTS
            "disposals" -> StatType.DISPOSALS
            else -> StatType.UNKNOWN
        }
    }

    override fun toJson(writer: JsonWriter?, value: StatType?) {
        // Output can be read back only if toString returns one of the keys matched above. Any
        // other text reads as UNKNOWN.
        writer?.value(value.toString())
    }
}
