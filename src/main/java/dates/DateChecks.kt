package dates

import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.ReadableInstant

/**
 * Calendar checks on instants, made in the device's default zone.
 */
object DateChecks {

    @JvmStatic
    fun isToday(instant: ReadableInstant): Boolean =
        LocalDate(instant, DateTimeZone.getDefault()) == LocalDate.now(DateTimeZone.getDefault())
}
