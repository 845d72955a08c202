// Stand-in for WheelView (com.contrarywind.view, the wheel of Android-PickerView), not served by any
// registry here: a scrolling wheel of text items, used by the pickers and placed in their layouts.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected item sits in the middle between two divider lines; the wheel is dragged or flung
 * and always settles on an item, and a tap on an item above or below brings it to the middle.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;

    private List<String> items = new ArrayList<>();
    private String label;
    private int itemsVisibleCount = 5;
    private float lineSpacingMultiplier = 1.6f;
    private OnItemSelectedListener listener;

    private int selectedIndex;
    /** How far the wheel is turned: item i is in the middle at i * itemHeight(). */
    private int offset;
    private boolean settling;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;

    /**
     * Only the View's own attributes are read here. The library's WheelView also takes its text
     * size, colours and line spacing from its wheelview_ layout attributes.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextSize(textSize);
        outPaint.setColor(0xFFA8A8A8);
        outPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /** Replaces the items, keeping the selected index where it still exists. */
    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        setCurrentItem(Math.min(selectedIndex, Math.max(0, items.size() - 1)));
        requestLayout();
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        settling = false;
        selectedIndex = index;
        offset = index * itemHeight();
        invalidate();
    }

    public int getCurrentItem() {
        return selectedIndex;
    }

    /** Text shown after the selected item, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** How many items show at once. */
    public void setItemsVisibleCount(int itemsVisibleCount) {
        this.itemsVisibleCount = itemsVisibleCount;
        requestLayout();
    }

    /** Item height as a multiple of the text size. */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        offset = selectedIndex * itemHeight();
        requestLayout();
    }

    /** Called when the wheel settles on another item than before. */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int itemHeight() {
        return (int) (centerPaint.getTextSize() * lineSpacingMultiplier);
    }

    private int maxOffset() {
        return Math.max(0, items.size() - 1) * itemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : items) {
            textWidth = Math.max(textWidth, centerPaint.measureText(item));
        }
        if (label != null) {
            textWidth += centerPaint.measureText(label);
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + itemHeight();
        int height = itemHeight() * itemsVisibleCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Items up to one beyond the visible ones, which show in part while the wheel turns.
        float reach = itemsVisibleCount / 2f + 1;
        Paint.FontMetrics metrics = centerPaint.getFontMetrics();
        int nearest = Math.round(offset / (float) itemHeight);
        for (int i = 0; i < items.size(); i++) {
            float distance = (i * itemHeight - offset) / (float) itemHeight;
            if (Math.abs(distance) > reach) {
                continue;
            }
            float y = centerY + distance * itemHeight;
            Paint paint = i == nearest ? centerPaint : outPaint;
            String text = items.get(i);
            if (i == nearest && label != null) {
                text = text + label;
            }
            canvas.drawText(text, centerX, y - (metrics.ascent + metrics.descent) / 2f, paint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = false;
                downY = lastY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offset = clamp(offset - (int) (event.getY() - lastY));
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, offset, 0, (int) -velocity, 0, 0, 0, maxOffset());
                    settling = true;
                    postInvalidateOnAnimation();
                } else if (dragging) {
                    settle();
                } else {
                    // A tap: the tapped item comes to the middle.
                    int tapped = Math.round((offset + event.getY() - getHeight() / 2f) / itemHeight());
                    scrollToIndex(Math.max(0, Math.min(items.size() - 1, tapped)));
                }
                releaseTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                releaseTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (settling) {
            settling = false;
            settle();
        }
    }

    /** Turns to the nearest item, then reports it. */
    private void settle() {
        if (items.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(items.size() - 1, Math.round(offset / (float) itemHeight())));
        if (offset != index * itemHeight()) {
            scrollToIndex(index);
            return;
        }
        invalidate();
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    private void scrollToIndex(int index) {
        scroller.startScroll(0, offset, 0, index * itemHeight() - offset, 250);
        settling = true;
        postInvalidateOnAnimation();
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(maxOffset(), value));
    }

    private void releaseTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }
}
