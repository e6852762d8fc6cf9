/*
 * Fills a horizontal RecyclerView strip with one cell per day, from the start date to the end date
 * inclusive, each cell a fixed share of the view's width. Positions map to dates by adding days to
 * a start date set to midnight, and dates map back through a rounded day count. The selected
 * position is the state that the adapter and selectDate share: the adapter highlights it, while
 * selectDate changes it and refreshes the old and new cells. Scroll events go to the listener when
 * one is set.
 */
package au.com.belnebex.horizontalcalendar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.calendar.HorizontalCalendarListener;

/**
 * A strip of days between two dates, a few of them visible at once. Tapping a day, or selecting
 * one immediately, tells the listener; a selection that is not immediate only moves the highlight,
 * so that the strip can follow a list without reloading it.
 */
public class HorizontalCalendar {

    /**
     * A nominal 24-hour day, used only to turn a millisecond gap into a day count.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final HorizontalCalendarView calendarView;
    private final LinearLayoutManager layoutManager;
    private final Calendar startDate;
    private final int dayCount;
    private final int visibleDates;
    private final boolean showTopText;
    private final int textColor;
    private final String dayFormat;
    private HorizontalCalendarListener calendarListener;
    /**
     * -1 means nothing has been selected yet; both getSelectedDate and selectDate test for it.
     */
    private int selectedPosition = -1;

