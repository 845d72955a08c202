package com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.abs

/**
 * A tab title of a CommonNavigator. The navigator reports page changes to each title: selection,
 * and while the pager scrolls, how far this title's page is entering or leaving (0 to 1).
 */
interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)

    fun onDeselected(index: Int, totalCount: Int)

    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)

    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
}
