package com.cyvadex.bida.view.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.b_2;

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
    protected boolean a(Canvas canvas, b_2 calendar, int x, boolean hasScheme) {

        // A week view has a single row, so the circle is centred vertically at p / 2 with no y
        // offset.
        canvas.drawCircle(x + q / 2, p / 2, radius, i);
        return false;
    }

    @Override
    protected void h() {

        // Same sizing as the month view: two fifths of the shorter cell side, for example 24 for a
        // 100 by 60 cell.
        radius = Math.min(q, p) / 5 * 2;
        // STROKE here draws the scheme marker as a ring, unlike the filled disc in the month view.
        h.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void a(Canvas canvas, b_2 calendar, int x) {

        canvas.drawCircle(x + q / 2, p / 2, radius, h);
    }

    /**
     * 绘制日期文本
     */
    @Override
    protected void a(Canvas canvas, b_2 calendar, int x, boolean hasScheme, boolean isSelected) {

        int cx = x + q / 2;
        // With one row, the text baseline is r alone, with no row offset.
        float baselineY = r;

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.b()), cx, baselineY, k);
        } else {
            // n() 的结果不影响所用画笔
            if (hasScheme) {
                // The paint here depends only on m(): l when true, otherwise j.
                canvas.drawText(String.valueOf(calendar.b()), cx, baselineY, calendar.m() ? l : calendar.n() ? j : j);
            } else {
                canvas.drawText(String.valueOf(calendar.b()), cx, baselineY, calendar.m() ? l : calendar.n() ? b : b);
            }
        }
    }
}
