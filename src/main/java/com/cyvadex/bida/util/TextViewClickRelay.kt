/*
 * Relays clicks to the optional listener, always passing the stored TextView; a null listener
 * ignores them.
 */
package com.cyvadex.bida.util

import android.view.View
import android.widget.TextView

/**
 * 可以获取到点击View的能力 扩展的转发类
 */
class TextViewClickRelay(
    private val listener: View.OnClickListener?,
    private val textView: TextView
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener?.onClick(textView)
    }

}
