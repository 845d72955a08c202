package com.cyvadex.bida.util

import android.os.SystemClock

/**
 * 防止快速重复点击
 */
object ClickUtils {
    private const val MIN_CLICK_INTERVAL = 800L
    /**
     * One timestamp is shared by every caller, so a click on one button also blocks another button
     * for 800 ms.
     */
    private var lastClickTime = 0L

    /**
     * True when this click comes less than MIN_CLICK_INTERVAL ms after the previous one; every
     * call counts as a click, so the caller should drop the click when this is true.
     */
    fun isFastDoubleClick(): Boolean {
        // elapsedRealtime is not moved by changes to the wall clock.
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClickTime < MIN_CLICK_INTERVAL
        lastClickTime = now
        return fast
    }
}
