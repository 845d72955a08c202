/*
 * Extends APIReturn with the details of a report on a news item: tags, reason, verify time, count
 * and an optional verification result.
 */
package com.cyvadex.bida.bean

import com.cyvadex.bida.bean.data.APIReturn

class ReportInfo : APIReturn() {
    var news_id: String = ""
    var news_info: ContractGroupHomePageNewsBean? = null
    var tag: ArrayList<String> = arrayListOf()
    var reason: String = ""
    var verify_time: String = ""
    var report_count:String=""
    /**
     * Nullable; ban_day and the ban start and end times are only reachable once this is set.
     */
    var verify_result: VerifyResult? = null

    class VerifyResult {
        var ban_day:String=""
        var ban_start_time:String=""
        var ban_end_time:String=""
    }
}
