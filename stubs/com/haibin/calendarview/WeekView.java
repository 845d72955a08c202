// Stand-in for CalendarView's WeekView (com.haibin.calendarview), not served by any registry here:
// the drawing hooks of a one-row week view, which the app's SimpleWeekView implements.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * This CalendarView shows whole months only (the library switches to weeks only inside a
 * CalendarLayout, which the app does not use), so no week is drawn through these hooks.
 */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /** Draws the selected day's background at x; returns whether its mark is drawn as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    /** Draws the mark of a marked day at x. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    /** Draws the day's number at x. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
