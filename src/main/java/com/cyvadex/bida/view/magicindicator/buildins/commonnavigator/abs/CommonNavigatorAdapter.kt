package com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.abs

import android.content.Context

/**
 * Supplies a CommonNavigator with one title view per page and an optional indicator.
 */
abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int

    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView?

    abstract fun getIndicator(context: Context): IPagerIndicator?
}
