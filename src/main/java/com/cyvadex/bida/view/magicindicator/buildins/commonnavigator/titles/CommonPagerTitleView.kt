package com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.titles

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * A title whose look is any content view; what changes on selection and scrolling is left to the
 * OnPagerTitleChangeListener.
 */
class CommonPagerTitleView(context: Context) : FrameLayout(context), IPagerTitleView {
    private var changeListener: OnPagerTitleChangeListener? = null

    /**
     * Replaces any earlier content; the content fills the title.
     */
    fun setContentView(contentView: View) {
        removeAllViews()
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnPagerTitleChangeListener(listener: OnPagerTitleChangeListener) {
        changeListener = listener
    }

    override fun onSelected(index: Int, totalCount: Int) {
        changeListener?.onSelected(index, totalCount)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        changeListener?.onDeselected(index, totalCount)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        changeListener?.onLeave(index, totalCount, leavePercent, leftToRight)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        changeListener?.onEnter(index, totalCount, enterPercent, leftToRight)
    }

    interface OnPagerTitleChangeListener {
        fun onSelected(index: Int, totalCount: Int)

        fun onDeselected(index: Int, totalCount: Int)

        fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)

        fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
    }
}
