/*
 * Serializable subset of a target's settings; it uses target_id and contractId where the record
 * bean uses id and contract_id.
 */
package com.cyvadex.bida.bean

import java.io.Serializable
import java.util.ArrayList

class TargetSettingDetailBean :Serializable{
    var target_id:String = ""
    var contractId:String = ""
    var rate:Int = 1                    //打卡频率
    var rate_time = ArrayList<String>()            //提醒频率
    var name = ""
    var days = ""                   //打卡时间（日、周、月）
    var status = ""
    var remind_time = ArrayList<String>()          //提醒时间
    var start_time = ""
    var remind_lock = "1"
}
