/*
 * Forwards clicks to an optional listener, passing the wrapped TextView instead of the clicked
 * view.
 */
package com.cyvadex.bida.util

import android.view.View
import android.widget.TextView

/**
 * 为了获取到点击View的能力 扩展的转发类
 */
class TextViewClickForwarder(
    private val listener: View.OnClickListener?,
    private val textView: TextView
) : View.OnClickListener {

    override fun onClick(v: View) {
        listener?.onClick(textView)
    }

}
