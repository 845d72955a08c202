package com.cyvadex.bida.bean

import com.google.gson.annotations.SerializedName

/**
 * A WeChat Pay prepay order, as WeChatShare.pay takes it.
 */
class OrdersBean {
    var partnerid: String = ""
    var prepayid: String = ""
    @SerializedName("package")
    var packageX: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""
}
