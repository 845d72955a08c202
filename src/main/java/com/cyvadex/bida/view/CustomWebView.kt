/*
 * A WebView that turns on hardware layering once inflated and reports each vertical scroll offset
 * to one optional listener.
 */
package com.cyvadex.bida.view

import android.content.Context
import android.view.View
import android.webkit.WebView

class CustomWebView(context: Context) : WebView(context){
    private var scrollListener: OnScrollListener?=null
    override fun onFinishInflate() {
        super.onFinishInflate()
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }


    protected override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Only the new top offset t is passed on; setting a listener replaces any earlier one.
        scrollListener?.onScrolled(t)
    }

    fun setOnScrollListener(listener: OnScrollListener) {
        scrollListener = listener
    }

    interface OnScrollListener {
        fun onScrolled(y: Int)
    }

}
