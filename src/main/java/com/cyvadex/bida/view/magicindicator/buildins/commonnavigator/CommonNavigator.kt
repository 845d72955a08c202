package com.cyvadex.bida.view.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * A row of titles from a CommonNavigatorAdapter. In adjust mode the titles share the width equally;
 * otherwise they keep their own width and the row scrolls sideways. Page changes reach it through
 * the MagicIndicator it is set on.
 */
class CommonNavigator(context: Context) : FrameLayout(context) {
    /**
     * Read only in init; a change takes effect at the next rebuild, i.e. when attached or when the
     * adapter is set.
     */
    var isAdjustMode = false
    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            // Before attachment the adapter is only stored; onAttachToMagicIndicator builds the
            // views.
            if (attached) init()
        }

    private val titleViews = ArrayList<IPagerTitleView>()
    private var attached = false
    private var selectedIndex = 0
    private var scrollState = ViewPager.SCROLL_STATE_IDLE
    private var lastOffsetSum = 0f

    fun onAttachToMagicIndicator() {
        attached = true
        init()
    }

    private fun init() {
        // Each call rebuilds everything from scratch.
        removeAllViews()
        titleViews.clear()
        val adapter = adapter ?: return
        val titleContainer = LinearLayout(context)
        titleContainer.orientation = LinearLayout.HORIZONTAL
        if (isAdjustMode) {
            addView(titleContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        } else {
            val scrollView = HorizontalScrollView(context)
            scrollView.isHorizontalScrollBarEnabled = false
            scrollView.addView(titleContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        // The indicator, when it is a view, is drawn first so the titles sit above it.
        val indicator = adapter.getIndicator(context)
        if (indicator is View) {
            addView(indicator, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        for (i in 0 until adapter.getCount()) {
            // A null title is skipped, so titleViews can hold fewer entries than getCount.
            val titleView = adapter.getTitleView(context, i) ?: continue
            titleViews.add(titleView)
            // A title that is not a View still gets the callbacks but is not shown.
            if (titleView is View) {
                val params = if (isAdjustMode) {
                    // Width 0 with weight 1 gives every title an equal share.
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                } else {
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
                titleContainer.addView(titleView, params)
            }
        }
        // The selection survives a rebuild when it is still in range; otherwise it returns to the
        // first title.
        if (selectedIndex >= titleViews.size) selectedIndex = 0
        dispatchSelection()
    }

    /**
     * Selects the title at position and deselects all others.
     */
    fun onPageSelected(position: Int) {
        // Not range-checked: a position outside the titles deselects all of them.
        selectedIndex = position
        dispatchSelection()
    }

    private fun dispatchSelection() {
        val count = titleViews.size
        for (i in 0 until count) {
            if (i == selectedIndex) titleViews[i].onSelected(i, count) else titleViews[i].onDeselected(i, count)
        }
    }

    /**
     * While the pager moves between position and position + 1, one title leaves and the other
     * enters by the same fraction; leftToRight tells the direction of the drag.
     */
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val offsetSum = position + positionOffset
        // Compared with the previous call: 1.3 after 1.2 counts as left to right.
        val leftToRight = offsetSum >= lastOffsetSum
        lastOffsetSum = offsetSum
        val count = titleViews.size
        // Nothing to animate while idle, on a settled page, or from the last title, which has no
        // next one.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE || positionOffset == 0f || position + 1 >= count) return
        if (leftToRight) {
            titleViews[position].onLeave(position, count, positionOffset, true)
            titleViews[position + 1].onEnter(position + 1, count, positionOffset, true)
        } else {
            // Going back, the fraction is 1 - offset: at offset 0.3, position + 1 has left by 0.7.
            titleViews[position + 1].onLeave(position + 1, count, 1 - positionOffset, false)
            titleViews[position].onEnter(position, count, 1 - positionOffset, false)
        }
    }

    fun onPageScrollStateChanged(state: Int) {
        scrollState = state
    }
}
