/*
 * Converts ForceUpdate to and from JSON with Moshi. fromJson walks the object once and matches
 * each key against options by index. It reads each value through the shared Int or String adapter
 * and clears one bit in mask for each field it sees. When every field was seen it calls the
 * constructor directly. Otherwise it finds the defaults constructor by reflection once, caches it
 * in constructorRef, and lets the mask decide which parameters take their declared defaults.
 * toJson always writes all six keys in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as Util2
import java.lang.reflect.Constructor

class ForceUpdateJsonAdapter(moshi: Moshi) : JsonAdapter<ForceUpdate>() {

    /**
     * selectName returns the index in this list, so the when branches below depend on this order;
     * the second entry is the JSON spelling androidtvMinVersion, not the property name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "androidMinVersion",
            "androidtvMinVersion",
            "title",
            "detail",
            "button",
            "playStoreUrl")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
            Int::class.javaPrimitiveType, emptySet(),
            "androidMinVersion")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "title")

    /**
     * Filled on the first partial object so the reflective lookup normally runs only once per
     * adapter; volatile so a constructor stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<ForceUpdate>? = null

    override fun fromJson(reader: JsonReader): ForceUpdate {
        var androidMinVersion = 0
        var androidTvMinVersion = 0
        var title: String? = null
        var detail: String? = null
        var button: String? = null
        var playStoreUrl: String? = null
        // All 32 bits start set; bit i stands for option i still unseen, and a bit left set tells
        // the defaults constructor to use that parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected through unexpectedNull even though the
                    // property has a default; only an absent key falls back to 0.
                    androidMinVersion = intAdapter.fromJson(reader) ?: throw Util2.unexpectedNull(
                            "androidMinVersion",
                            "androidMinVersion", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    androidTvMinVersion = intAdapter.fromJson(reader) ?: throw Util2.unexpectedNull(
                            "androidTvMinVersion",
                            "androidtvMinVersion", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("title",
                            "title", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    detail = stringAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("detail",
                            "detail", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    button = stringAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("button",
                            "button", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    playStoreUrl = stringAdapter.fromJson(reader) ?: throw Util2.unexpectedNull(
                            "playStoreUrl",
                            "playStoreUrl", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their whole value, so extra fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFC0 means the low six bits are all cleared, so every field was read and the
        // non-null assertions below cannot fail. Example: JSON holding only title gives -1 and ~4
        // = 0xFFFFFFFB, which differs, so the reflective path runs and the other five fields take
        // 0 or empty.
        return if (mask == 0xFFFFFFc0.toInt()) {
            ForceUpdate(
                    androidMinVersion = androidMinVersion,
                    androidTvMinVersion = androidTvMinVersion,
                    title = title!!,
                    detail = detail!!,
                    button = button!!,
                    playStoreUrl = playStoreUrl!!
            )
        } else {
            // The parameters are the six properties, then the Int mask and the marker type that
            // Kotlin's default-arguments constructor takes; null strings passed in are replaced by
            // defaults because their mask bits stay set.
            val localConstructor: Constructor<ForceUpdate>? = constructorRef ?:
                ForceUpdate::class.java.getDeclaredConstructor(
                    Integer.TYPE,
                    Integer.TYPE,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Util2.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor!!.newInstance(androidMinVersion, androidTvMinVersion, title, detail,
                    button, playStoreUrl, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ForceUpdate?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("androidMinVersion")
            intAdapter.toJson(writer, value.androidMinVersion)
            // Writes the JSON spelling from options rather than the property name, so the output
            // reads back through fromJson.
            name("androidtvMinVersion")
            intAdapter.toJson(writer, value.androidTvMinVersion)
            name("title")
            stringAdapter.toJson(writer, value.title)
            name("detail")
            stringAdapter.toJson(writer, value.detail)
            name("button")
            stringAdapter.toJson(writer, value.button)
            name("playStoreUrl")
            stringAdapter.toJson(writer, value.playStoreUrl)
            endObject()
        }
    }

    /**
     * Capacity 33 is the exact length of the returned text.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ForceUpdate").append(')')
    }
}
