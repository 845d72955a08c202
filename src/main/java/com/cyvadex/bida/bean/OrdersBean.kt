package com.cyvadex.bida.bean

import com.google.gson.annotations.SerializedName

/**
 * A pay order: the WeChat Pay prepay fields, as WeChatShare.pay takes them, and for Alipay the signed
 * order string PayTask.payV2 takes.
 */
class OrdersBean {
    var partnerid: String = ""
    var prepayid: String = ""
    @SerializedName("package")
    var packageX: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""
    var orderInfo: String = ""
}
