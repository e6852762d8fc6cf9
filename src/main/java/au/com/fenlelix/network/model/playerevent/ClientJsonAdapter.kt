/*
 * Converts between a JSON object and a Client whose fifteen properties are all strings. fromJson
 * matches each name against the options table, reads its value through the one shared string
 * adapter, and records in a bitmask which properties were present. When every property was read it
 * calls the plain constructor; when some are missing it calls a constructor found by reflection,
 * which takes that mask. toJson writes the same fifteen names back in a fixed order.
 */
package au.com.fenlelix.network.model.playerevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ClientJsonAdapter(moshi: Moshi) : JsonAdapter<Client>() {

    /**
     * The position in this list is the index selectName returns, so each name must stay in step
     * with the matching branch in fromJson and the bit that branch clears; a name that is not
     * listed yields -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "buildName",
            "buildVersion",
            "deviceId",
            "drm",
            "envPlatform",
            "envVersion",
            "pageUrl",
            "platform",
            "playerEvent",
            "playerState",
            "streamUrl",
            "userAgent",
            "videoFormat",
            "videoProtocol",
            "viewingSession",
        )

    /**
     * One String adapter from moshi, with no qualifiers, serves every property when reading and
     * when writing.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "buildName")

    /**
     * Holds the mask-taking Client constructor once fromJson has looked it up, so later calls skip
     * the reflection lookup; Volatile makes a stored value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Client>? = null

    /**
     * Returns a fixed label naming the target type; it holds none of the adapter's state.
     */
    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(")
            append("Client")
            append(')')
        }
    }

    /**
     * A JSON null for any listed property throws through Util.unexpectedNull as soon as it is
     * read. An absent property only leaves its bit set in mask and sends the result through the
     * reflective constructor.
     */
    override fun fromJson(reader: JsonReader): Client? {
        var buildName: String? = null
        var buildVersion: String? = null
        var deviceId: String? = null
        var drm: String? = null
        var envPlatform: String? = null
        var envVersion: String? = null
        var pageUrl: String? = null
        var platform: String? = null
        var playerEvent: String? = null
        var playerState: String? = null
        var streamUrl: String? = null
        var userAgent: String? = null
        var videoFormat: String? = null
        var videoProtocol: String? = null
        var viewingSession: String? = null
        // A bit stays set for each property that was absent, so its default is used
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val res = stringAdapter.fromJson(reader)
                    buildName = res ?: throw Util.unexpectedNull("buildName", "buildName", reader)
                    // Bit n matches option index n. A repeated name overwrites the earlier value
                    // and clears the same bit again, so the last occurrence wins.
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    val res = stringAdapter.fromJson(reader)
                    buildVersion =
                        res ?: throw Util.unexpectedNull("buildVersion", "buildVersion", reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    val res = stringAdapter.fromJson(reader)
                    deviceId = res ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    val res = stringAdapter.fromJson(reader)
                    drm = res ?: throw Util.unexpectedNull("drm", "drm", reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    val res = stringAdapter.fromJson(reader)
                    envPlatform =
                        res ?: throw Util.unexpectedNull("envPlatform", "envPlatform", reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    val res = stringAdapter.fromJson(reader)
                    envVersion = res ?: throw Util.unexpectedNull("envVersion", "envVersion", reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    val res = stringAdapter.fromJson(reader)
                    pageUrl = res ?: throw Util.unexpectedNull("pageUrl", "pageUrl", reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    val res = stringAdapter.fromJson(reader)
                    platform = res ?: throw Util.unexpectedNull("platform", "platform", reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    val res = stringAdapter.fromJson(reader)
                    playerEvent =
                        res ?: throw Util.unexpectedNull("playerEvent", "playerEvent", reader)
                    mask = mask and 0x100.inv()
                }

                9 -> {
                    val res = stringAdapter.fromJson(reader)
                    playerState =
                        res ?: throw Util.unexpectedNull("playerState", "playerState", reader)
                    mask = mask and 0x200.inv()
                }

                10 -> {
                    val res = stringAdapter.fromJson(reader)
                    streamUrl = res ?: throw Util.unexpectedNull("streamUrl", "streamUrl", reader)
                    mask = mask and 0x400.inv()
                }

                11 -> {
                    val res = stringAdapter.fromJson(reader)
                    userAgent = res ?: throw Util.unexpectedNull("userAgent", "userAgent", reader)
                    mask = mask and 0x800.inv()
                }

                12 -> {
                    val res = stringAdapter.fromJson(reader)
                    videoFormat =
                        res ?: throw Util.unexpectedNull("videoFormat", "videoFormat", reader)
                    mask = mask and 0x1000.inv()
                }

                13 -> {
                    val res = stringAdapter.fromJson(reader)
                    videoProtocol =
                        res ?: throw Util.unexpectedNull("videoProtocol", "videoProtocol", reader)
                    mask = mask and 0x2000.inv()
                }

                14 -> {
                    val res = stringAdapter.fromJson(reader)
                    viewingSession =
                        res ?: throw Util.unexpectedNull("viewingSession", "viewingSession", reader)
                    mask = mask and 0x4000.inv()
                }

                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    // skipValue consumes the whole value, including any nested object or array, so
                    // the next hasNext sees the following name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32768 is -1 with its low fifteen bits cleared, which means every property was read and
        // none is null, so the !! checks cannot fail. Example: if only drm (bit 0x8) is absent,
        // mask ends as -32760, and the reflective path runs instead.
        if (mask == -32768) {
            return Client(
                buildName = buildName!!,
                buildVersion = buildVersion!!,
                deviceId = deviceId!!,
                drm = drm!!,
                envPlatform = envPlatform!!,
                envVersion = envVersion!!,
                pageUrl = pageUrl!!,
                platform = platform!!,
                playerEvent = playerEvent!!,
                playerState = playerState!!,
                streamUrl = streamUrl!!,
                userAgent = userAgent!!,
                videoFormat = videoFormat!!,
                videoProtocol = videoProtocol!!,
                viewingSession = viewingSession!!,
            )
        }
        // The constructor is found by its exact parameter list: fifteen strings, an Int carrying
        // the mask, and Moshi's marker class. It is then stored in constructorRef for reuse.
        val localConstructor: Constructor<Client> = this.constructorRef
            ?: Client::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Absent properties are passed as null, and the mask tells the constructor which positions
        // to replace with their defaults. The trailing null fills the marker parameter. Reflection
        // wraps any exception the constructor throws in an InvocationTargetException.
        return localConstructor.newInstance(
            buildName,
            buildVersion,
            deviceId,
            drm,
            envPlatform,
            envVersion,
            pageUrl,
            platform,
            playerEvent,
            playerState,
            streamUrl,
            userAgent,
            videoFormat,
            videoProtocol,
            viewingSession,
            mask,
            null,
        )
    }

    /**
     * Only non-null values are accepted; wrapping the adapter with nullSafe makes it write a JSON
     * null instead of reaching this check.
     */
    override fun toJson(writer: JsonWriter, value_: Client?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All fifteen names are always written, in the same order as options, even when a value
        // equals a default.
        writer.beginObject()
        writer.name("buildName")
        stringAdapter.toJson(writer, value_.buildName)
        writer.name("buildVersion")
        stringAdapter.toJson(writer, value_.buildVersion)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("drm")
        stringAdapter.toJson(writer, value_.drm)
        writer.name("envPlatform")
        stringAdapter.toJson(writer, value_.envPlatform)
        writer.name("envVersion")
        stringAdapter.toJson(writer, value_.envVersion)
        writer.name("pageUrl")
        stringAdapter.toJson(writer, value_.pageUrl)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.name("playerEvent")
        stringAdapter.toJson(writer, value_.playerEvent)
        writer.name("playerState")
        stringAdapter.toJson(writer, value_.playerState)
        writer.name("streamUrl")
        stringAdapter.toJson(writer, value_.streamUrl)
        writer.name("userAgent")
        stringAdapter.toJson(writer, value_.userAgent)
        writer.name("videoFormat")
        stringAdapter.toJson(writer, value_.videoFormat)
        writer.name("videoProtocol")
        stringAdapter.toJson(writer, value_.videoProtocol)
        writer.name("viewingSession")
        stringAdapter.toJson(writer, value_.viewingSession)
        writer.endObject()
    }
}
