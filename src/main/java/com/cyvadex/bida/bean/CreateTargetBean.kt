/*
 * Carries a target's settings, such as rate, description, day count and the lists of rate and
 * remind times, as one multi-type list row.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import com.cyvadex.bida.adapter.CreateTargetAdapter

import java.util.ArrayList

class CreateTargetBean : MultiItemEntity {

    var rate: Int = 0
    var id: String = ""
    var intro: String = ""
    var des: String =  ""
    var name: String =  ""
    var rate_time: ArrayList<String> = ArrayList<String>()
    var remind_time: ArrayList<String> = ArrayList<String>()
    var days: String =  ""
    var contractType: String =  ""
    /**
     * Every instance reports the same type from CreateTargetAdapter, so this row's type never
     * varies per bean.
     */
    override val itemType: Int get() = CreateTargetAdapter.getViewType()
}
