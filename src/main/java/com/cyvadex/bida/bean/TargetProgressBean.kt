/*
 * Target progress row for a multi-type list. Every field is a String defaulting to "", including
 * day counters such as series_day, and contract starts null.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import com.cyvadex.bida.adapter.DetailListAdapter

class TargetProgressBean : MultiItemEntity {
    var high_day = ""
    var id = ""
    var rate = ""
    var name = ""
    var user_id = ""
    var contract : Contract ? = null
    var contract_id = ""
    var days = ""
    var start_time = ""
    var remind_lock = ""
    var status = ""
    var add_up_day = ""
    var redue_day = ""
    var series_day = ""
    // View type used by the multi-type list adapter
    var _itemType = DetailListAdapter.getTypeTarget()
    override val itemType: Int get() = _itemType
    class Contract {
        var img = ""
        var id = ""
        var name = ""
    }
}
