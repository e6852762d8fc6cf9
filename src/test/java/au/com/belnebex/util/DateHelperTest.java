package au.com.belnebex.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The days the match lists page by: local days shown as dd/MM/yyyy, asked of the API as the UTC
 * start of the local day.
 */
public class DateHelperTest {

    private TimeZone zone;

    @Before
    public void inSydney() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void pagesStartTheDayAfterTheLastDayLoadedOrTheDayBeforeTheFirst() {
        assertEquals("2024-01-01T13:00:00", DateHelper.getDateForMatches("01/01/2024"));
        assertEquals("2023-12-30T13:00:00", DateHelper.getDateForBackMatches("01/01/2024"));
    }

    @Test
    public void apiTimesAreShownAsTheirLocalDayAndUnreadableOnesAsNothing() throws Exception {
        assertEquals("02/01/2024", DateHelper.isoToDisplayDate("2024-01-01T14:30:00Z"));
        assertEquals("", DateHelper.isoToDisplayDate("soon"));
        assertEquals(1, DateHelper.compareDates("02/01/2024", "01/01/2024"));
    }

    @Test
    public void tomorrowIsTomorrowWhenSummerTimeStartsToday() {
        // a zone where it is about noon now and summer time began at 02:00 today: tomorrow starts 23 hours after today
        int offset = (int) (12 * 3600000 - System.currentTimeMillis() % 86400000);
        Calendar day = Calendar.getInstance(new SimpleTimeZone(offset, "Noon"));
        TimeZone.setDefault(new SimpleTimeZone(offset, "SummerFromToday", day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0,
                2 * 3600000, (day.get(Calendar.MONTH) + 6) % 12, 1, 0, 2 * 3600000));
        day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("Tomorrow", DateHelper.formatRelativeDate(new SimpleDateFormat(DateHelper.DISPLAY_DATE_FORMAT).format(day.getTime())));
    }
}
