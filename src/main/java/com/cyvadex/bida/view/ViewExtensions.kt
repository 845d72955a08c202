/*
 * A click-listener extension that drops repeated clicks on the same view within ClickGuard's
 * interval, using a single global record of the last view clicked.
 */
package com.cyvadex.bida.view

import android.view.View

/**
 * 防止重复点击的扩展函数
 */
fun View.setNoDoubleClickListener(clickAction: () -> Unit) {
    setOnClickListener {
        // A click on a different view always runs and resets the clock; for the same view, clicks
        // at 0 ms and 1000 ms run only the first, while one at 1300 ms runs because 1300 > 1200.
        if (this.hashCode() != ClickGuard.lastViewHash) {
            // 点击的View不同，立即执行点击事件
            ClickGuard.lastViewHash = this.hashCode()
            ClickGuard.lastClickTime = System.currentTimeMillis()
            clickAction()
        } else {
            // 点击的View相同，检查时间间隔
            if (System.currentTimeMillis() - ClickGuard.lastClickTime > ClickGuard.intervalMillis) {
                // 间隔时间大于阈值，执行点击事件
                ClickGuard.lastClickTime = System.currentTimeMillis()
                clickAction()
            }
        }
    }
}
