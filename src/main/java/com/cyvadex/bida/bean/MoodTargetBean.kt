/*
 * Holds a mood target's name, date parts, day counts, notice, images and optional share settings.
 */
package com.cyvadex.bida.bean

class MoodTargetBean {
    var name: String = ""
    var year: String = ""
    var month: String = ""
    var day: String = ""
    /**
     * Counts are strings; add_up_day and redue_day default to "0" but high_day defaults to "", so
     * numeric parsing must handle blank.
     */
    var add_up_day: String = "0"
    var url: String = ""
    var notice: String = ""
    var avatar: String = ""
    var qrcode: String = ""
    var redue_day: String = "0"
    var high_day: String = ""
    var share_config: ShareConfig? = null


    class ShareConfig {
        var poster: String = ""
        var id: String = ""
        var mood_id: String = ""
        var des: String = ""
    }
}
