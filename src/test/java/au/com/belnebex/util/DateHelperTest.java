package au.com.belnebex.util;

import static org.junit.Assert.assertEquals;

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
}
