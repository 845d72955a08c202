package com.cyvadex.bida.view.magicindicator

import androidx.viewpager.widget.ViewPager

object IndicatorBinder {
    /**
     * Forwards the pager's page changes to the indicator and selects the pager's current page
     * right away.
     */
    fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager) {
        // The listener is never removed, so binding the same pair twice forwards every change
        // twice.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator.onPageScrollStateChanged(state)
            }
        })
        // Syncs the indicator to the current page before any page change arrives.
        magicIndicator.onPageSelected(viewPager.currentItem)
    }
}
