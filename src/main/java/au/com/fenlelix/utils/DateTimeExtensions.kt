/*
 * Formats Joda DateTime and TimeZone values as English-locale display strings. Every formatter is
 * built once and shared. Most functions first convert the instant to the device's default zone, so
 * the output follows the phone's clock.
 */
package au.com.fenlelix.utils

import dates.DateChecks
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

private val DAY_FORMAT = DateTimeFormat.forPattern("d").withLocale(Locale.ENGLISH)
private val MONTH_FORMAT = DateTimeFormat.forPattern("MMM").withLocale(Locale.ENGLISH)
private val DAY_MONTH_FORMAT = DateTimeFormat.forPattern("d MMM").withLocale(Locale.ENGLISH)
/**
 * Two-digit day, short month and two-digit year.
 */
private val DAY_MONTH_YEAR_FORMAT = DateTimeFormat.forPattern("dd MMM YY").withLocale(Locale.ENGLISH)
private val RANGE_SELECTOR_DATE_FORMAT =
    DateTimeFormat.forPattern("EEE d MMM").withLocale(Locale.ENGLISH)
private val DAY_DATE_FORMAT =
    DateTimeFormat.forPattern("EEE d MMM").withLocale(Locale.ENGLISH)
private val TIME_DATE_FORMAT =
    DateTimeFormat.forPattern("h:mma").withLocale(Locale.ENGLISH)
private val MATCH_STATS_DAY_DATE_FORMAT =
    DateTimeFormat.forPattern("EEE MMM d").withLocale(Locale.ENGLISH)


fun DateTime.isToday() = DateChecks.isToday(this)

/**
 * Unlike the functions below, this formats in the DateTime's own zone without converting to the
 * default zone.
 */
fun DateTime.formatDateForRangeSelector(): String = toString(RANGE_SELECTOR_DATE_FORMAT)

fun TimeZone.formatIdName(): Pair<String, String> {
    // The offset is taken at the current instant, so it includes daylight saving if it is active
    // now.
    val offsetMilliseconds = this.getOffset(System.currentTimeMillis())
    val offsetHours = TimeUnit.MILLISECONDS.toHours(offsetMilliseconds.toLong())
    // The minute remainder after whole hours. Example: 5h30 gives 5 hours and 330-300 = 30
    // minutes, so "+05:30". For -3h30, hours truncate to -3 and minutes to -30, whose absolute
    // value gives "-03:30".
    val offsetMinutes = (TimeUnit.MILLISECONDS.toMinutes(offsetMilliseconds.toLong()) - TimeUnit.HOURS.toMinutes(
        offsetHours
    ))
    val formatMinutes = String.format("%+03d:%02d", offsetHours, Math.abs(offsetMinutes))
    // Produces text like "GMT+05:30 (zone id)".
    val zoneId = String.format("GMT%s (%s)", formatMinutes, this.id)
    val name =
        this.getDisplayName(this.inDaylightTime(Date()), TimeZone.LONG)
    return Pair(zoneId, name)
}

/**
 * Rebuilding with the default zone keeps the same instant but shows its local day.
 */
fun DateTime.formatDay(): String = DateTime(this, DateTimeZone.getDefault()).toString(DAY_FORMAT)

fun DateTime.formatTime(): String = DateTime(this, DateTimeZone.getDefault()).toString(TIME_DATE_FORMAT)

fun DateTime.formatWeekdayDayMonth(): String = DateTime(this, DateTimeZone.getDefault()).toString(DAY_DATE_FORMAT)

fun DateTime.formatDayMonth(): String = DateTime(this, DateTimeZone.getDefault()).toString(DAY_MONTH_FORMAT)
fun DateTime.formatDayMonthYear(): String = DateTime(this, DateTimeZone.getDefault()).toString(DAY_MONTH_YEAR_FORMAT)

fun DateTime.formatMatchStatsDate(): String = DateTime(this, DateTimeZone.getDefault()).toString(MATCH_STATS_DAY_DATE_FORMAT)

fun DateTime.formatMonth(): String = DateTime(this, DateTimeZone.getDefault()).toString(MONTH_FORMAT)
