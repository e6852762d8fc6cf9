package au.com.fenlelix.network.model

import org.joda.time.format.ISODateTimeFormat
import java.util.Date

/**
 * Parses ISO 8601 date and date-time text, with or without fraction and offset.
 */
object Iso8601Utils {
    @JvmStatic
    fun parse(date: String): Date = ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(date).toDate()
}
