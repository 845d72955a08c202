package com.cyvadex.bida.view.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.Calendar;

/**
 * 简单的周视图
 */

public class SimpleWeekView extends WeekView {

    /**
     * 圆半径
     */
    private int radius;

    public SimpleWeekView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {

        // A week view has a single row, so the circle is centred vertically at mItemHeight / 2
        // with no y offset.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, radius, mSelectedPaint);
        return false;
    }

    @Override
    protected void onPreviewHook() {

        // Same sizing as the month view: two fifths of the shorter cell side, for example 24 for a
        // 100 by 60 cell.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // STROKE here draws the scheme marker as a ring, unlike the filled disc in the month view.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {

        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, radius, mSchemePaint);
    }

    /**
     * 绘制日期文本
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        // With one row, the text baseline is mTextBaseLine alone, with no row offset.
        float baselineY = mTextBaseLine;

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        } else {
            // isCurrentMonth() 的结果不影响所用画笔
            if (hasScheme) {
                // The paint here depends only on isCurrentDay(): mCurDayTextPaint when true, otherwise
                // mSchemeTextPaint.
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mSchemeTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
            }
        }
    }
}