    private HorizontalCalendar(Builder builder) {
        calendarView = builder.rootView.findViewById(builder.viewId);
        startDate = startOfDay(builder.startDate);
        // The count is inclusive: a start of 1 March and an end of 5 March give daysBetween 4, so
        // five cells.
        dayCount = daysBetween(startDate, builder.endDate) + 1;
        visibleDates = builder.visibleDates;
        showTopText = builder.showTopText;
        textColor = builder.textColor;
        dayFormat = builder.dayFormat;
        layoutManager = new LinearLayoutManager(calendarView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        calendarView.setLayoutManager(layoutManager);
        // The adapter is attached after every field it reads has been assigned.
        calendarView.setAdapter(new DayAdapter());
        calendarView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (calendarListener != null) {
                    calendarListener.onScrolled(calendarView, dx, dy);
                }
            }
        });
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /**
     * The selected day, or the first visible one before any selection.
     */
    public Calendar getSelectedDate() {
        // findFirstVisibleItemPosition gives -1 before any layout, which the max turns into 0, the
        // start date.
        int position = selectedPosition >= 0 ? selectedPosition : Math.max(0, layoutManager.findFirstVisibleItemPosition());
        return dateAt(position);
    }

    /**
     * Highlights the day and centres it. Dates outside the range go to its nearest end.
     */
    public void selectDate(Calendar date, boolean immediate) {
        // Clamping: with five days from 1 March, 10 March gives 9 and so the last cell, 5 March,
        // while a date before the start gives a negative count and so cell 0.
        int position = Math.max(0, Math.min(dayCount - 1, daysBetween(startDate, date)));
        int previous = selectedPosition;
        selectedPosition = position;
        RecyclerView.Adapter<?> adapter = calendarView.getAdapter();
        // The old cell is rebound to drop its highlight; nothing needs redrawing on the first
        // selection.
        if (previous >= 0) adapter.notifyItemChanged(previous);
        adapter.notifyItemChanged(position);
        if (immediate) {
            // Centring: a 1000-pixel view showing 5 dates has 200-pixel cells, so offset 400
            // places the cell across 400 to 600.
            layoutManager.scrollToPositionWithOffset(position, (calendarView.getWidth() - cellWidth()) / 2);
            // Only an immediate selection tells the listener; the other path only moves the
            // highlight and scrolls.
            if (calendarListener != null) {
                calendarListener.onDateSelected(dateAt(position), position);
            }
        } else {
            // A smooth scroll brings the cell into view but does not centre it.
            calendarView.smoothScrollToPosition(position);
        }
    }

    private Calendar dateAt(int position) {
        // Works on a clone so that startDate itself never moves.
        Calendar date = (Calendar) startDate.clone();
        date.add(Calendar.DAY_OF_MONTH, position);
        return date;
    }

    private int cellWidth() {
        // Before the view is measured its width is 0, so the screen width is used instead.
        int width = calendarView.getWidth() > 0 ? calendarView.getWidth()
                : calendarView.getResources().getDisplayMetrics().widthPixels;
        // visibleDates must be positive; the integer division drops any remainder pixels.
        return width / visibleDates;
    }

    private static Calendar startOfDay(Calendar date) {
        // Cloned so the caller's calendar is left unchanged.
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    // Rounded, so that a daylight-saving hour doesn't move a day.
    private static int daysBetween(Calendar from, Calendar to) {
        // Only 'to' is set to midnight here, so 'from' must already be at midnight, as startDate
        // is; a 23-hour daylight-saving day gives 0.958, which rounds to 1.
        return (int) Math.round((startOfDay(to).getTimeInMillis() - from.getTimeInMillis()) / (double) DAY_MILLIS);
    }

    private class DayAdapter extends RecyclerView.Adapter<DayHolder> {

        @NonNull
        @Override
        public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // The width is fixed when the cell is created, so a later change in the view's width
            // does not resize existing cells.
            cell.setLayoutParams(new RecyclerView.LayoutParams(cellWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            return new DayHolder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull DayHolder holder, int position) {
            Calendar date = dateAt(position);
            holder.topText.setText(new SimpleDateFormat("MMM", Locale.getDefault()).format(date.getTime()));
            holder.numberText.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
            holder.dayText.setText(new SimpleDateFormat(dayFormat, Locale.getDefault()).format(date.getTime()));
            // The selected cell gets a translucent white (alpha 80 of 255); others are cleared,
            // since holders are reused.
            holder.itemView.setBackgroundColor(position == selectedPosition ? Color.argb(80, 255, 255, 255) : Color.TRANSPARENT);
            // The position is read when the tap happens, not when the cell was bound; a -1
            // position gives the day before the start, which selectDate clamps to cell 0.
            holder.itemView.setOnClickListener(v -> selectDate(dateAt(holder.getBindingAdapterPosition()), true));
        }

        @Override
        public int getItemCount() {
            return dayCount;
        }
    }

    private class DayHolder extends RecyclerView.ViewHolder {
        final TextView topText;
        final TextView numberText;
        final TextView dayText;

        DayHolder(LinearLayout cell) {
            super(cell);
            topText = addText(cell);
            // GONE, so a hidden top line takes up no room in the cell.
            topText.setVisibility(showTopText ? View.VISIBLE : View.GONE);
            numberText = addText(cell);
            dayText = addText(cell);
        }

        private TextView addText(LinearLayout cell) {
            TextView text = new TextView(cell.getContext());
            text.setTextColor(textColor);
            text.setGravity(Gravity.CENTER);
            cell.addView(text);
            return text;
        }
    }

    public static class Builder {
        private final View rootView;
        private final int viewId;
        /**
         * Both ends default to today, so an unconfigured strip shows a single day.
         */
        private Calendar startDate = Calendar.getInstance();
        private Calendar endDate = Calendar.getInstance();
        private int visibleDates = 5;
        private boolean showTopText = true;
        private int textColor = Color.BLACK;
        /**
         * A SimpleDateFormat pattern, used for the bottom line of each cell.
         */
        private String dayFormat = "EEE";

        public Builder(View rootView, int viewId) {
            this.rootView = rootView;
            this.viewId = viewId;
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            // Kept by reference and read only when the calendar is built; the start date is copied
            // then.
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder visibleDates(int visibleDates) {
            this.visibleDates = visibleDates;
            return this;
        }

        public ConfigBuilder configure() {
            return new ConfigBuilder(this);
        }

        /**
         * rootView must contain a view with viewId, or the constructor fails on a null view.
         */
        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }

    /**
     * How each day is drawn; end() returns to the Builder.
     */
    public static class ConfigBuilder {
        /**
         * Setters write straight into this Builder's fields, so build() sees them after end().
         */
        private final Builder builder;

        ConfigBuilder(Builder builder) {
            this.builder = builder;
        }

        public ConfigBuilder showTopText(boolean showTopText) {
            builder.showTopText = showTopText;
            return this;
        }

        public ConfigBuilder textColor(int textColor) {
            builder.textColor = textColor;
            return this;
        }

        public ConfigBuilder dayFormat(String dayFormat) {
            builder.dayFormat = dayFormat;
            return this;
        }

        public Builder end() {
            return builder;
        }
    }
}
