package com.cyvadex.bida.bean.data

import com.chad.library.adapter.base.entity.MultiItemEntity

class VhListData : MultiItemEntity {

    var _itemType = 0
    /**
     * Backed by the mutable _itemType, so an adapter picks the layout from whatever value was set
     * last.
     */
    override fun getItemType(): Int {
        return _itemType
    }
    var resid: Int? = 0
    var multiItemEntitys: MutableList<MultiItemEntity> = arrayListOf()

}
