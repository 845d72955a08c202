/*
 * Holds a month calendar: a list of per-day Data entries plus month-level strings. Both classes
 * implement Serializable, so the whole object and its list of days can be serialized together.
 */
package com.cyvadex.bida.bean

import java.io.Serializable

class TargetDetailCalendarBean : Serializable {
    var data = ArrayList<Data>()
    var power = ""
    var month_day = ""
    var month = ""
    var qrcode = ""
    var power_des = ""
    class Data : Serializable {
        var day : Int = 0
        var mood : Int = 0
        var num : Int = 0
        var week : Int = 0
        var state : Int = 0

        override fun toString(): String {
            return "Data(day=$day, mood=$mood, num=$num, week=$week, state=$state)"
        }


    }

    /**
     * The output leaves out month_day, month and qrcode, so logs built from it do not show those
     * fields.
     */
    override fun toString(): String {
        return "TargetDetailCalendarBean(data=$data, power='$power', power_des='$power_des')"
    }


}
