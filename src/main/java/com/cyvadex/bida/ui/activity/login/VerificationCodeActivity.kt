/*
 * Lets the user enter an SMS code sent to the phone number in the launch bundle, then logs in with
 * it. onCreate sets up the layout and calls initView, which starts a 60-second countdown right
 * away, sends finished code input to loginWithCode, and makes the countdown label call
 * sendVerifyCode to resend. If login succeeds, the token is saved and, after 100 ms, fetchUserInfo
 * loads the profile, opens MainActivity, posts a shut-down event and finishes. Any non-200
 * response shows the server message and keeps the user on this screen.
 */
package com.cyvadex.bida.ui.activity.login

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.net.api.ResponseObserver
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.GetToKenRet
import com.cyvadex.bida.bean.UserInfoRet
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.MainActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.SmsCountDownTimer
import com.cyvadex.bida.view.VerifyCodeView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class VerificationCodeActivity : BaseActivity() {
    /**
     * Resend request; the countdown restarts only when the server answers 200, so a failed resend
     * leaves the timer untouched.
     */
    private fun sendVerifyCode(phone: String) {
        ApiClient.quickRequest(
            App.appApi.sendVerifyCode(phone),
            observer = object : ResponseObserver<JSONObject>(
                this@VerificationCodeActivity, showLoading = true, showToast = false
            ) {
                override fun onNext(response: Response<JSONObject>) {
                    super.onNext(response)
                    //获取验证码操作成功后
                    if (response.code == 200) {
                        ToastUtils.show("获取验证码成功！")
                        //启动计时器
                        countdownTimer?.start()
                    } else {
                        ToastUtils.show(response.message)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })

    }

    companion object {
        /**
         * 开启验证码页面
         */
        fun launch(context: Context, phone: String) {
            // initView reads the number back under the same "phone" key, so the two keys must stay
            // identical.
            val bundle = Bundle()
            bundle.putString("phone", phone)
            ActivityJumper.startActivity(
                context, VerificationCodeActivity::class.java, false, bundle
            )
        }
    }


    // 手机号+验证码登录
    private fun loginWithCode(code: String, phone: String) {
        // Arguments go to the API as code first, then phone.
        ApiClient.quickRequest(App.appApi.loginWithCode(code, phone),
            observer = object :
                ResponseObserver<GetToKenRet>(
                    this@VerificationCodeActivity, true, false
                ) {
                override fun onNext(response: Response<GetToKenRet>) {
                    super.onNext(response)
                    if (response.code == 200) {
                        // The token is saved only when it is non-empty, but the delayed
                        // fetchUserInfo below still runs either way.
                        if (!TextUtils.isEmpty(response.data.access_token)) {
                            UserInfoModel.saveToken(response.data.access_token)
                        }
                        // Waits 100 ms after saving the token before requesting the profile.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                fetchUserInfo()
                            }

                        }, 100)
                    } else {
                        ToastUtils.show(response.message)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    /**
     * Unlike the other two requests, this one shows no loading indicator and lets the observer
     * show toasts.
     */
    private fun fetchUserInfo() {
        ApiClient.quickRequest(
            App.appApi.getUserInfo(),
            observer = object : ResponseObserver<UserInfoRet>(
                this, showLoading = false, showToast = true
            ) {
                override fun onNext(response: Response<UserInfoRet>) {
                    Logger.debug("hhh---,getUserInfo")

                    super.onNext(response)
                    if (response.code == 200) {
                        UserInfoModel.saveUserInfo(
                            response.data.user_info, true
                        )
                        // Order on success is: open MainActivity, show the welcome toast, post
                        // SHUT_DOWN_ACTIVITY to other subscribers, then finish this screen.
                        MainActivity.start(this@VerificationCodeActivity)
                        ToastUtils.show("欢迎来到哔哒!")
                        EventBus.getDefault().post(CmdEvent.SHUT_DOWN_ACTIVITY)
                        finish()
                    } else {
                        ToastUtils.show(response.message)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }
        )
    }

    /**
     * Readable from outside but set only in initView; it is null until then, which is why
     * sendVerifyCode uses a safe call.
     */
    var countdownTimer: SmsCountDownTimer? = null
        private set

    private fun initView() {
        val bundle = intent.extras
        val phone = bundle?.getString("phone")
        // 60 * 1000 gives 60000 ms in total with a 1000 ms tick, so the label counts down through
        // 60 ticks.
        countdownTimer = SmsCountDownTimer(this,
            findViewById(R.id.tv_countdown), 60 * 1000.toLong(), 1000)
        countdownTimer!!.start()
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            finish()
        }
        findViewById<VerifyCodeView>(R.id.verify_code_view).setInputCompleteListener(object :
            VerifyCodeView.InputCompleteListener {
            override fun onInputComplete() {
                // phone!! throws if the activity was started without a "phone" extra.
                loginWithCode(
                    findViewById<VerifyCodeView>(
                        R.id.verify_code_view
                    ).editContent, phone!!
                )
            }

            // Partial input is ignored; only complete input triggers a login.
            override fun onInputIncomplete() {


            }

        })
        // Masks characters 3 to 6, e.g. "13812345678" becomes "138****5678"; a phone shorter than
        // 7 characters throws, and a null phone appends the text "null".
        findViewById<TextView>(R.id.tv_phone).text =
            "我们已发送验证码到你的手机：" + phone?.replaceRange(
                3, 7, "****"
            )

        // Tapping the countdown label asks for a new code.
        findViewById<TextView>(R.id.tv_countdown).setOnClickListener {
            sendVerifyCode(phone = phone!!)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification_code)
        setStatusBarColor(R.color.white)
        hideLine()
        // Hides the title text from the shared base layout.
        findViewById<TextView>(R.id.tv_title).setVisibility(View.GONE)
        initView()
    }
}
