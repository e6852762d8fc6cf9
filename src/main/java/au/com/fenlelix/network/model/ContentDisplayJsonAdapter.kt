/*
 * Reads and writes ContentDisplay as a JSON object with Moshi, mapping the key "values" to
 * displayTimes. fromJson matches each key against a fixed option list, decodes it with one of
 * three nested adapters and clears a bit in a mask for each field it saw. When every field was
 * present it calls the plain constructor; otherwise it calls the Kotlin defaults constructor
 * through reflection and caches that constructor for later calls. toJson writes all nine keys in
 * the same order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentDisplayJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentDisplay>() {

    /**
     * Option indices 0 to 8 are what selectName returns, and both the when branches and the mask
     * bits rely on them, so reordering these names means reordering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "badge",
        "title",
        "heroTitle",
        "header",
        "footer",
        "heroHeader",
        "description",
        "values"
    )

    private val nullableContentDisplayTypeAdapter: JsonAdapter<ContentDisplayType?> = moshi.adapter(
        ContentDisplayType::class.java,
        emptySet(),
        "type"
    )

    /**
     * This one adapter decodes all seven string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "badge"
    )

    private val nullableContentDisplayTimesAdapter: JsonAdapter<ContentDisplayTimes?> = moshi.adapter(
        ContentDisplayTimes::class.java,
        emptySet(),
        "displayTimes"
    )

    /**
     * The constructor is looked up on first need and then reused; if two threads both find it
     * null, each performs the lookup and one result is kept, which only costs extra work.
     */
    @Volatile
    private var constructorRef: Constructor<ContentDisplay>? = null

    override fun fromJson(reader: JsonReader): ContentDisplay? {
        return reader.run {
            beginObject()
            var type: ContentDisplayType? = null
            var badge: String? = null
            var title: String? = null
            var heroTitle: String? = null
            var header: String? = null
            var footer: String? = null
            var heroHeader: String? = null
            var description: String? = null
            var displayTimes: ContentDisplayTimes? = null
            // All 32 bits start set; each key read clears its bit, from bit 0 for type through bit
            // 8 for displayTimes, and a bit still set later tells the defaults constructor to use
            // that parameter's default.
            var mask0 = -1

            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        // Keys not in options are skipped along with their values, so unknown
                        // fields do not break parsing.
                        skipName()
                        skipValue()
                    }
                    0 -> {
                        type = nullableContentDisplayTypeAdapter.fromJson(reader)
                        mask0 = mask0 and 1.inv()
                    }
                    1 -> {
                        badge = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 2.inv()
                    }
                    2 -> {
                        title = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 4.inv()
                    }
                    3 -> {
                        heroTitle = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 8.inv()
                    }
                    4 -> {
                        header = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 16.inv()
                    }
                    5 -> {
                        footer = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 32.inv()
                    }
                    6 -> {
                        heroHeader = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 64.inv()
                    }
                    7 -> {
                        description = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 128.inv()
                    }
                    8 -> {
                        displayTimes = nullableContentDisplayTimesAdapter.fromJson(reader)
                        mask0 = mask0 and 256.inv()
                    }
                }
            }
            endObject()
            // -512 is -1 with the low nine bits cleared, meaning all nine keys appeared, so no
            // defaults are needed.
            if (mask0 == -512) {
                return@run ContentDisplay(
                    type = type,
                    badge = badge,
                    title = title,
                    heroTitle = heroTitle,
                    header = header,
                    footer = footer,
                    heroHeader = heroHeader,
                    description = description,
                    displayTimes = displayTimes
                )
            } else {
                // For example, JSON holding only "title" leaves mask0 at -5, with only bit 2
                // cleared, so the defaults constructor takes title from the JSON and gives the
                // other eight parameters their declared defaults, all null here.
                val localConstructor: Constructor<ContentDisplay> = this@ContentDisplayJsonAdapter.constructorRef ?:
                ContentDisplay::class.java.getDeclaredConstructor(
                    ContentDisplayType::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    ContentDisplayTimes::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this@ContentDisplayJsonAdapter.constructorRef = it }
                // The trailing null fills the marker parameter that sets the synthetic constructor
                // apart from the primary one.
                return@run localConstructor.newInstance(
                    type,
                    badge,
                    title,
                    heroTitle,
                    header,
                    footer,
                    heroHeader,
                    description,
                    displayTimes,
                    mask0,
                    null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ContentDisplay?) {
        if (value_ == null) {
            // Null input is refused here; wrapping the adapter with nullSafe deals with null
            // before this method is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            // Keys are written for all nine fields, null ones included; whether a null value
            // actually shows up is up to the writer's serializeNulls setting.
            name("type")
            nullableContentDisplayTypeAdapter.toJson(this, value_.type)
            name("badge")
            nullableStringAdapter.toJson(this, value_.badge)
            name("title")
            nullableStringAdapter.toJson(this, value_.title)
            name("heroTitle")
            nullableStringAdapter.toJson(this, value_.heroTitle)
            name("header")
            nullableStringAdapter.toJson(this, value_.header)
            name("footer")
            nullableStringAdapter.toJson(this, value_.footer)
            name("heroHeader")
            nullableStringAdapter.toJson(this, value_.heroHeader)
            name("description")
            nullableStringAdapter.toJson(this, value_.description)
            name("values")
            nullableContentDisplayTimesAdapter.toJson(this, value_.displayTimes)
            endObject()
        }
    }

    override fun toString(): String {
        return buildString (36) {
            append("GeneratedJsonAdapter(").append("ContentDisplay").append(')')
        }
    }
}
