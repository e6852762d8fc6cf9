/*
 * Converts PlayStream objects to and from JSON for Moshi. fromJson walks the object's keys and
 * matches each against options by its index. It decodes each value with one of four shared
 * nullable adapters. It then builds PlayStream through the primary constructor, or, when drm or
 * licenseAcquisitionUrl was absent, through a default-argument constructor found by reflection and
 * cached in constructorRef. toJson writes all fifteen keys back in a fixed order with the same
 * adapters.
 */
package au.com.fenlelix.network.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2
import java.lang.reflect.Constructor

/**
 * A JsonAdapter for [PlayStream] with Moshi.
 */
class PlayStreamJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayStream>() {

    /**
     * Default-argument constructor, looked up on first use in fromJson and cached. It is volatile
     * so other threads see the stored value; if two threads race, both look it up and either
     * result is kept.
     */
    @Volatile
    private var constructorRef: Constructor<PlayStream>? = null

    /**
     * Each name's position in this list is the index that selectName returns, so the order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "mediaFormat",
        "mimeType",
        "provider",
        "urlProfile",
        "codec",
        "ssai",
        "manifest",
        "adTrackingUrl",
        "drm",
        "licenseAcquisitionUrl",
        "bitrate",
        "streamingFormat",
        "streamingProtocol",
        "awsMTSessionId"
    )
    /**
     * One adapter serves every String field; the trailing name only labels the request in Moshi's
     * messages and plays no part in matching keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "ssai")

    private val nullableDRMLicenseAdapter: JsonAdapter<DRMLicense?> =
        moshi.adapter(DRMLicense::class.java, emptySet(), "licenseAcquisitionUrl")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "bitrate")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("PlayStream").append(')')
    }

    override fun fromJson(reader: JsonReader): PlayStream? {
        var id: String? = null
        var mediaFormat: String? = null
        var mimeType: String? = null
        var provider: String? = null
        var urlProfile: String? = null
        var codec: String? = null
        var ssai: Boolean? = null
        var manifest: String? = null
        var adTrackingUrl: String? = null
        var drm: Boolean? = null
        var licenseAcquisitionUrl: DRMLicense? = null
        var bitrate: Int? = null
        var streamingFormat: String? = null
        var streamingProtocol: String? = null
        var awsMTSessionId: String? = null
        // Bit mask of parameters to default. -1 sets every bit; reading drm clears bit 9 (0x200)
        // and reading licenseAcquisitionUrl clears bit 10 (0x400). No other field changes the
        // mask.
        var mask0 = -1
        // Throws if the next token is not an object, so a JSON null is rejected here.
        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns the index in options of a known key, or -1 for an unknown one. A
            // repeated key is read again and its last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values, nested ones included, are skipped, so extra
                    // fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> mediaFormat = nullableStringAdapter.fromJson(reader)
                2 -> mimeType = nullableStringAdapter.fromJson(reader)
                3 -> provider = nullableStringAdapter.fromJson(reader)
                4 -> urlProfile = nullableStringAdapter.fromJson(reader)
                5 -> codec = nullableStringAdapter.fromJson(reader)
                6 -> ssai = nullableBooleanAdapter.fromJson(reader)
                7 -> manifest = nullableStringAdapter.fromJson(reader)
                8 -> adTrackingUrl = nullableStringAdapter.fromJson(reader)
                9 -> {
                    drm = nullableBooleanAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // reaches the constructor instead of the declared default.
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    licenseAcquisitionUrl = nullableDRMLicenseAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> bitrate = nullableIntAdapter.fromJson(reader)
                12 -> streamingFormat = nullableStringAdapter.fromJson(reader)
                13 -> streamingProtocol = nullableStringAdapter.fromJson(reader)
                14 -> awsMTSessionId = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Both defaulted fields (drm, licenseAcquisitionUrl) were read, so no defaults are needed
        return if (mask0 == -1537) {
            // -1537 is -1 minus 512 minus 1024, meaning both bits are cleared. For example, JSON
            // with drm but no licenseAcquisitionUrl leaves mask0 at -513, so control takes the
            // else branch.
            PlayStream(
                id = id,
                mediaFormat = mediaFormat,
                mimeType = mimeType,
                provider = provider,
                urlProfile = urlProfile,
                codec = codec,
                ssai = ssai,
                manifest = manifest,
                adTrackingUrl = adTrackingUrl,
                drm = drm,
                licenseAcquisitionUrl = licenseAcquisitionUrl,
                bitrate = bitrate,
                streamingFormat = streamingFormat,
                streamingProtocol = streamingProtocol,
                awsMTSessionId = awsMTSessionId
            )
        } else {
            // The parameter types mirror the fifteen properties in order, followed by the Int mask
            // and the marker type that Kotlin's synthetic default constructor takes. Any mismatch
            // makes getDeclaredConstructor throw NoSuchMethodException.
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<PlayStream> =
                this.constructorRef ?: PlayStream::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    DRMLicense::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util2.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Bits still set in mask0 tell the constructor to use the declared default for those
            // parameters; the final null fills the marker slot.
            localConstructor.newInstance(
                id,
                mediaFormat,
                mimeType,
                provider,
                urlProfile,
                codec,
                ssai,
                manifest,
                adTrackingUrl,
                drm,
                licenseAcquisitionUrl,
                bitrate,
                streamingFormat,
                streamingProtocol,
                awsMTSessionId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PlayStream?) {
        // A null PlayStream is rejected here, so callers that must write null wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written under its key in declaration order, even when null. Whether a
        // null keeps its key depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("mediaFormat")
        nullableStringAdapter.toJson(writer, value.mediaFormat)
        writer.name("mimeType")
        nullableStringAdapter.toJson(writer, value.mimeType)
        writer.name("provider")
        nullableStringAdapter.toJson(writer, value.provider)
        writer.name("urlProfile")
        nullableStringAdapter.toJson(writer, value.urlProfile)
        writer.name("codec")
        nullableStringAdapter.toJson(writer, value.codec)
        writer.name("ssai")
        nullableBooleanAdapter.toJson(writer, value.ssai)
        writer.name("manifest")
        nullableStringAdapter.toJson(writer, value.manifest)
        writer.name("adTrackingUrl")
        nullableStringAdapter.toJson(writer, value.adTrackingUrl)
        writer.name("drm")
        nullableBooleanAdapter.toJson(writer, value.drm)
        writer.name("licenseAcquisitionUrl")
        nullableDRMLicenseAdapter.toJson(writer, value.licenseAcquisitionUrl)
        writer.name("bitrate")
        nullableIntAdapter.toJson(writer, value.bitrate)
        writer.name("streamingFormat")
        nullableStringAdapter.toJson(writer, value.streamingFormat)
        writer.name("streamingProtocol")
        nullableStringAdapter.toJson(writer, value.streamingProtocol)
        writer.name("awsMTSessionId")
        nullableStringAdapter.toJson(writer, value.awsMTSessionId)
        writer.endObject()
    }
}
