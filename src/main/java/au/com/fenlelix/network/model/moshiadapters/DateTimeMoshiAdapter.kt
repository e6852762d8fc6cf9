/*
 * Reads an ISO 8601 date string into a Joda DateTime, parsing through Iso8601Utils, and writes a
 * DateTime back out as epoch milliseconds.
 */
package au.com.fenlelix.network.model.moshiadapters

import au.com.fenlelix.network.model.Iso8601Utils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import org.joda.time.DateTime

class DateTimeMoshiAdapter : JsonAdapter<DateTime?>() {
    override fun fromJson(reader: JsonReader): DateTime = DateTime(Iso8601Utils.parse(reader.nextString()))

    override fun toJson(writer: JsonWriter, value: DateTime?) {
        // The output is a JSON number of milliseconds, not the ISO text that fromJson reads.
        writer.value(value?.millis)
    }
}
