/*
 * Converts EventItem to and from JSON objects keyed name, subscribed, description, event_code and
 * toggle_name. fromJson accepts keys in any order through the options table and hands each value
 * to one of three field adapters. It records in a bit mask which defaulted fields arrived, and
 * that mask picks either the primary constructor or a reflectively found defaults constructor,
 * which is cached across calls. toJson writes the five keys in a fixed order.
 */
package au.com.fenlelix.network.model.onboarding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("MemberVisibilityCanBePrivate")
class EventItemJsonAdapter(moshi: Moshi) : JsonAdapter<EventItem>() {
    /**
     * Holds the defaults constructor after the first lookup so later reads skip reflection; it is
     * volatile so a value stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<EventItem>? = null

    /**
     * selectName returns a key's index in this list, or -1 for an unknown key, so the when
     * branches in fromJson must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "name",
            "subscribed",
            "description",
            "event_code",
            "toggle_name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "subscribed")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "description")

    override fun toString(): String = "GeneratedJsonAdapter(EventItem)"

    override fun fromJson(reader: JsonReader): EventItem {
        // false is only a placeholder; when the key is absent, bit 0x2 stays set and the defaults
        // constructor ignores this value.
        var subscribed: Boolean = false
        reader.beginObject()
        // Bit 0x2 (subscribed) and bit 0x10 (toggleName) are cleared once those values have been read
        var mask0 = -1
        var name: String? = null
        var description: String? = null
        var eventCode: String? = null
        var toggleName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name", "name", reader)
                1 -> {
                    subscribed = this.booleanAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull("subscribed", "subscribed", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                // A JSON null is kept for description, while the other string keys throw
                // unexpectedNull.
                2 -> description = this.nullableStringAdapter.fromJson(reader)
                3 -> eventCode = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "eventCode", "event_code", reader)
                4 -> {
                    toggleName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "toggleName", "toggle_name", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0x2 and 0x10 cleared is -1 - 2 - 16 = -19; if only subscribed was read the
        // mask is -3 and the defaults path runs instead. toggleName is non-null here because its
        // bit is cleared only after a non-null read.
        if (mask0 == -19) {
            // Every defaulted parameter was present, so the primary constructor can be used
            return EventItem(
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    subscribed = subscribed,
                    description = description,
                    eventCode = eventCode ?: throw Util.missingProperty(
                            "eventCode", "event_code", reader),
                    toggleName = toggleName as String)
        }
        // Otherwise the synthetic defaults constructor applies the missing defaults
        val localConstructor: Constructor<EventItem> = this.constructorRef
                ?: EventItem::class.java.getDeclaredConstructor(String::class.java,
                        Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                        String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Bits still set in mask0 tell the constructor which parameters take their defaults, and
        // the final null fills the marker parameter; a missing name or event_code still throws.
        return localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                subscribed,
                description,
                eventCode ?: throw Util.missingProperty("eventCode", "event_code", reader),
                toggleName,
                mask0,
                null)
    }

    /**
     * A null EventItem throws unless the adapter is wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: EventItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("subscribed")
        this.booleanAdapter.toJson(writer, value.subscribed)
        writer.name("description")
        this.nullableStringAdapter.toJson(writer, value.description)
        writer.name("event_code")
        this.stringAdapter.toJson(writer, value.eventCode)
        writer.name("toggle_name")
        this.stringAdapter.toJson(writer, value.toggleName)
        writer.endObject()
    }
}
