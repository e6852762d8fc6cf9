/*
 * Statistic kinds read by Moshi, each bound to the snake_case JSON name in its annotation.
 */
package au.com.fenlelix.network.model;

import com.squareup.moshi.Json;

import androidx.annotation.Keep;

@Keep
public enum StatType {
    @Json(name = "goals") GOALS,
    @Json(name = "marks") MARKS,
    @Json(name = "disposals") DISPOSALS,
    @Json(name = "shots") SHOTS,
    /**
     * Reads and writes as shots_on_target, not as a name matching the constant.
     */
    @Json(name = "shots_on_target") MOST_SHOTS,
    @Json(name = "passes") PASSES,
    @Json(name = "tackles") TACKLES,
    @Json(name = "runs") RUNS,
    @Json(name = "run_metres") RUN_METRES,
    @Json(name = "line_breaks") LINE_BREAKS,
    @Json(name = "kick_metres") KICK_METRES,
    @Json(name = "tackle_busts") TACKLE_BUSTS,
    @Json(name = "contested_possessions") CONTESTED_POSSESSIONS,
    /**
     * Has no Json name, so Moshi matches it by the literal text UNKNOWN.
     */
    UNKNOWN
}
