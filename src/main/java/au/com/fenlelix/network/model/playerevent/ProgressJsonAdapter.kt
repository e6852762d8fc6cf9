/*
 * Converts Progress to and from a JSON object with eight keys, using Moshi adapters fetched once
 * from the supplied Moshi for the strings, the event number and the two nested position types.
 * fromJson records in a bit mask which keys arrived. When all eight were read, it calls the
 * Progress constructor directly; otherwise it uses a reflected defaults constructor and caches it
 * for later calls. toJson writes every property back under the same key names.
 */
package au.com.fenlelix.network.model.playerevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as Util2

class ProgressJsonAdapter(moshi: Moshi) : JsonAdapter<Progress>() {
    @Volatile
    private var constructorRef: Constructor<Progress>? = null

    /**
     * selectName returns the position in this list, and each position matches a when branch and a
     * mask bit, e.g. "eventNumber" is index 5 and bit 0x20.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("assetId", "categoryId",
        "title", "assetType", "playbackType", "eventNumber", "vod", "live")

    /**
     * One String adapter serves all five string keys, so each branch in fromJson checks the result
     * for null itself.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "assetId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "eventNumber")

    private val nullableVODPositionAdapter: JsonAdapter<VODPosition?> =
        moshi.adapter(VODPosition::class.java, emptySet(), "vod")

    private val nullableLivePositionAdapter: JsonAdapter<LivePosition?> =
        moshi.adapter(LivePosition::class.java, emptySet(), "live")

    /**
     * The capacity 30 is the exact length of the text built: 21 for the prefix, 8 for the class
     * name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Progress").append(')')
    }

    override fun fromJson(reader: JsonReader): Progress {
        reader.beginObject()
        // Each cleared bit marks a property read from JSON; set bits use the constructor's default
        var mask0 = -1
        var assetId: String? = null
        var categoryId: String? = null
        var title: String? = null
        var assetType: String? = null
        var playbackType: String? = null
        // Starts at 0 rather than null so that the reflective call can pass a primitive int when
        // the key is absent; bit 0x20 then stays set.
        var eventNumber: Int? = 0
        var vod: VODPosition? = null
        var live: LivePosition? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    assetId = stringAdapter.fromJson(reader)
                    // A JSON null for a non-null string fails at once, so it never falls back to a
                    // default.
                    if (assetId == null) {
                        throw Util2.unexpectedNull("assetId", "assetId", reader)
                    }
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    categoryId = stringAdapter.fromJson(reader)
                    if (categoryId == null) {
                        throw Util2.unexpectedNull("categoryId", "categoryId", reader)
                    }
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util2.unexpectedNull("title", "title", reader)
                    }
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    assetType = stringAdapter.fromJson(reader)
                    if (assetType == null) {
                        throw Util2.unexpectedNull("assetType", "assetType", reader)
                    }
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    playbackType = stringAdapter.fromJson(reader)
                    if (playbackType == null) {
                        throw Util2.unexpectedNull("playbackType", "playbackType", reader)
                    }
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    eventNumber = intAdapter.fromJson(reader)
                    if (eventNumber == null) {
                        throw Util2.unexpectedNull("eventNumber", "eventNumber", reader)
                    }
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    // vod and live accept JSON null, and an explicit null still clears the bit, so
                    // it replaces the constructor default.
                    vod = nullableVODPositionAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    live = nullableLivePositionAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                -1 -> {
                    // Keys not in options are skipped along with their values, so extra fields
                    // never fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: JSON without "live" leaves 0x80 set, so the mask is 0xffffff80 and reading goes
        // on to the reflective path.
        if (mask0 == 0xffffff00.toInt()) {
            return Progress(
                assetId = assetId as String,
                categoryId = categoryId as String,
                title = title as String,
                assetType = assetType as String,
                playbackType = playbackType as String,
                eventNumber = eventNumber!!,
                vod = vod,
                live = live
            )
        }
        // The defaults constructor takes the eight properties, then the mask and a marker
        // argument; it is looked up once and reused through constructorRef.
        val localConstructor: Constructor<Progress> = this.constructorRef
            ?: Progress::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                VODPosition::class.java, LivePosition::class.java, Int::class.javaPrimitiveType,
                Util2.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Absent strings go in as null, and their set bits make the constructor use its defaults
        // in their place.
        return localConstructor.newInstance(
            assetId,
            categoryId,
            title,
            assetType,
            playbackType,
            eventNumber,
            vod,
            live,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Progress?) {
        // Null is rejected here; callers who need null output must use the nullSafe wrapper named
        // in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("assetId")
        stringAdapter.toJson(writer, value.assetId)
        writer.name("categoryId")
        stringAdapter.toJson(writer, value.categoryId)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("assetType")
        stringAdapter.toJson(writer, value.assetType)
        writer.name("playbackType")
        stringAdapter.toJson(writer, value.playbackType)
        writer.name("eventNumber")
        intAdapter.toJson(writer, value.eventNumber)
        writer.name("vod")
        nullableVODPositionAdapter.toJson(writer, value.vod)
        writer.name("live")
        nullableLivePositionAdapter.toJson(writer, value.live)
        writer.endObject()
    }
}
