/*
 * Converts a PlayRequest to and from a JSON object with the six keys assetId, device, application,
 * os, player and capabilities. The Moshi instance passed in supplies one delegate adapter per
 * field type; these are built once at construction and reused on every call. Reading matches each
 * key against a prebuilt option table and hands the value to the matching delegate. Each result is
 * held in a local until the object closes, and only then is the PlayRequest built. Writing emits
 * the same six keys in a fixed order, and no field may be null or absent in either direction.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PlayRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayRequest>() {
    /**
     * The position of each name here is what selectName returns, so the order must match the
     * branches in fromJson: "assetId" is 0 and "capabilities" is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("assetId", "device",
            "application", "os", "player", "capabilities")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "assetId")

    private val deviceAdapter: JsonAdapter<Device> = moshi.adapter<Device>(Device::class.java,
            emptySet(), "device")

    private val applicationAdapter: JsonAdapter<Application> =
            moshi.adapter<Application>(Application::class.java, emptySet(), "application")

    private val oSAdapter: JsonAdapter<OS> = moshi.adapter<OS>(OS::class.java, emptySet(), "os")

    private val playRequestPlayerAdapter: JsonAdapter<PlayRequestPlayer> =
            moshi.adapter<PlayRequestPlayer>(PlayRequestPlayer::class.java, emptySet(), "player")

    private val capabilitiesAdapter: JsonAdapter<Capabilities> =
            moshi.adapter<Capabilities>(Capabilities::class.java, emptySet(), "capabilities")

    /**
     * The capacity 33 is the exact length of the text: 21 characters of prefix, 11 for the class
     * name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("PlayRequest").append(')')
    }

    public override fun fromJson(reader: JsonReader): PlayRequest {
        var assetId: String? = null
        var device: Device? = null
        var application: Application? = null
        var os: OS? = null
        var player: PlayRequestPlayer? = null
        var capabilities: Capabilities? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1, and both its name and its value are skipped, so extra keys
            // in the input are tolerated.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key present with a JSON null fails at once through unexpectedNull, which names
                // both the property and the JSON key.
                0 -> assetId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetId",
                        "assetId", reader)
                1 -> device = deviceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
                        "device", reader)
                2 -> application = applicationAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("application", "application", reader)
                3 -> os = oSAdapter.fromJson(reader) ?: throw Util.unexpectedNull("os", "os", reader)
                4 -> player = playRequestPlayerAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("player", "player", reader)
                5 -> capabilities = capabilitiesAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("capabilities", "capabilities", reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and missingProperty fails here; a
        // repeated key simply keeps its last value.
        return PlayRequest(
                assetId = assetId ?: throw Util.missingProperty("assetId", "assetId", reader),
                device = device ?: throw Util.missingProperty("device", "device", reader),
                application = application ?: throw Util.missingProperty("application", "application",
                        reader),
                os = os ?: throw Util.missingProperty("os", "os", reader),
                player = player ?: throw Util.missingProperty("player", "player", reader),
                capabilities = capabilities ?: throw Util.missingProperty("capabilities", "capabilities",
                        reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PlayRequest?): Unit {
        // A null PlayRequest is rejected rather than written as JSON null; callers who need that
        // must wrap the adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assetId")
        stringAdapter.toJson(writer, value_.assetId)
        writer.name("device")
        deviceAdapter.toJson(writer, value_.device)
        writer.name("application")
        applicationAdapter.toJson(writer, value_.application)
        writer.name("os")
        oSAdapter.toJson(writer, value_.os)
        writer.name("player")
        playRequestPlayerAdapter.toJson(writer, value_.player)
        writer.name("capabilities")
        capabilitiesAdapter.toJson(writer, value_.capabilities)
        writer.endObject()
    }
}
