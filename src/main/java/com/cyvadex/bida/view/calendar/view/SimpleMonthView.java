/*
 * Draws each day cell of a month grid, choosing between an emoji image and circles based on the
 * day's scheme string. Numeric schemes "1" to "5" map to emoji bitmaps drawn at the cell's
 * top-left: onDrawSelected draws them for the selected day and onDrawText for other days. Any
 * other scheme gets a circle, and a day with no scheme gets a light grey circle behind its number.
 * Every circle uses radius, which stays zero until onPreviewHook sets it. Each emoji is decoded
 * and scaled afresh, drawn once and recycled at once, so schemeBitmap only holds it briefly.
 */
package com.cyvadex.bida.view.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;
import com.cyvadex.bida.App;
import com.cyvadex.bida.R;
import com.cyvadex.bida.util.DensityUtils;

import java.util.regex.Pattern;

public class SimpleMonthView extends MonthView {

    /**
     * 圆点半径
     */
    private int radius;
    /**
     * Holds the most recently decoded emoji only while it is drawn; it is recycled straight after,
     * so it must not be drawn again.
     */
    private Bitmap schemeBitmap;

    public SimpleMonthView(Context context) {
        super(context);
    }

    /**
     * 获取Scheme对应的图片，未知的Scheme返回null
     */
    private Bitmap getSchemeBitmap(String scheme) {
        // Callers only pass schemes that passed isNumeric, so the value is never null or empty
        // here. Numeric schemes outside the five cases, such as "7" or "01", return null, and
        // nothing is drawn.
        switch (scheme) {
            case "1":
                return scaleBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_emoji_easy), DensityUtils.dpToPx(42), DensityUtils.dpToPx(40));
            case "2":
                return scaleBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_emoji_cheer), DensityUtils.dpToPx(42), DensityUtils.dpToPx(40));
            case "3":
                return scaleBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_emoji_difficulty), DensityUtils.dpToPx(42), DensityUtils.dpToPx(40));
            case "4":
                return scaleBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_emoji_suspect_the_life), DensityUtils.dpToPx(42), DensityUtils.dpToPx(40));
            case "5":
                return scaleBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_emoji_optimistic), DensityUtils.dpToPx(42), DensityUtils.dpToPx(40));
            default:
                return null;
        }
    }

    /**
     * 绘制选中的日期：数字Scheme绘制图片，否则用Scheme颜色绘制圆
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        // Centre of the cell, used only by the circle branch.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // A numeric scheme shows its emoji in place of the selection circle.
        if (isNumeric(calendar.getScheme())) {
            schemeBitmap = getSchemeBitmap(calendar.getScheme());
            if (schemeBitmap != null) {
                Matrix matrix = new Matrix();
                // Places the emoji 2dp in from the cell's left edge, aligned with its top.
                matrix.postTranslate(x + DensityUtils.dpToPx(2), y);
                canvas.drawBitmap(schemeBitmap, matrix, null);
                schemeBitmap.recycle();
            }
        } else {
            // A non-numeric scheme, including a null or empty one, gets a filled circle in the
            // scheme colour.
            mSelectedPaint.setColor(calendar.getSchemeColor());
            canvas.drawCircle(cx, cy, radius, mSelectedPaint);
        }
        return false;
    }

    @Override
    protected void onLoopStart(int x, int y) {
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply. For a 100x80 cell, 80 / 5 = 16 and 16 * 2 =
        // 32. For a 78px side, 78 / 5 = 15, which gives 30 rather than 31.2.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // Scheme circles are filled, not outlined.
        mSchemePaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Numeric schemes get no circle here, because their emoji is drawn by onDrawText or
        // onDrawSelected instead.
        if (!isNumeric(calendar.getScheme())) {
            canvas.drawCircle(cx, cy, radius, mSchemePaint);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;

        // Offsets the shared text baseline by this cell's row position.
        float baselineY = mTextBaseLine + y;
        int cY = y + mItemHeight / 2;

        calendar.isCurrentDay();

        if (!hasScheme) {
            // Sets the colour on the shared current-day text paint. For an unselected current day,
            // it is reset to dark grey before its number is drawn.
            mCurDayTextPaint.setColor(Color.parseColor("#F3F4F7"));
            canvas.drawCircle(cx, cY, radius, mCurDayTextPaint);
        }

        if (isSelected) {
            // A selected day with no scheme shows dark grey text on top of the selection circle.
            if (!hasScheme) {
                mSelectTextPaint.setColor(Color.parseColor("#FF4A4A4A"));
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
            } else {
                if (!isNumeric(calendar.getScheme())) { // 不是数字认为是Scheme的Type
                    mSelectTextPaint.setColor(Color.parseColor("#FFFFFF"));
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
                }
            }
        } else {
            if (hasScheme) {
                if (isNumeric(calendar.getScheme())) {
                    // For an unselected day with a numeric scheme, the emoji replaces the day
                    // number entirely.
                    schemeBitmap = getSchemeBitmap(calendar.getScheme());
                    if (schemeBitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.postTranslate(x + DensityUtils.dpToPx(2), y);
                        canvas.drawBitmap(schemeBitmap, matrix, null);
                        schemeBitmap.recycle();
                    }
                } else {
                    // Chooses the paint in this order: the current day first, then days of the
                    // shown month, then days of other months.
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
                }
            } else {
                if (calendar.isCurrentDay()) {
                    // This check is always true because this branch runs only when isSelected is
                    // false; the colour of mCurDayTextPaint is changed for every later use of that
                    // paint.
                    if (!isSelected) {
                        mCurDayTextPaint.setColor(Color.parseColor("#4A4A4A"));
                    }
                }
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            }
        }
    }

    /**
     * 判断一个字符串是否都为数字
     */
    public boolean isNumeric(String strNum) {
        // Returns false for null or empty input, because the pattern [0-9]* would otherwise match
        // "".
        if (TextUtils.isEmpty(strNum)) {
            return false;
        }
        // The pattern is compiled again on every call, and each draw can call this several times.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(strNum).matches();
    }

    /**
     * 将图片缩放到指定的宽高
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // 获取这个图片的宽和高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The x and y factors are computed independently, so the aspect ratio is not kept. A
        // 120x100 source scaled to 84x80 uses 0.7 and 0.8.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height; // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The filter flag turns on smoothing while scaling. The result is a new bitmap, and the
        // source is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
