// Stand-in for CalendarView's MonthView (com.haibin.calendarview), not served by any registry here:
// a six-week grid of a month, each cell drawn through the hooks the app's SimpleMonthView implements.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.List;

public abstract class MonthView extends BaseView {

    static final int ROWS = 6;

    /** The calendar this view shows a month of. */
    CalendarView mCalendarView;
    /** The 42 days on show, from the Sunday on or before the 1st. */
    List<Calendar> mItems;

    private final int touchSlop;
    private float downX;
    private float downY;

    public MonthView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Draws the selected day's background at (x, y); returns whether its mark is drawn as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the mark of a marked day at (x, y). */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** Draws the day's number at (x, y). */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Called before each cell is drawn, with the cell's top-left corner. */
    protected void onLoopStart(int x, int y) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems == null) {
            return;
        }
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        onPreviewHook();
        Calendar selected = mCalendarView.getSelectedCalendar();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            onLoopStart(x, y);
            boolean hasScheme = applyScheme(calendar);
            boolean isSelected = calendar.equals(selected);
            boolean drawScheme = true;
            if (isSelected) {
                drawScheme = onDrawSelected(canvas, calendar, x, y, hasScheme);
            }
            if (hasScheme && drawScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /** Gives the day its mark from the calendar's scheme dates, and tells whether it has one. */
    private boolean applyScheme(Calendar calendar) {
        Calendar mark = mCalendarView.getScheme(calendar);
        calendar.setScheme(mark == null ? null : mark.getScheme());
        calendar.setSchemeColor(mark == null ? 0 : mark.getSchemeColor());
        mSchemePaint.setColor(mark != null && mark.getSchemeColor() != 0 ? mark.getSchemeColor() : SCHEME_COLOR);
        return mark != null;
    }

    /** A tap on a cell selects its day. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    performClick();
                    Calendar calendar = dayAt(event.getX(), event.getY());
                    if (calendar != null) {
                        mCalendarView.onDayClick(calendar);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private Calendar dayAt(float x, float y) {
        if (mItems == null || mItemWidth == 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / mItemWidth);
        int row = (int) (y / mItemHeight);
        if (x < getPaddingLeft() || column > 6 || row < 0 || row >= ROWS) {
            return null;
        }
        return mItems.get(row * 7 + column);
    }
}
