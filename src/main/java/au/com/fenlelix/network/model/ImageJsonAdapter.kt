/*
 * Converts Image to and from JSON with Moshi, using the same mask scheme as
 * ForceUpdateJsonAdapter. Each key read clears its bit. A full read calls the constructor
 * directly, and a partial one goes through a reflected defaults constructor cached in
 * constructorRef.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2
import java.lang.reflect.Constructor

class ImageJsonAdapter(moshi: Moshi) : JsonAdapter<Image>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "defaultUrl",
            "templates")

    /**
     * Both adapters here are used for nullable values, so unlike the required fields of
     * ForceUpdate a JSON null is accepted and stored.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "defaultUrl")
    private val nullableImageTemplatesAdapter: JsonAdapter<ImageTemplates?> = moshi.adapter<ImageTemplates?>(
            ImageTemplates::class.java, emptySet(), "templates")

    @Volatile
    private var constructorRef: Constructor<Image>? = null

    override fun fromJson(reader: JsonReader): Image {
        var defaultUrl: String? = null
        var templates: ImageTemplates? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null value still clears the bit, so an explicit null and a missing key
                    // both end as null, which is also the default.
                    defaultUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    templates = nullableImageTemplatesAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means both low bits are cleared. Example: {"defaultUrl":"a"} leaves mask at
        // 0xFFFFFFFE, so the reflective constructor runs and templates takes its default null.
        return if (mask == 0xFFFFFFfc.toInt()) {
            Image(
                    defaultUrl = defaultUrl,
                    templates = templates
            )
        } else {
            // Looked up once and kept in constructorRef; the arguments are the two properties, the
            // Int mask, then null for the marker parameter.
            val localConstructor: Constructor<Image>? = constructorRef ?:
                Image::class.java.getDeclaredConstructor(
                    String::class.java,
                    ImageTemplates::class.java,
                    Integer.TYPE, Util2.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor!!.newInstance(defaultUrl, templates, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Image?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("defaultUrl")
            nullableStringAdapter.toJson(writer, value.defaultUrl)
            name("templates")
            nullableImageTemplatesAdapter.toJson(writer, value.templates)
            endObject()
        }
    }

    /**
     * Capacity 27 is the exact length of the returned text.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Image").append(')')
    }
}
