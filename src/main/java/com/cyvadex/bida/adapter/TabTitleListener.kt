/*
 * Reacts to tab selection changes from the navigator. Selecting a tab checks its animated icon and
 * reports an analytics event for that tab's index, and deselecting unchecks the icon. Scroll
 * progress callbacks are ignored.
 */
package com.cyvadex.bida.adapter

import android.content.Context
import com.cyvadex.bida.util.TrackEvent
import com.cyvadex.bida.view.AnimationRadioView
import com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import com.umeng.analytics.MobclickAgent

class TabTitleListener(private val radioView: AnimationRadioView, private val context: Context) :
    CommonPagerTitleView.OnPagerTitleChangeListener {
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        radioView.setChecked(false)
    }

    /**
     * Indices follow the title order in MainTabAdapter: 0 clock-in, 1 contract group, 2 messages
     * and 3 mine. Any other index only checks the icon.
     */
    override fun onSelected(index: Int, totalCount: Int) {
        radioView.setChecked(true)
        when (index) {
            //进入首页
            0 -> {
                MobclickAgent.onEvent(context, TrackEvent.click_clockin_menu.eventName)
            }
            //进入契约组
            1 -> MobclickAgent.onEvent(context, TrackEvent.click_group_menu.eventName)
            //进入消息
            2 -> MobclickAgent.onEvent(context, TrackEvent.click_message_menu.eventName)
            //进入我的
            3 -> MobclickAgent.onEvent(context, TrackEvent.click_mine_menu.eventName)
        }
    }
}
