/*
 * Converts URLScheme objects to and from JSON objects with the keys scheme, url, queryParams and
 * optionalQueryParams. It uses a String adapter and a nullable String-to-String map adapter, both
 * taken from the given Moshi. Reading stores each known field in a local and records in a bit mask
 * which of url, queryParams and optionalQueryParams appeared. It then builds the object through
 * the primary constructor, or through the cached reflective default-arguments constructor when
 * some of those keys were absent. Writing emits all four keys in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

internal class URLSchemeJsonAdapter(moshi: Moshi) : JsonAdapter<URLScheme>() {
    /**
     * The indexes 0 to 3 that selectName returns in fromJson follow this key order, so reordering
     * the keys changes which branch handles each one.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("scheme",
            "url", "queryParams", "optionalQueryParams")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            kotlin.collections.emptySet(), "scheme")

    private val nullableMapOfStringStringAdapter:
            JsonAdapter<kotlin.collections.Map<String, String>?> =
            moshi.adapter(Types.newParameterizedType(kotlin.collections.Map::class.java,
                    String::class.java, String::class.java), kotlin.collections.emptySet(),
                    "queryParams")

    /**
     * The reflective default-arguments constructor is looked up on first use and cached here.
     * Volatile makes the cached value visible across threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<URLScheme>? = null

    /**
     * The capacity of 31 is the exact length of GeneratedJsonAdapter(URLScheme).
     */
    public override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("URLScheme").append(')') }

    public override fun fromJson(reader: JsonReader): URLScheme {
        var scheme: String? = null
        var url: String? = null
        var queryParams: kotlin.collections.Map<String, String>? = null
        var optionalQueryParams: kotlin.collections.Map<String, String>? = null
        // A cleared bit marks a defaulted parameter that was read from the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            // scheme has no default, so no mask bit is cleared for it. An explicit JSON null
            // throws here, while a missing key throws after the loop.
            0 -> scheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme",
                    "scheme", reader)
            1 -> {
              url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                      reader)
              mask = mask and (1 shl 1).inv()
            }
            2 -> {
              queryParams = nullableMapOfStringStringAdapter.fromJson(reader)
              mask = mask and (1 shl 2).inv()
            }
            3 -> {
              optionalQueryParams = nullableMapOfStringStringAdapter.fromJson(reader)
              mask = mask and (1 shl 3).inv()
            }
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // (0b1110).inv() is -15, which has bits 1 to 3 cleared and bit 0 never touched. If only
        // url was read, mask is -3, so this test fails and defaults are used.
        if (mask == (0b1110).inv()) {
            // Every defaulted parameter was present, so the primary constructor is enough.
            return URLScheme(
                    scheme = scheme ?: throw Util.missingProperty("scheme", "scheme", reader),
                    url = url as String,
                    queryParams = queryParams,
                    optionalQueryParams = optionalQueryParams
                )
        }
        val constructor: Constructor<URLScheme> = this.constructorRef
                ?: URLScheme::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, kotlin.collections.Map::class.java,
                        kotlin.collections.Map::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The arguments follow the constructor signature: the four fields, then the mask telling
        // which parameters take their defaults, then null for the marker.
        return constructor.newInstance(
                scheme ?: throw Util.missingProperty("scheme", "scheme", reader),
                url,
                queryParams,
                optionalQueryParams,
                mask,
                null
            )
    }

    public override fun toJson(writer: JsonWriter, value: URLScheme?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("scheme")
        stringAdapter.toJson(writer, value.scheme)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("queryParams")
        nullableMapOfStringStringAdapter.toJson(writer, value.queryParams)
        writer.name("optionalQueryParams")
        nullableMapOfStringStringAdapter.toJson(writer, value.optionalQueryParams)
        writer.endObject()
    }
}
