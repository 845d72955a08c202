// Stand-in for CalendarView (com.haibin.calendarview), not served by any registry here: a month
// calendar (weekday bar over the MonthView class named by app:month_view) with the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvadex.bida.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app:month_view names the MonthView subclass, built through its (Context) constructor.
 * app:week_view is accepted for the layout's sake: weeks are shown only in a CalendarLayout,
 * which the app does not use.
 */
public class CalendarView extends LinearLayout {

    /**
     * The range is fixed here. The library reads it from the min_year and max_year attributes,
     * with these years as their defaults.
     */
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;

    private final MonthView monthView;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private final Calendar today = new Calendar();
    private OnCalendarSelectListener listener;
    private int showYear;
    private int showMonth;
    private Calendar selected;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthViewClass = array.getString(R.styleable.CalendarView_month_view);
        array.recycle();

        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        today.setCurrentDay(true);
        today.setCurrentMonth(true);
        showYear = today.getYear();
        showMonth = today.getMonth();
        selected = today;

        addWeekBar(context);
        if (monthViewClass != null && !monthViewClass.isEmpty()) {
            try {
                monthView = (MonthView) Class.forName(monthViewClass)
                        .getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("CalendarView: cannot build month_view " + monthViewClass, e);
            }
            monthView.mCalendarView = this;
            monthView.mItems = buildMonth(showYear, showMonth);
            addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            // With no month_view, this stub shows no grid. The library falls back to its
            // DefaultMonthView.
            monthView = null;
        }
    }

    public int getCurYear() {
        return today.getYear();
    }

    /** Today's month, 1 to 12. */
    public int getCurMonth() {
        return today.getMonth();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the month before, selecting its first day (today in the current month). */
    public void scrollToPre() {
        if (showMonth == 1) {
            moveTo(showYear - 1, 12);
        } else {
            moveTo(showYear, showMonth - 1);
        }
    }

    /** Shows the month after, selecting its first day (today in the current month). */
    public void scrollToNext() {
        if (showMonth == 12) {
            moveTo(showYear + 1, 1);
        } else {
            moveTo(showYear, showMonth + 1);
        }
    }

    /** Marks the given days; the map's values are the days with their scheme and scheme colour. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        for (Calendar calendar : schemeDates.values()) {
            schemes.put(calendar.toString(), calendar);
        }
        if (monthView != null) {
            monthView.invalidate();
        }
    }

    Calendar getSelectedCalendar() {
        return selected;
    }

    Calendar getScheme(Calendar day) {
        return schemes.get(day.toString());
    }

    /** A tapped day: a day of a neighbouring month brings that month up. */
    void onDayClick(Calendar day) {
        if (day.getYear() < MIN_YEAR || day.getYear() > MAX_YEAR) {
            if (listener != null) {
                listener.onCalendarOutOfRange(day);
            }
            return;
        }
        if (!day.isCurrentMonth()) {
            showYear = day.getYear();
            showMonth = day.getMonth();
            monthView.mItems = buildMonth(showYear, showMonth);
        }
        select(find(day), true);
    }

    private void moveTo(int year, int month) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            return;
        }
        showYear = year;
        showMonth = month;
        List<Calendar> items = buildMonth(year, month);
        Calendar pick = null;
        for (Calendar day : items) {
            if (day.isCurrentMonth() && day.isCurrentDay()) {
                pick = day;
                break;
            }
            if (pick == null && day.isCurrentMonth()) {
                pick = day;
            }
        }
        if (monthView != null) {
            monthView.mItems = items;
        }
        select(pick, false);
    }

    private void select(Calendar day, boolean isClick) {
        selected = day;
        if (monthView != null) {
            monthView.invalidate();
        }
        if (listener != null) {
            listener.onCalendarSelect(day, isClick);
        }
    }

    private Calendar find(Calendar day) {
        for (Calendar item : monthView.mItems) {
            if (item.equals(day)) {
                return item;
            }
        }
        return day;
    }

    /** The six weeks from the Sunday on or before the 1st of the month. */
    private List<Calendar> buildMonth(int year, int month) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        date.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - date.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> items = new ArrayList<>();
        for (int i = 0; i < MonthView.ROWS * 7; i++) {
            Calendar day = new Calendar();
            day.setYear(date.get(java.util.Calendar.YEAR));
            day.setMonth(date.get(java.util.Calendar.MONTH) + 1);
            day.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getYear() == year && day.getMonth() == month);
            day.setCurrentDay(day.equals(today));
            items.add(day);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return items;
    }

    /** The weekday names, Sunday first, over the grid's columns. */
    private void addWeekBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int day = java.util.Calendar.SUNDAY; day <= java.util.Calendar.SATURDAY; day++) {
            TextView name = new TextView(context);
            name.setText(names[day]);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(0xFF333333);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            bar.addView(name, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public interface OnCalendarSelectListener {

        /** A day outside the calendar's range was tapped. */
        void onCalendarOutOfRange(Calendar calendar);

        /** A day was selected: by a tap (isClick) or by moving to another month. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
