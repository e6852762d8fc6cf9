/*
 * Moshi adapter that turns a JSON object into a MetadataConfig and back. fromJson reads the fields
 * in any order and records in a bitmask which ones appeared. If any field was absent, it builds
 * the object through the Kotlin default-argument constructor, found once by reflection and cached,
 * so the missing fields get their defaults. toJson writes the three maps in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MetadataConfigJsonAdapter(moshi: Moshi) : JsonAdapter<MetadataConfig>() {
    /**
     * The order of the names fixes the indices that selectName returns: 0 for endPoints, 1 for
     * urls and 2 for cricketOnlyUrls. Any other name gives -1.
     */
    private val options = JsonReader.Options.of("endPoints", "urls", "cricketOnlyUrls")

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter<Map<String, String>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java, String::class.java), emptySet(), "endPoints")

    /**
     * Shared by urls and cricketOnlyUrls, since both hold the same map type.
     */
    private val nullableMapOfStringURLSchemeAdapter: JsonAdapter<Map<String, URLScheme>> =
        moshi.adapter<Map<String, URLScheme>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java, URLScheme::class.java), emptySet(), "urls")

    /**
     * Reflective constructor cached after first use. It is volatile so other threads see it once
     * set, and a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MetadataConfig>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("MetadataConfig").append(')') }

    override fun fromJson(reader: JsonReader): MetadataConfig {
        var endPoints: Map<String, String>? = null
        var urls: Map<String, URLScheme>? = null
        var cricketOnlyUrls: Map<String, URLScheme>? = null
        // All bits set means every property still needs its default; reading a field clears that
        // field's bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                	endPoints = nullableMapOfStringStringAdapter.fromJson(reader)
                	mask0 = mask0 and 1.inv()
                }
                1 -> {
                	urls = nullableMapOfStringURLSchemeAdapter.fromJson(reader)
                	mask0 = mask0 and 2.inv()
                }
                2 -> {
                	cricketOnlyUrls = nullableMapOfStringURLSchemeAdapter.fromJson(reader)
                	mask0 = mask0 and 4.inv()
                }
                -1 -> {
                	// Unknown names are skipped together with their values, so the reader stops at
                	// the next name.
                	reader.skipName()
                	reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three properties were present; otherwise the set bits tell the default constructor which ones to fill in.
        if(mask0 == -8) {
        	return MetadataConfig(endPoints, urls, cricketOnlyUrls)
        }
        // Example: if only urls is present, mask0 is -1 and ~2 = -3, so endPoints and
        // cricketOnlyUrls are filled from their defaults; the trailing null fills the marker
        // parameter.
        val localConstructor: Constructor<MetadataConfig> =
        this.constructorRef ?: MetadataConfig::class.java.getDeclaredConstructor( Map::class.java, Map::class.java, Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{
        this.constructorRef = it}
        return localConstructor.newInstance( endPoints, urls, cricketOnlyUrls, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: MetadataConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("endPoints")
        nullableMapOfStringStringAdapter.toJson(writer, value.endPoints)

        writer.name("urls")
        nullableMapOfStringURLSchemeAdapter.toJson(writer, value.urls)

        writer.name("cricketOnlyUrls")
        nullableMapOfStringURLSchemeAdapter.toJson(writer, value.cricketOnlyUrls)

        writer.endObject()
    }
}
