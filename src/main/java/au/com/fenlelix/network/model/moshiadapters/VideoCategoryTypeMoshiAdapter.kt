/*
 * Converts VideoCategoryType to and from a JSON string, using VideoCategoryType.decodeJsonValue to
 * read and toString to write.
 */
package au.com.fenlelix.network.model.moshiadapters

import au.com.fenlelix.network.model.VideoCategoryType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class VideoCategoryTypeMoshiAdapter : JsonAdapter<VideoCategoryType>() {
    override fun fromJson(reader: JsonReader?): VideoCategoryType = VideoCategoryType.decodeJsonValue(reader?.nextString())

    override fun toJson(writer: JsonWriter?, value: VideoCategoryType?) {
        // A null value produces the literal string "null", because Kotlin's nullable toString
        // returns that text.
        writer?.value(value.toString())
    }
}
