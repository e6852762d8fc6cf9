package au.com.belnebex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateHelper {

    /**
     * The form of the day strings the match lists are grouped and compared by.
     */
    public static final String DISPLAY_DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Compares two day strings in DISPLAY_DATE_FORMAT: -1 when the first is earlier, 0 on the same
     * day, 1 when it is later.
     */
    public static int compareDates(String first, String second) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US);
        return Integer.signum(format.parse(first).compareTo(format.parse(second)));
    }
}
