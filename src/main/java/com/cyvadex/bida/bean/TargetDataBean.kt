/*
 * Groups target counts, favour statistics, a user and display strings. The three nested objects
 * start null and need a null check before use; week starts as "0" and the other strings start
 * empty.
 */
package com.cyvadex.bida.bean

class TargetDataBean {
    var start_time = ""
    var target_content : TargetContent ?= null
    var user_info : UserInfoBean ? = null
    var week = "0"
    var redue_day = ""
    var qrcode = ""
    var favour_content : FavourContent?= null
    class TargetContent {
        var target_num = ""
        var target_complete = ""
        var news_num = ""
        var add_up_day = ""
        var high_day = ""
    }
    class FavourContent {
        var count = ""
        var list = ArrayList<ListBean>()
    }
    class ListBean {
        var mood = ""
        var num = ""
    }
}
