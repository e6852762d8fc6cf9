/*
 * Converts PlayResults to and from JSON with Moshi. fromJson reads the four known keys into locals
 * and rejects a JSON null for data or forAlpha. It then builds the object through a defaults
 * constructor found by reflection, and assigns videoCDN and videoUrl afterwards only if their keys
 * appeared. The constructor lookup is cached in constructorRef, so reflection runs on the first
 * parse and is reused after that. toJson writes the same four keys in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi Json Adapter for [PlayResults]. Contains null check for the required field data.
 */
class PlayResultsJsonAdapter(moshi: Moshi) : JsonAdapter<PlayResults>() {
    /**
     * Definition for the keys that we should be mapped based on the [JsonReader.Options]. Given that the all the key
     * are unique we make use of the position on the list to validate each json key within the reader.
     */
    private val options = JsonReader.Options.of("data", "forAlpha", "videoCDN", "videoUrl")
    /**
     * Types.newParameterizedType supplies the List<PlayData> type, because generic element types
     * are erased at runtime.
     */
    private val listOfPlayDataAdapter = moshi.adapter<List<PlayData>>(
        Types.newParameterizedType(List::class.java, PlayData::class.java),
        emptySet(),
        "data"
    )
    private val booleanAdapter = moshi.adapter<Boolean>(
        Boolean::class.java,
        emptySet(),
        "forAlpha"
    )
    /**
     * Shared by videoCDN and videoUrl; its nullable type lets a JSON null through as a real value.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "videoCDN"
    )
    @Volatile
    private var constructorRef: Constructor<PlayResults>? = null


    override fun toString(): String {
        return "GeneratedJsonAdapter(PlayResults)"
    }

    override fun fromJson(reader: JsonReader): PlayResults {
        var constructor = constructorRef
        var data: List<PlayData>? = null
        var forAlpha: Boolean = false
        // Default-argument mask for the synthetic constructor; bit 1 is cleared once forAlpha is read
        var mask: Int = -1
        var videoCDN: String? = null
        var videoCDNSet = 0
        var videoUrl: String? = null
        var videoUrlSet = 0


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    data = listOfPlayDataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("data", "data", reader)
                1 -> {
                    forAlpha = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forAlpha", "forAlpha", reader)
                    // Clearing bit 1 (value 2) turns mask from -1 into -3, which tells the
                    // constructor to use the forAlpha just read. While the bit is still set, the
                    // property's declared default applies and the placeholder false is ignored.
                    mask = mask and 2.inv()
                }
                2 -> {
                    videoCDN = nullableStringAdapter.fromJson(reader)
                    videoCDNSet = 1
                }
                3 -> {
                    videoUrl = nullableStringAdapter.fromJson(reader)
                    videoUrlSet = 1
                }
                -1 -> {
                    // Unknown keys are dropped together with their whole value, and continue moves
                    // straight to the next key.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
            }
        }
        reader.endObject()
        if (constructor == null) {
            constructor = PlayResults::class.java.getDeclaredConstructor(
                List::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = constructor
        }

        val instance = constructor!!.newInstance(
            data ?: throw Util.missingProperty("data", "data", reader),
            forAlpha,
            mask,
            null
        )
        // The set flags tell an absent key from an explicit null: an absent key keeps the value
        // the constructor gave, while null overwrites it.
        instance.videoCDN = if (videoCDNSet == 0) instance.videoCDN else videoCDN
        instance.videoUrl = if (videoUrlSet == 0) instance.videoUrl else videoUrl
        return instance
    }

    override fun toJson(writer: JsonWriter, value: PlayResults?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfPlayDataAdapter.toJson(writer, value.data)

        writer.name("forAlpha")
        booleanAdapter.toJson(writer, value.forAlpha)

        writer.name("videoCDN")
        nullableStringAdapter.toJson(writer, value.videoCDN)

        writer.name("videoUrl")
        nullableStringAdapter.toJson(writer, value.videoUrl)

        writer.endObject()
    }
}
