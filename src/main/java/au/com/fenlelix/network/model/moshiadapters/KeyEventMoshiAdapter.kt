/*
 * Maps key event codes between the upper-case JSON strings and KeyEventCode constants. Eleven
 * known codes are matched exactly and case-sensitively in both directions. Anything else reads as
 * UNKNOWN and writes as an empty string.
 */
package au.com.fenlelix.network.model.moshiadapters

import au.com.fenlelix.network.model.KeyEventCode
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class KeyEventMoshiAdapter : JsonAdapter<KeyEventCode>() {
    override fun fromJson(reader: JsonReader?): KeyEventCode {
        // A null reader yields null here, and like any unmatched or lower-case string it falls to
        // the UNKNOWN branch.
        return when (reader?.nextString()) {
            "TRY" -> KeyEventCode.TRY
            "GOAL" -> KeyEventCode.GOAL
            "PGOK" -> KeyEventCode.PGOK
            "PTRY" -> KeyEventCode.PTRY
            "TMOT" -> KeyEventCode.TMOT
            "CONOK" -> KeyEventCode.CONOK
            "DGLOK" -> KeyEventCode.DGLOK
            "OGOAL" -> KeyEventCode.OGOAL
            "PGOAL" -> KeyEventCode.PGOAL
            "RSBIN" -> KeyEventCode.RSBIN
            "RSOFF" -> KeyEventCode.RSOFF
            else -> {
                KeyEventCode.UNKNOWN
            }
        }
    }

    override fun toJson(writer: JsonWriter?, value: KeyEventCode?) {
        // Mirrors the eleven strings matched in fromJson, so each known code survives a
        // write-then-read round trip unchanged.
        val serialised = when (value) {
            KeyEventCode.TRY -> "TRY"
            KeyEventCode.PTRY -> "PTRY"
            KeyEventCode.TMOT -> "TMOT"
            KeyEventCode.CONOK -> "CONOK"
            KeyEventCode.PGOK -> "PGOK"
            KeyEventCode.DGLOK -> "DGLOK"
            KeyEventCode.GOAL -> "GOAL"
            KeyEventCode.PGOAL -> "PGOAL"
            KeyEventCode.OGOAL -> "OGOAL"
            KeyEventCode.RSBIN -> "RSBIN"
            KeyEventCode.RSOFF -> "RSOFF"
            else -> ""
        }
        // UNKNOWN or null is written as "", and reading "" back gives UNKNOWN through the else
        // branch.
        writer?.value(serialised)
    }
}
