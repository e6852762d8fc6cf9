/*
 * Converts KeyMomentEvent to and from JSON with Moshi. Each field is handed to a sub-adapter
 * fetched once from the Moshi instance when the adapter is built. fromJson reads the object's keys
 * in any order into nullable locals, so a repeated key keeps its last value, and it builds the
 * event only after the object ends. Every field except player must be present and non-null. A
 * missing key raises missingProperty, and an explicit JSON null raises unexpectedNull. toJson
 * writes all six names in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KeyMomentEventJsonAdapter(moshi: Moshi) : JsonAdapter<KeyMomentEvent>() {
    /**
     * The position of each name here is the case number selectName returns in fromJson. Reordering
     * this list means renumbering those cases.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
    "code", "player", "team", "name", "display_time", "keymoment"
)

    /**
     * This one String adapter serves code, name and display_time.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "code")

    private val nullablePlayerAdapter: JsonAdapter<Player?> = moshi.adapter(Player::class.java,
            emptySet(), "player")

    private val teamAdapter: JsonAdapter<Team> = moshi.adapter(Team::class.java, emptySet(), "team")

    private val keyMomentDataAdapter: JsonAdapter<KeyMomentData> =
            moshi.adapter(KeyMomentData::class.java, emptySet(), "keyMoment")

    /**
     * The capacity of 36 matches the built text: 21 characters for "GeneratedJsonAdapter(", 14 for
     * the class name and 1 for ")".
     */
    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("KeyMomentEvent").append(')') }

    override fun fromJson(reader: JsonReader): KeyMomentEvent {
        var code: String? = null
        var player: Player? = null
        var team: Team? = null
        var name: String? = null
        var displayTime: String? = null
        var keyMoment: KeyMomentData? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name outside options. For example, {"extra": 1} is
            // skipped without error.
            when (reader.selectName(options)) {
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                        "code", reader)
                // player is the only field with no null check. An explicit JSON null and an absent
                // key both leave it null.
                1 -> player = nullablePlayerAdapter.fromJson(reader)
                2 -> team = teamAdapter.fromJson(reader) ?: throw Util.unexpectedNull("team",
                        "team", reader)
                3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                4 -> displayTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "displayTime", "display_time", reader)
                5 -> keyMoment = keyMomentDataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("keyMoment", "keymoment", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required-field checks run only after the whole object has been read, so the error
        // reports the first missing field in this order.
        return KeyMomentEvent(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            player = player,
            team = team ?: throw Util.missingProperty("team", "team", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            displayTime = displayTime ?: throw Util.missingProperty("displayTime", "display_time",
                    reader),
            keyMoment = keyMoment ?: throw Util.missingProperty("keyMoment", "keymoment", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: KeyMomentEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("player")
        nullablePlayerAdapter.toJson(writer, value.player)
        writer.name("team")
        teamAdapter.toJson(writer, value.team)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("display_time")
        stringAdapter.toJson(writer, value.displayTime)
        writer.name("keymoment")
        keyMomentDataAdapter.toJson(writer, value.keyMoment)
        writer.endObject()
    }
}
