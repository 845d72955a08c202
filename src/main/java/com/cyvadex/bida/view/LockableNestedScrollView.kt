package com.cyvadex.bida.view

import android.content.Context
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * 可以锁定滚动的NestedScrollView
 */
class LockableNestedScrollView(context: Context) : NestedScrollView(context){

    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private var scrollingEnabled: Boolean = true
    //为nestedScrollView能够设置不可滑动属性
    override  fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When locked, touches are neither intercepted nor handled, so they pass to child views
        // and parents.
        return scrollingEnabled && super.onInterceptTouchEvent(ev)
    }
    override  fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollingEnabled && super.onTouchEvent(ev)
    }

    /**
     * Takes effect from the next touch event. A scroll already in progress is not stopped.
     */
    fun setScrollingEnabled(enabled: Boolean) {
        scrollingEnabled = enabled
    }

}
