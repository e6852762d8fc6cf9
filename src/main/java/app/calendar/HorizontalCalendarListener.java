package app.calendar;

import java.util.Calendar;

import au.com.belnebex.horizontalcalendar.HorizontalCalendarView;

/**
 * Told when a date of a HorizontalCalendar is chosen and when the strip of dates scrolls.
 */
public abstract class HorizontalCalendarListener {

    public abstract void onDateSelected(Calendar date, int position);

    public void onScrolled(HorizontalCalendarView view, int dx, int dy) {
    }
}
