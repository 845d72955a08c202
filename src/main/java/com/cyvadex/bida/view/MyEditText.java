/*
 * Keeps the caret pinned after the last character and swallows any touch-down that arrives less
 * than 500 ms after the previous one, timing touches with lastTouchTime.
 */
package com.cyvadex.bida.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 光标始终保持在文字末尾，并忽略间隔过短的连续点击
 */
public class MyEditText extends androidx.appcompat.widget.AppCompatEditText {

    /**
     * Time of the last ACTION_DOWN. It starts at 0, so the first touch always passes the 500 ms
     * check.
     */
    private long lastTouchTime = 0;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Moves both selection ends to the text length, so a tap or drag collapses to a caret
        // after the last character.
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //与上次按下间隔小于500毫秒的按下事件直接消费掉，不再交给父类处理
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long time = System.currentTimeMillis();
            if (time - lastTouchTime < 500) {
                // The timestamp is refreshed even for a swallowed touch, so downs at 0, 300 and
                // 600 ms swallow both later ones, because 600 minus 300 is under 500.
                lastTouchTime = time;
                return true;
            }
            lastTouchTime = time;
        }
        return super.onTouchEvent(event);
    }
}
