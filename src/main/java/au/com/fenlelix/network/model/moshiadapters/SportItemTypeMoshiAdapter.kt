/*
 * Maps sport item types between lower-case JSON strings and SportItemType. The strings "series",
 * "team" and "sport" are recognised. Any other input reads as UNKNOWN.
 */
package au.com.fenlelix.network.model.moshiadapters

import au.com.fenlelix.network.model.onboarding.SportItemType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class SportItemTypeMoshiAdapter : JsonAdapter<SportItemType>() {
    override fun fromJson(reader: JsonReader?): SportItemType {
        // Matching is exact, so "Team" or a missing string from a null reader gives UNKNOWN.
        return when (reader?.nextString()) {
            "series" -> SportItemType.SERIES
            "team" -> SportItemType.TEAM
            "sport" -> SportItemType.SPORT
            else -> SportItemType.UNKNOWN
        }
    }

    override fun toJson(writer: JsonWriter?, value: SportItemType?) {
        // UNKNOWN and null are written as "", which reads back as UNKNOWN.
        val serialised = when (value) {
            SportItemType.SPORT -> "sport"
            SportItemType.SERIES -> "series"
            SportItemType.TEAM -> "team"
            else -> ""
        }
        writer?.value(serialised)
    }
}
