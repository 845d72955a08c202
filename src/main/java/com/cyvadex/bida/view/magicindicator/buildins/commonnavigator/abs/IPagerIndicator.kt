package com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.abs

/**
 * An indicator drawn under the titles of a CommonNavigator; the navigator lays it out when it is a
 * View.
 */
interface IPagerIndicator
