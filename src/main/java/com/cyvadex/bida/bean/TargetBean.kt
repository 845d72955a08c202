/*
 * Holds a target summary: no_punch, punch and suspend each keep a list of No_PunchBean entries,
 * next to notices, a chicken_soup string and date fields. Every list starts empty and every string
 * starts as "", so an unfilled field is never null.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import com.cyvadex.bida.adapter.TargetPunchAdapter

class TargetBean {
    var no_punch = ArrayList<No_PunchBean>()
    var chicken_soup = ""
    var punch = ArrayList<No_PunchBean>()
    var suspend = ArrayList<No_PunchBean>()
    var notice = ArrayList<NoticeBean>()
    var year = ""
    var month = ""
    var day = ""
    var day_time = ""
    var day_week = ""
    var target_id = ""

    class No_PunchBean : MultiItemEntity {
        var per: Int = 0
        var rate: String = ""
        var user_id: String = ""
        var status: Int = 0
        var updated_at: String = ""
        var unseries_day: Int = 0
        var series_day : Int = 0
        var high_day: Int = 0
        var contract_name: String = ""
        var id: String = ""
        var name: String = ""
        var last_target_time: Int = 0
        var days: String = ""
        var add_up_day: Int = 0
        var type: Int = 0
        var start_time: String = ""
        var mood: String = ""
        var contract_id: String = ""
        var created_at: String = ""
        var rate_time = ArrayList<String>()
        var remind_lock  : Int = 0
        var remind_time = ArrayList<String>()
        // View type used by the multi-type list adapter
        var _itemType = TargetPunchAdapter.getTargetType()
        /**
         * The getter reads _itemType on each access, so a change to _itemType shows the next time
         * the adapter asks.
         */
        override val itemType: Int get() = _itemType
    }

    class NoticeBean {
        var name = ""
        var target_id = ""
        var type = ""
        var soup: String = ""
    }
}
