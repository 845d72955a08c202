/*
 * Collects a phone number for the signed-in account. The confirm button checks that the field is
 * non-empty and passes isValidPhone, then asks the server to send a verification code. On code 200
 * it opens VerificationCodeActivity with that number; any other code is shown as a toast.
 * onKeyDown always consumes back, and exitMode chooses between an exit dialog that logs out on the
 * server and simply finishing. A SHUT_DOWN_ACTIVITY event on the default EventBus, subscribed
 * between onCreate and onDestroy, closes the screen.
 */
package com.cyvadex.bida.ui.activity.login

import android.content.Context
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.net.api.ResponseObserver
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.BaseBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.RequestManager
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DialogFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.regex.Pattern

class BingPhoneActivity : BaseActivity() {

    /**
     * Only onKeyDown reads this. A value of 1 shows the logout dialog and 2 finishes; anything
     * else, including the starting null, leaves the screen open.
     */
    private var exitMode: Int? = null
    private var exitDialog : DialogFactory.CustomDialog? = null

    private fun sendVerificationCode(phoneNo: String) {
        RequestManager.request(App.userService().sendVerifyCode(phoneNo), object : ResponseObserver<JSONObject>(this, true, false) {
            override fun onNext(response: Response<JSONObject>) {
                super.onNext(response)
                // Only code 200 moves on, and the number passed along is the one already validated
                // in bindListeners.
                if (response.code == 200) {
                    VerificationCodeActivity.launch(this@BingPhoneActivity, phoneNo)
                } else {
                    ToastUtils.show(response.message)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    private fun showExitDialog() {
        exitDialog = DialogFactory.showSingleActionDialog(this)
        // show() runs before the listener is set; the listener is then attached to the same dialog
        // object.
        exitDialog!!.show()
        // The dialog's primary button logs the user out on the server rather than navigating
        // back.
        exitDialog!!.setPrimaryClickListener { v -> logout() }
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener { v -> finish() }
        findViewById<Button>(R.id.bt_confirm).setOnClickListener { v ->
            val phoneNo = findViewById<EditText>(R.id.et_phone).text.toString()
            // Empty input is rejected first, so isValidPhone never gets an empty string from this
            // path.
            if (TextUtils.isEmpty(phoneNo)) {
                ToastUtils.show("请输入手机号!")
                return@setOnClickListener
            }
            if (!isValidPhone(phoneNo)) {
                ToastUtils.show("手机号格式错误!")
                return@setOnClickListener
            }
            sendVerificationCode(phoneNo)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_bind_phone)
        this.setStatusBarColor(R.color.white)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        hideLine()
        findViewById<TextView>(R.id.tv_title).setVisibility(View.GONE);
        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        if (event == CmdEvent.SHUT_DOWN_ACTIVITY) {
            finish()
        }
    }

    /**
     * 手机号码校验
     */
    fun isValidPhone(phoneNo: String): Boolean {
        // 手机号码验证规则
        val p = "^1(3([0-35-9]\\d|4[1-8])|4[14-9]\\d|5([0125689]\\d|7[1-79])|66\\d|7[2-35-8]\\d|8\\d{2}|9[89]\\d)\\d{7}$"

        // Three checks run in order: exactly 11 chars, each an ISO digit 0 to 9, then the pattern.
        // For example, "13800138000" passes: a leading 1, then 3 followed by 8 (in [0-35-9]) and
        // 0, then the seven digits 0138000. "12345678901" has the right length and digits but
        // fails the pattern, since no branch after the leading 1 starts with 2.
        if (phoneNo.length != 11) {
            return false
        } else {
            for (i in 0..10) {
                if (!PhoneNumberUtils.isISODigit(phoneNo[i])) {
                    return false
                }
            }
            val pattern = Pattern.compile(p)
            val m = pattern.matcher(phoneNo)
            return m.matches()
        }
    }

     fun logout() {
        RequestManager.request(
            App.userService().logout(),
            object : ResponseObserver<BaseBean>(this@BingPhoneActivity, false, false) {
                override fun onNext(response: Response<BaseBean>) {
                    super.onNext(response)
                    if (response.code == 200) {
                        ToastUtils.show("退出成功！")
                        // On success the screen finishes first. Then the session manager's login
                        // state is set to 0, the session is cleared and onLoggedOut is called, in
                        // that order. Any other code only shows the message.
                        finish()
                        App.instance().sessionManager().setLoginState(0)
                        App.instance().sessionManager().clearSession()
                        App.instance().sessionManager().onLoggedOut()
                    } else {
                        ToastUtils.show(response.message)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }, 0L)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true for back in every mode stops the default handling, so back itself closes
        // the screen only when exitMode is 2.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            when (exitMode) {
                1 -> showExitDialog()
                2 -> finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        fun start(context: Context) {
            ActivityJumper.startActivity(context, BingPhoneActivity::class.java, false, null)
        }
    }
}
