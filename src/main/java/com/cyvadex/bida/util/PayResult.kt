package com.cyvadex.bida.util

/**
 * 支付宝支付结果：由 SDK 返回的结果 Map 解析出 resultStatus、result、memo
 */
class PayResult(private val rawResult: Map<String, String>?) {

    /** "9000" paid, "8000" being processed, "4000" failed, "6001" cancelled by the user, "6002" network error. */
    var resultStatus: String = ""
        private set
    var result: String = ""
        private set
    var memo: String = ""
        private set

    /**
     * Reads the three keys from the map; a missing key stays "".
     */
    fun parse() {
        // With a null map, all three fields stay "".
        val raw = rawResult ?: return
        resultStatus = raw["resultStatus"] ?: ""
        result = raw["result"] ?: ""
        memo = raw["memo"] ?: ""
    }

    override fun toString(): String {
        // The braces are literal characters, giving for example
        // "resultStatus={9000};memo={};result={}".
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
