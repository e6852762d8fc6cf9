/*
 * Holds a start and end year bounding competitions, as plain ints.
 */
package au.com.belnebex.api.model.azure;

public class DateRange {
    public int competitionsEndYear;
    public int competitionsStartYear;

    public DateRange() {
    }
}
