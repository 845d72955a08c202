/*
 * Holds one coin record for a multi-type list: status, cash amount, owning user, contract, type
 * and timestamps, with all text fields defaulting to empty strings.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import com.cyvadex.bida.adapter.DetailListAdapter

class CoinDetailsBean : MultiItemEntity {

    var status: Int = 0
    var id: String = ""
    var name: String = ""
    var cash: String = ""
    var user_id: String = ""
    var contract_id: String = ""
    var type: String = ""
    var created_at: String = ""
    var updated_at: String = ""
    /**
     * Starts as the coin type from DetailListAdapter, but it is writable, so a bean can be shown
     * under another view type.
     */
    var _itemType: Int = DetailListAdapter.getTypeCoin()
    override val itemType: Int get() = _itemType

}
