/*
 * Shared, global throttle state read and written by setNoDoubleClickListener.
 */
package com.cyvadex.bida.view

object ClickGuard {
    var lastViewHash = 0
    var lastClickTime = 0L
    val intervalMillis =
        1200L // 设置间隔时间为1200毫秒，如果你想要1.3秒这样的值，只需将其修改为 1300
}
