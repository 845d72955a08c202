package com.cyvadex.bida.view.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * Hosts a navigator (the tab row) and passes the pager's page changes on to it; IndicatorBinder
 * connects it to a ViewPager.
 */
class MagicIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var navigator: CommonNavigator? = null
        set(value) {
            // Setting the same navigator again does nothing, so its views are not rebuilt.
            if (field === value) return
            field = value
            // Only one navigator is hosted at a time; the previous one is removed first.
            removeAllViews()
            if (value != null) {
                addView(value, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                // Called after addView. From here on, setting the navigator's adapter rebuilds its
                // titles at once.
                value.onAttachToMagicIndicator()
            }
        }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        navigator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }

    fun onPageScrollStateChanged(state: Int) {
        navigator?.onPageScrollStateChanged(state)
    }
}
