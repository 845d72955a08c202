// Stand-in for CalendarView's BaseView (com.haibin.calendarview), not served by any registry here:
// the paints and cell sizes that MonthView and WeekView subclasses draw with.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public abstract class BaseView extends View {

    /** Day numbers of the month on show. */
    protected Paint mCurMonthTextPaint = textPaint(0xFF111111);
    /** Day numbers of the days before and after it. */
    protected Paint mOtherMonthTextPaint = textPaint(0xFFE1E1E1);
    static final int SCHEME_COLOR = 0x50CFCFCF;

    /** Marks (schemes); MonthView sets it to a day's own scheme colour, if any, before drawing it. */
    protected Paint mSchemePaint = fillPaint(SCHEME_COLOR);
    /** The selected day's background. */
    protected Paint mSelectedPaint = fillPaint(0x50CFCFCF);
    /** Day numbers of marked days. */
    protected Paint mSchemeTextPaint = textPaint(0xFF333333);
    /** The selected day's number. */
    protected Paint mSelectTextPaint = textPaint(0xFF111111);
    /** Today's number. */
    protected Paint mCurDayTextPaint = textPaint(0xFFFF0000);

    protected int mItemHeight;
    protected int mItemWidth;
    /** The text baseline within a cell, from the cell's top. */
    protected float mTextBaseLine;

    /**
     * Colours and cell height are fixed in this stub. The library's BaseView takes them from the
     * CalendarView's attributes.
     */
    public BaseView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint,
                mSelectTextPaint, mCurDayTextPaint}) {
            paint.setTextSize(textSize);
        }
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
    }

    /** Called on each draw once the cell sizes are known, before any cell is drawn. */
    protected void onPreviewHook() {
    }

    private static Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
