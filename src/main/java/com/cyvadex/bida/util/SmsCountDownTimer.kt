package com.cyvadex.bida.util

import android.app.Activity
import android.os.CountDownTimer
import android.widget.TextView

/**
 * 短信验证码倒计时：倒计时期间按钮不可点，结束后可重新发送
 */
class SmsCountDownTimer(
    private val activity: Activity,
    private val textView: TextView,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // The screen may close during the countdown; the timer then stops instead of updating a
        // view nobody sees.
        if (activity.isFinishing) {
            cancel()
            return
        }
        textView.isEnabled = false
        // Integer division rounds down: 59,999 ms left shows "59s".
        textView.text = "${millisUntilFinished / 1000}s后重新发送"
    }

    /**
     * Not reached after the cancel in onTick, since CountDownTimer does not call onFinish when it
     * is cancelled.
     */
    override fun onFinish() {
        textView.isEnabled = true
        textView.text = "重新发送"
    }
}
