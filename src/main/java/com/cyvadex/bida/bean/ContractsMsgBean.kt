/*
 * Contract message row for a multi-type list. Its itemType reads the mutable _itemType, which
 * defaults to 0, so callers must set it to choose the layout.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 合约消息
 */
class ContractsMsgBean : MultiItemEntity {
    override val itemType: Int get() = _itemType
    var _itemType: Int = 0
    var no_read: Int = 0
    var contract_id: String = ""
    var name: String = ""
    var img: String = ""
    var msg_content: String = ""
    var msg_time: String = ""
}
