package com.cyvadex.bida.bean

import c.g.a.c.a.e.a

/**
 * 合约消息
 */
class ContractsMsgBean : a {
    /**
     * Returns _itemType, which stays 0 unless a caller assigns another value.
     */
    override fun getItemType(): Int = _itemType
    var _itemType: Int = 0
    var no_read: Int = 0
    var contract_id: String = ""
    var name: String = ""
    var img: String = ""
    var msg_content: String = ""
    var msg_time: String = ""
}
