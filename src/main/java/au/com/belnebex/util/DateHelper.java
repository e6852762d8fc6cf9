package au.com.belnebex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateHelper {

    /**
     * The form of the day strings the match lists are grouped and compared by.
     */
    public static final String DISPLAY_DATE_FORMAT = "dd/MM/yyyy";

    /**
     * The API's date-times, in UTC, with or without seconds' fractions and zone.
     */
    private static final String[] ISO_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"
    };
    private static final String ISO_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format;
    }

    /**
     * Compares two day strings in DISPLAY_DATE_FORMAT: -1 when the first is earlier, 0 on the same
     * day, 1 when it is later.
     */
    public static int compareDates(String first, String second) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US);
        return Integer.signum(format.parse(first).compareTo(format.parse(second)));
    }

    public static String todayString() {
        return format(DISPLAY_DATE_FORMAT, TimeZone.getDefault()).format(new Date());
    }

    /**
     * Whole days from a day string in DISPLAY_DATE_FORMAT to today; 0 for a string that does not
     * parse.
     */
    public static long daysSince(String displayDate) {
        try {
            Date then = format(DISPLAY_DATE_FORMAT, TimeZone.getDefault()).parse(displayDate);
            Date today = format(DISPLAY_DATE_FORMAT, TimeZone.getDefault()).parse(todayString());
            return Math.round((today.getTime() - then.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static String formatYear(Date date) {
        return format("yyyy", TimeZone.getDefault()).format(date);
    }

    public static String getYear(Date date) {
        return formatYear(date);
    }

    public static String formatMonthYear(Calendar calendar) {
        return format("MMMM yyyy", TimeZone.getDefault()).format(calendar.getTime());
    }

    /**
     * A UTC date-time of the API; null when absent or not in an ISO form.
     */
    public static Date getDateinUTC(String isoDateTime) {
        if (isoDateTime == null) {
            return null;
        }
        for (String pattern : ISO_FORMATS) {
            try {
                return format(pattern, TimeZone.getTimeZone("UTC")).parse(isoDateTime);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    public static Date parseIsoDateTime(String isoDateTime) {
        return getDateinUTC(isoDateTime);
    }

    /**
     * The local day of an API date-time in DISPLAY_DATE_FORMAT; "" when it does not parse.
     */
    public static String isoToDisplayDate(String isoDateTime) {
        Date date = getDateinUTC(isoDateTime);
        return date == null ? "" : format(DISPLAY_DATE_FORMAT, TimeZone.getDefault()).format(date);
    }

    /**
     * The start of a local day as the API's UTC date-time.
     */
    public static String toIsoDate(Date date) {
        return format(ISO_DATE_TIME, TimeZone.getTimeZone("UTC")).format(startOfDay(date).getTime());
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static String getCurrentDateWithOutTimeParameters() {
        return toIsoDate(new Date());
    }

    public static Calendar parseCalendar(String displayDate) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format(DISPLAY_DATE_FORMAT, TimeZone.getDefault()).parse(displayDate));
        return calendar;
    }

    private static String shiftDisplayDate(String displayDate, int days) {
        try {
            Calendar calendar = parseCalendar(displayDate);
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return toIsoDate(calendar.getTime());
        } catch (ParseException | NullPointerException e) {
            return toIsoDate(new Date());
        }
    }

    /**
     * The day after the last day loaded (in DISPLAY_DATE_FORMAT), from which the next page of
     * matches starts; today when none was loaded.
     */
    public static String getDateForMatches(String lastDisplayDate) {
        return shiftDisplayDate(lastDisplayDate, 1);
    }

    /**
     * The day before the earliest day loaded, from which earlier matches are paged back.
     */
    public static String getDateForBackMatches(String firstDisplayDate) {
        return shiftDisplayDate(firstDisplayDate, -1);
    }

    public static String getTimezoneOffsetSeconds() {
        return String.valueOf(TimeUnit.MILLISECONDS.toSeconds(TimeZone.getDefault().getOffset(System.currentTimeMillis())));
    }

    /**
     * "Today", "Yesterday" or "Tomorrow" for those days, else the day as "EEE d MMM"; the string
     * itself when it is not in DISPLAY_DATE_FORMAT.
     */
    public static String formatRelativeDate(String displayDate) {
        try {
            Calendar day = parseCalendar(displayDate);
            Calendar today = parseCalendar(todayString());
            long days = Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
            if (days == 0) {
                return "Today";
            } else if (days == -1) {
                return "Yesterday";
            } else if (days == 1) {
                return "Tomorrow";
            }
            return format("EEE d MMM", TimeZone.getDefault()).format(day.getTime());
        } catch (ParseException | NullPointerException e) {
            return displayDate;
        }
    }

    /**
     * A "d MMM" day moved on by days, as a test match's day n is shown.
     */
    public static String shiftDayMonth(String dayMonth, int days) {
        try {
            SimpleDateFormat format = format("d MMM", TimeZone.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(dayMonth));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (ParseException | NullPointerException e) {
            return dayMonth;
        }
    }
}
