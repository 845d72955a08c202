package com.cyvadex.bida.bean.event

/**
 * The verification text typed in ApplyVerificationActivity, posted to the screen that opened it.
 */
class DataEvent {
    var context: String = ""
}
