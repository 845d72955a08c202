/*
 * Plain mutable record of one check-in target, with its schedule, reminder settings and day
 * counters.
 */
package com.cyvadex.bida.bean

import java.util.ArrayList

class TargetSettingBean {
    var id = ""
    var user_id = ""
    var contract_id = ""
    var rate = 1                    //打卡频率
    var rate_time = ArrayList<String>()             //打卡频率
    var name = ""
    var days = ""                   //打卡时间（日、周、月）
    var created_at = ""
    var updated_at = ""
    var status = ""
    /**
     * The reminder switch is kept as a string and starts as "1", and rate also starts at 1, not 0.
     */
    var remind_lock = "1"
    var remind_time = ArrayList<String>()
    var start_time = ""
    var last_target_time = ""

    var must_day =0               //打卡怪兽 累计打卡天数
    var series_day =0             //打卡怪兽 连续打卡天数
    var unseries_day =0           //打卡怪兽 非连续打卡天数
    var add_up_day =0             //累计打卡
    var high_day =0               //连续打卡
}
