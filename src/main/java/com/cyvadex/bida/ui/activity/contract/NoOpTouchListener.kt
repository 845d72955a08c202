/*
 * A touch listener that never consumes events; createLikePopup uses it as its popup's touch
 * interceptor.
 */
package com.cyvadex.bida.ui.activity.contract

import android.view.MotionEvent
import android.view.View

object NoOpTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }
}
