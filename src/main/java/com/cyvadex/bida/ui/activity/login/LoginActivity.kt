/*
 * Signs the user in with WeChat. Tapping the login row checks that the agreement box is ticked and
 * that WeChat is installed, then sends a SendAuth request through WeChatShare's API object. The
 * reply arrives later as a WeixinLoginReturnEvent on the default EventBus, and its code is
 * exchanged for an access token, which is stored in UserInfoModel when non-empty. The user info is
 * then fetched: a user with no mobile number goes to BingPhoneActivity, and any other user has the
 * info saved and goes to MainActivity; both branches finish this screen. The agreement line is a
 * SpannableStringBuilder whose two bracketed titles open their documents in WebTextUI.
 */
package com.cyvadex.bida.ui.activity.login

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.net.api.ResponseObserver
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.GetToKenRet
import com.cyvadex.bida.bean.UserInfoRet
import com.cyvadex.bida.bean.event.WeixinLoginReturnEvent
import com.cyvadex.bida.network.RequestManager
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.MainActivity
import com.cyvadex.bida.ui.activity.WebTextUI
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.LogUtils
import com.cyvadex.bida.util.WeChatShare
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity() {

    /**
     * Starts true, so the box first shows as ticked. The login click reads the view's selected
     * state, which the toggle in setupReadingAgreement keeps equal to this flag.
     */
    private var readingChecked = true

    private fun loadUserInfo() {
        App.userService().let { userService ->
            RequestManager.request(userService.getUserInfo(), object : ResponseObserver<UserInfoRet>(this, true, true) {
                override fun onNext(response: Response<UserInfoRet>) {
                    LogUtils.log("hhh---,getUserInfo")
                    super.onNext(response)
                    if (response.code == 200) {
                        // An empty or null mobile sends the user to BingPhoneActivity, and
                        // UserInfoModel is not updated on that branch.
                        if (TextUtils.isEmpty(response.data.getData().mobile)) {
                            BingPhoneActivity.start(this@LoginActivity)
                            finish()
                        } else {
                            UserInfoModel.saveUserInfo(response.data.getData(),true)
                            MainActivity.start(this@LoginActivity)
                            finish()
                        }
                    } else {
                        // Any non-200 code only shows the message; the screen stays open so the
                        // user can try again.
                        ToastUtils.show(response.message)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
        }
    }

    private fun setupReadingAgreement() {
        findViewById<View>(R.id.view_reading).setSelected(readingChecked)
        findViewById<LinearLayout>(R.id.ll_reading).setOnClickListener {
            setReadingChecked(!isReadingChecked())
            findViewById<View>(R.id.view_reading).setSelected(isReadingChecked())
        }
        findViewById<LinearLayout>(R.id.linearLayout2).setOnClickListener {
            // This checks the view's selected state rather than the field; the two match because
            // the toggle updates both together.
            if (!findViewById<View>(R.id.view_reading).isSelected()) {
                ToastUtils.show("请阅读《用户服务协议》与《隐私政策》")
                return@setOnClickListener
            }
            if (WeChatShare.isWeChatInstalled()) {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                // The WeChat SDK returns the state with its response, but nothing in this class
                // compares it.
                req.state = "wechat_sdk_demo_test"
                WeChatShare.getOrCreateApi().sendReq(req)
            } else {
                ToastUtils.show("请安装微信app以后再使用此功能")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if a subscriber registers twice, hence the check; onDestroy mirrors it
        // when unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        this.setContentView(R.layout.activity_login)
        hideToolbar()
        setupReadingAgreement()
        setupAgreementText()
        this.setStatusBarColor(R.color.white)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WeixinLoginReturnEvent) {
        // The reply's code is forwarded as it is; this handler reads no other field of resp.
        val resp = event.resp
        LogUtils.log("hhh---,onWeixinLoginReturnEvent:" + resp.code)
        // 跳转第三方获取accessToken
        val code = resp.code
        requestAccessToken(code)
    }

     fun isReadingChecked(): Boolean {
        return readingChecked
    }

     fun setReadingChecked(readingChecked: Boolean) {
        this.readingChecked = readingChecked
    }

    fun requestAccessToken(code: String) {
        RequestManager.request(
            App.userService().getAccessToken(code),
            object : ResponseObserver<GetToKenRet>(
                this@LoginActivity,
                true,
                false
            ) {
                override fun onNext(response: Response<GetToKenRet>) {
                    super.onNext(response)
                    // On a non-200 code the message is toasted and the flow stops there.
                    if (response.code == 200) {
                        // An empty token leaves the stored token unchanged, yet loadUserInfo still
                        // runs on any 200 response.
                        if (!TextUtils.isEmpty(response.data.getAccess_token())) {
                            UserInfoModel.setAccessToken(response.data.getAccess_token())
                        }
                        loadUserInfo()
                    } else {
                        ToastUtils.show(response.message)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    fun setupAgreementText() {
        val style = SpannableStringBuilder()
        val content = "已认真阅读《用户服务协议》与《隐私政策》"
        style.append(content)
        // Offsets are char indexes into content. "已认真阅读" is 5 chars, so the agreement title spans
        // 5 to 13 (8 chars with its brackets) and "与" sits at 13. The privacy title then spans 14
        // to 20, the end of the string. The fixed lengths 8 and 6 must be updated if either
        // title's text changes.
        val agreementStart = content.indexOf("《用户服务协议》")
        val agreementEnd = agreementStart + 8
        val privacyStart = content.indexOf("《隐私政策》")
        val privacyEnd = privacyStart + 6
        val agreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebTextUI.launch(this@LoginActivity, WebTextUI.userAgreementKey)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the paint's link color but removes the underline a ClickableSpan draws by
                // default.
                ds.setColor(ds.linkColor)
                ds.setUnderlineText(false)
            }
        }
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range out of the span.
        style.setSpan(agreementSpan, agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebTextUI.launch(this@LoginActivity, WebTextUI.privacyPolicyKey)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(ds.linkColor)
                ds.setUnderlineText(false)
            }
        }
        style.setSpan(privacySpan, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Uses the same ranges as the clickable spans, coloring both titles with the fixed color
        // #FFB100.
        style.setSpan(ForegroundColorSpan(Color.parseColor("#FFB100")), agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        style.setSpan(ForegroundColorSpan(Color.parseColor("#FFB100")), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
        // neither title would open its page.
        findViewById<TextView>(R.id.tv_reading).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_reading).setText(style)
        removeHighlight(findViewById<TextView>(R.id.tv_reading))
    }

    private fun removeHighlight(tv: View) {
        // Any view that is not a TextView is left as it is.
        if (tv is TextView) {
            tv.setHighlightColor(tv.getResources().getColor(android.R.color.transparent)); //去除A标签落下时的高亮背景。
        }
    }

    companion object {
        fun start(context: Context) {
            ActivityJumper.startActivity(context, LoginActivity::class.java, false, null)
        }
    }
}
