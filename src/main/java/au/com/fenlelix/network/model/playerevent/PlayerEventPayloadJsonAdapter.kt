/*
 * Converts PlayerEventPayload to and from JSON for Moshi, passing each property value to a String,
 * list or nullable nested-type adapter obtained once at construction. fromJson matches each name
 * to an index from options, keeps the value in a local and clears that property's bit in mask0. If
 * all eleven bits end up clear, it calls the primary constructor directly; otherwise it looks up,
 * caches and invokes the Kotlin defaults constructor so unread properties get their declared
 * defaults. toJson writes all eleven properties in a fixed order.
 */
package au.com.fenlelix.network.model.playerevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class PlayerEventPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayerEventPayload>() {

    /**
     * selectName returns a name's position in this list, so this order fixes the branch numbers 0
     * to 10 in fromJson and the bit each branch clears; reordering one without the other assigns
     * values to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("eventName",
        "originator", "originatorId", "subProfileId", "versions", "tenant", "logData", "client",
        "progress", "timestamp", "streamRules")

    /**
     * This single adapter reads and writes all seven String properties, not only eventName.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "eventName")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "versions")

    /**
     * Client, Progress and StreamRules use nullable adapters, so a JSON null is accepted and
     * stored for them, while the String and list branches throw on null.
     */
    private val nullableClientAdapter: JsonAdapter<Client?> = moshi.adapter(Client::class.java,
        emptySet(), "client")

    private val nullableProgressAdapter: JsonAdapter<Progress?> =
        moshi.adapter(Progress::class.java, emptySet(), "progress")

    private val nullableStreamRulesAdapter: JsonAdapter<StreamRules?> =
        moshi.adapter(StreamRules::class.java, emptySet(), "streamRules")

    /**
     * Caches the reflective defaults constructor after the first partial read; volatile makes the
     * stored reference visible to other threads, and two threads racing only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PlayerEventPayload>? = null

    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("PlayerEventPayload").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): PlayerEventPayload {
        // All bits start set, meaning use the default, and each read property clears its own bit;
        // for example, reading only eventName and timestamp clears bits 0 and 9, leaving
        // 0xFFFFFDFE.
        var mask0 = -1
        var eventName: String? = null
        var originator: String? = null
        var originatorId: String? = null
        var subProfileId: String? = null
        var versions: List<String>? = null
        var tenant: String? = null
        var logData: String? = null
        var client: Client? = null
        var progress: Progress? = null
        var timestamp: String? = null
        var streamRules: StreamRules? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present but null eventName throws instead of falling back to the
                    // empty-string default; the other String and list branches follow the same
                    // rule.
                    eventName = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("eventName", "eventName", reader)

                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    originator = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("originator", "originator", reader)

                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    originatorId = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("originatorId", "originatorId", reader)

                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    subProfileId = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("subProfileId", "subProfileId", reader)

                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    versions = listOfStringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("versions", "versions", reader)

                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    tenant = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("tenant", "tenant", reader)

                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    logData = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("logData", "logData", reader)

                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    // An explicit null still clears the bit, so null is passed as read rather than
                    // as a default.
                    client = nullableClientAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    progress = nullableProgressAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    timestamp = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("timestamp", "timestamp", reader)

                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    streamRules = nullableStreamRulesAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
            }
        }
        reader.endObject()

        // All eleven properties were read, so no defaults are needed.
        if (mask0 == 0xfffff800.toInt()) {
            return PlayerEventPayload(
                eventName = eventName as String,
                originator = originator as String,
                originatorId = originatorId as String,
                subProfileId = subProfileId as String,
                versions = versions as List<String>,
                tenant = tenant as String,
                logData = logData as String,
                client = client,
                progress = progress,
                timestamp = timestamp as String,
                streamRules = streamRules
            )
        }

        // Missing properties are filled in by the synthetic defaults constructor.
        var localConstructor = constructorRef
        // The lookup lists the eleven property types, then an int for the mask and Moshi's marker
        // type, which together match the synthetic constructor Kotlin generates for default
        // arguments.
        if (localConstructor == null) {
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            localConstructor = PlayerEventPayload::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                List::class.java, String::class.java, String::class.java, Client::class.java,
                Progress::class.java, String::class.java, StreamRules::class.java, Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructor
        }
        // Unread properties are passed as null, and their set mask bits make the constructor
        // substitute the declared defaults; with versions missing, bit 0x10 stays set and versions
        // becomes an empty list. The trailing null fills the marker parameter.
        return localConstructor!!.newInstance(
            eventName,
            originator,
            originatorId,
            subProfileId,
            versions,
            tenant,
            logData,
            client,
            progress,
            timestamp,
            streamRules,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayerEventPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventName")
        stringAdapter.toJson(writer, value.eventName)
        writer.name("originator")
        stringAdapter.toJson(writer, value.originator)
        writer.name("originatorId")
        stringAdapter.toJson(writer, value.originatorId)
        writer.name("subProfileId")
        stringAdapter.toJson(writer, value.subProfileId)
        writer.name("versions")
        listOfStringAdapter.toJson(writer, value.versions)
        writer.name("tenant")
        stringAdapter.toJson(writer, value.tenant)
        writer.name("logData")
        stringAdapter.toJson(writer, value.logData)
        // Nullable fields are always named here; whether a null value is actually emitted depends
        // on the writer's serializeNulls setting.
        writer.name("client")
        nullableClientAdapter.toJson(writer, value.client)
        writer.name("progress")
        nullableProgressAdapter.toJson(writer, value.progress)
        writer.name("timestamp")
        stringAdapter.toJson(writer, value.timestamp)
        writer.name("streamRules")
        nullableStreamRulesAdapter.toJson(writer, value.streamRules)
        writer.endObject()
    }
}
