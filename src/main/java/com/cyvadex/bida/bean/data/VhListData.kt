package com.cyvadex.bida.bean.data

import com.chad.library.adapter.base.entity.MultiItemEntity

/** The lists call this row VhData. */
typealias VhData = VhListData

/**
 * A row of a multi-type list that only shows a text: menuType is its view type, buttonContent its
 * text (describe).
 */
class VhListData(
    var resid: Int? = 0,
    menuType: Int = 0,
    buttonContent: String = "",
    var multiItemEntitys: MutableList<MultiItemEntity>? = arrayListOf()
) : MultiItemEntity {

    private var _itemType = menuType
    var describe: String = buttonContent

    fun set_itemType(itemType: Int) {
        _itemType = itemType
    }
    /**
     * Backed by the mutable _itemType, so an adapter picks the layout from whatever value was set
     * last.
     */
    override val itemType: Int get() {
        return _itemType
    }

}
