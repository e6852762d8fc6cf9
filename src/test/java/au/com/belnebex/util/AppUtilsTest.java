package au.com.belnebex.util;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

/** A player's age as the profile's bio shows it. */
public class AppUtilsTest {

    @Test
    public void ageGoesUpOnTheBirthdayInLeapYearsAndOthers() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // four birth years in a row: leap years and others, whatever this year is
        for (int years = 20; years < 24; years++) {
            LocalDate birthday = LocalDate.now().minusYears(years);
            assertEquals(String.valueOf(years), AppUtils.getAge(birthday.format(format)));
            assertEquals(String.valueOf(years - 1), AppUtils.getAge(birthday.plusDays(1).format(format)));
        }
    }
}
