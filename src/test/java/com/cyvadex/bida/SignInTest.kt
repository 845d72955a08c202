package com.cyvadex.bida

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyvadex.bida.ui.activity.MainActivity
import com.cyvadex.bida.ui.activity.SetActivity
import com.cyvadex.bida.ui.activity.WelcomeActvity
import com.cyvadex.bida.ui.activity.login.BingPhoneActivity
import com.cyvadex.bida.ui.activity.login.LoginActivity
import com.cyvadex.bida.ui.activity.login.VerificationCodeActivity
import com.cyvadex.bida.view.VerifyCodeView
import com.cyvadex.bida.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Job 2, sign-in: WeChat authorisation, phone binding with an SMS code, logout, the server ending a session. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var driver: AppDriver
    /**
     * Read through the driver on each use, because setUp builds a new driver and backend for every
     * test.
     */
    private val users get() = driver.backend.users

    @Before
    fun setUp() {
        driver = AppDriver()
    }

    @After
    fun tearDown() = driver.stop()


    /**
     * The user taps WeChat sign-in; WeChat takes the SDK's auth request and, the user agreeing, answers the app
     * through WXEntryActivity with a code, the way IWXAPI.handleIntent reads an answer.
     */
    private fun signInWithWeChat(code: String) {
        // linearLayout2 is the WeChat button. The auth request leaves as a started activity aimed
        // at WeChat's package, and nextStartedActivity takes it off the queue.
        driver.current.findViewById<View>(R.id.linearLayout2).performClick()
        val request = shadowOf(driver.app).nextStartedActivity
        assertEquals("com.tencent.mm", request.component!!.packageName)
        // SendAuth.Req rebuilt from the intent extras gives back the scope and state the app put
        // in.
        val req = SendAuth.Req(request.extras)
        assertEquals("snsapi_userinfo", req.scope)
        // The answer carries back the request's own state next to the code, as WeChat does.
        driver.weChatAnswers(WXEntryActivity::class.java, SendAuth.Resp().apply { this.code = code; state = req.state })
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Types the code into VerifyCodeView's boxes (its EditText), after clearing what is there. */
    private fun typeCode(code: String) {
        val view = driver.current.findViewById<VerifyCodeView>(R.id.verify_code_view)
        // The first EditText among the view's children takes the input. first throws if the view
        // has none.
        val edit = (0 until view.childCount).map { view.getChildAt(it) }.first { it is EditText } as EditText
        edit.setText("")
        edit.setText(code)
        // Runs the queued main-looper work, so whatever the typed code sets off gets under way
        // before the next check.
        driver.idle()
    }

    @Test
    fun weChatSignInWithAPhoneOnFileOpensTheMainScreen() {
        val user = users.create("小红", "13900000000")
        user["openid"] = "openid-red"
        driver.installWeChat()
        val login = driver.open(Intent(driver.app, LoginActivity::class.java))
        signInWithWeChat(users.wechatCode("openid-red", "小红"))
        driver.until(MainActivity::class.java)
        assertTrue(login.isFinishing)
        // The token kept on the phone must map, on the backend, to this user's uid.
        assertEquals(user["uid"], users.sessions[UserInfoModel.getToken()])
        assertTrue(UserInfoModel.isLogin())
        assertEquals("13900000000", UserInfoModel.getPhone())
        // A known openid signs in to the existing user, so no second user is created.
        assertEquals(1, users.byId.size)
    }

    @Test
    fun weChatSignInNeedsTheAgreementTickedAndWeChatInstalled() {
        driver.open(Intent(driver.app, LoginActivity::class.java))
        // After this tap the agreement is unticked, as the first toast shows. The next ll_reading
        // tap ticks it again, and WeChat is not installed here, so the second attempt stops at
        // that check.
        driver.tap(R.id.ll_reading)
        driver.tap(R.id.linearLayout2)
        assertEquals("请阅读《用户服务协议》与《隐私政策》", toast())
        driver.tap(R.id.ll_reading)
        driver.tap(R.id.linearLayout2)
        assertEquals("请安装微信app以后再使用此功能", toast())
        assertTrue(driver.current is LoginActivity)
    }

    @Test
    fun aNewWeChatUserBindsAPhoneWithTheSmsCode() {
        driver.installWeChat()
        driver.open(Intent(driver.app, LoginActivity::class.java))
        signInWithWeChat(users.wechatCode("openid-new", "新朋友"))
        val bind = driver.until(BingPhoneActivity::class.java)
        val user = users.find("openid", "openid-new")!!
        assertEquals("新朋友", user["nickname"])
        // A new WeChat user is stored with an empty mobile until a phone is bound.
        assertEquals("", user["mobile"])

        // a number that is no mobile number gets no code
        bind.findViewById<EditText>(R.id.et_phone).setText("12012345678")
        // 12012345678 has eleven digits but is refused before any request, so its second digit is
        // what fails.
        driver.tap(R.id.bt_confirm)
        assertEquals("手机号格式错误!", toast())
        // The backend logs each request as "METHOD path".
        assertFalse(driver.backend.requests.any { it == "POST user/sms-code" })

        bind.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        driver.tap(R.id.bt_confirm)
        driver.until(VerificationCodeActivity::class.java)
        // The shown number keeps the first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertTrue(driver.texts().contains("我们已发送验证码到你的手机：138****5678"))
        val countdown = driver.current.findViewById<TextView>(R.id.tv_countdown)
        val first = users.smsCodes["13812345678"]!!
        // One second in, the countdown runs and the resend button stays disabled.
        driver.idle(Duration.ofSeconds(1))
        assertFalse(countdown.isEnabled)
        assertTrue(countdown.text.endsWith("s后重新发送"))

        // after the countdown the code is sent again; the first one is old now and refused
        driver.idle(Duration.ofSeconds(60))
        // 61 seconds have now passed, so the countdown is over.
        assertEquals("重新发送", countdown.text.toString())
        driver.tap(R.id.tv_countdown)
        driver.until("the new code") { toast() == "获取验证码成功！" }
        assertFalse(countdown.isEnabled)
        val second = users.smsCodes["13812345678"]!!
        assertTrue(first != second)
        // The first code is refused because it has been replaced, not because it is malformed. The
        // mobile stays empty.
        typeCode(first)
        driver.until("the refusal") { toast() == "验证码错误" }
        assertTrue(driver.current is VerificationCodeActivity)
        assertEquals("", user["mobile"])

        typeCode(second)
        // Polls every 200 ms while the code check and sign-in finish.
        driver.until(MainActivity::class.java, step = Duration.ofMillis(200))
        // The bind screen must be finished once the main screen is up, so Back cannot return to
        // it.
        assertTrue(bind.isFinishing)
        assertEquals("13812345678", user["mobile"])
        assertEquals(user["uid"], users.sessions[UserInfoModel.getToken()])
        assertEquals("13812345678", UserInfoModel.getPhone())
    }

    @Test
    fun logoutEndsTheSessionAndReturnsToSignIn() {
        driver.signedIn()
        val token = UserInfoModel.getToken()
        driver.open(Intent(driver.app, SetActivity::class.java))
        driver.tap(R.id.loginout)
        assertTrue(driver.texts().contains("确定要退出登录吗？"))
        driver.tap(R.id.linearLayout5)
        driver.until(LoginActivity::class.java)
        assertEquals("退出成功！", toast())
        assertFalse(users.sessions.containsKey(token))
        assertFalse(UserInfoModel.isLogin())
    }

    @Test
    fun theServerEndingTheSessionReturnsToSignInOrStart() {
        // 401: the session is gone on the server; the next answer sends the user to sign in
        driver.signedIn()
        // Every token is now unknown to the backend, so the logout request is the one that gets
        // the 401.
        users.sessions.clear()
        driver.open(Intent(driver.app, SetActivity::class.java))
        driver.tap(R.id.loginout)
        driver.tap(R.id.linearLayout5)
        driver.until(LoginActivity::class.java)
        assertFalse(UserInfoModel.isLogin())

        // 552: a frozen user leaves the main screen for the start (which asks for its permissions)
        shadowOf(driver.app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        // Permissions are granted before the start screen is reached, so its permission request
        // does not stall it.
        val uid = driver.signedIn()
        // MainActivity is kept to check that the frozen answer finishes it too.
        val main = driver.open(Intent(driver.app, MainActivity::class.java))
        driver.open(Intent(driver.app, SetActivity::class.java))
        // Frozen only after signing in, so the logout request is the one answered with 552.
        users.frozen.add(uid)
        driver.tap(R.id.loginout)
        driver.tap(R.id.linearLayout5)
        driver.until(WelcomeActvity::class.java)
        assertTrue(main.isFinishing)
        // The stored token is cleared to an empty string, not kept.
        assertEquals("", UserInfoModel.getToken())
        assertFalse(UserInfoModel.isLogin())
    }

    @Test
    fun aFrozenUserSigningInAgainThroughWeChatIsSentToTheStart() {
        val user = users.create("小冰", "13900000001")
        user["openid"] = "openid-frozen"
        // Frozen before signing in, so the WeChat sign-in itself is refused.
        users.frozen.add(user["uid"] as String)
        driver.installWeChat()
        driver.open(Intent(driver.app, LoginActivity::class.java))
        signInWithWeChat(users.wechatCode("openid-frozen", "小冰"))
        driver.until(WelcomeActvity::class.java)
        assertEquals("用户已冻结", toast())
        assertFalse(UserInfoModel.isLogin())
    }

    @Test
    fun twoRequestsLoadingAtOnceLeaveNoLoadingDialogOnceBothEnd() {
        val login = driver.open(Intent(driver.app, LoginActivity::class.java)) as LoginActivity
        // Two loadings are shown before either ends. No dialog may stay showing once both have
        // been dismissed.
        login.showLoading("")
        login.showLoading("")
        login.dismissDialog()
        login.dismissDialog()
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
    }
}
