package com.cyvadex.bida

import android.Manifest
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvadex.bida.ui.activity.AboutActivity
import com.cyvadex.bida.ui.activity.CoinDetailsActivity
import com.cyvadex.bida.ui.activity.HomePageActivity
import com.cyvadex.bida.ui.activity.MainActivity
import com.cyvadex.bida.ui.activity.MineProblemActivity
import com.cyvadex.bida.ui.activity.MyWalletActivity
import com.cyvadex.bida.ui.activity.RechargeActivity
import com.cyvadex.bida.ui.activity.SetActivity
import com.cyvadex.bida.ui.activity.UserInfoActivity
import com.cyvadex.bida.ui.activity.WebTextUI
import com.cyvadex.bida.view.ClickGuard
import com.cyvadex.bida.view.magicindicator.MagicIndicator
import com.cyvadex.bida.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 12–14: the Mine tab, the profile, about's pages, the wallet and the recharge. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    private lateinit var driver: AppDriver
    private val wallet get() = driver.backend.wallet

    @Before
    fun setUp() {
        driver = AppDriver()
        // Granted up front, so picking and saving pictures ask nothing.
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() = driver.stop()

    private fun type(id: Int, text: String) {
        driver.current.findViewById<EditText>(id).setText(text)
        // Lets the field's listeners run, such as the one that turns the withdraw button on or
        // off.
        driver.idle()
    }

    /**
     * The toast text is a CharSequence. A String compares equal to the expected words.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The main screen on its "我的" tab, once the tab shows the user the backend has. */
    private fun openMine(nickname: String): MainActivity {
        MainActivity.start(driver.app)
        driver.idle()
        val main = driver.until(MainActivity::class.java)
        driver.tapText(main.findViewById<MagicIndicator>(R.id.magicIndicator), "我的")
        // Waits until the tab shows the backend's user, not an empty or stale profile.
        driver.until("the Mine tab") { main.findViewById<TextView>(R.id.tv_mine_nickname)?.text?.toString() == nickname }
        return main
    }

    @Test
    fun theEditedProfileIsSavedAndShownOnTheMineTab() {
        driver.signedIn("小明")
        val main = openMine("小明")
        driver.tap(R.id.rl_mine_set)
        driver.until(SetActivity::class.java)
        driver.tap(R.id.lcv_user_info)
        driver.until(UserInfoActivity::class.java)
        assertEquals("小明", driver.current.findViewById<EditText>(R.id.et_name).text.toString())

        // a name of spaces is sent empty: the backend refuses, the screen stays with the edits
        type(R.id.et_name, "   ")
        type(R.id.et_user_desc, "每天进步一点")
        driver.tap(R.id.tv_right)
        driver.until("the refusal") { toast() == "昵称不能为空" }
        assertTrue(driver.current is UserInfoActivity)
        // The refused save leaves the stored nickname as it was.
        assertEquals("小明", driver.backend.users.byId.values.single()["nickname"])

        // The spaces around the name are trimmed, so "小红" is saved.
        type(R.id.et_name, " 小红 ")
        driver.tapAgain(R.id.tv_right)
        driver.until("the saved profile") { driver.current is SetActivity }
        val user = driver.backend.users.byId.values.single()
        assertEquals(listOf("小红", "每天进步一点"), listOf(user["nickname"], user["intro"]))
        assertEquals("修改成功！", toast())

        driver.current.finish()
        driver.idle()
        assertEquals("小红", main.findViewById<TextView>(R.id.tv_mine_nickname).text.toString())
        assertEquals("每天进步一点", main.findViewById<TextView>(R.id.tv_mine_intro).text.toString())
    }

    @Test
    fun aPickedAvatarIsUploadedAndTheProfileKeepsItsUrl() {
        driver.signedIn("小明")
        UserInfoActivity.start(driver.app)
        driver.idle()
        driver.until(UserInfoActivity::class.java)

        // the user opens the gallery from the picture panel; the picker hands back the cropped, compressed picture
        val file = driver.pickPicture(R.id.ll_user_avatar)

        driver.tap(R.id.tv_right)
        val user = driver.backend.users.byId.values.single()
        // The avatar stays empty until the upload returns its URL.
        driver.until("the saved avatar") { (user["avatar"] as String).isNotEmpty() }
        val url = user["avatar"] as String
        assertTrue(url, url.startsWith("http://127.0.0.1:8080/files/"))
        // The backend stores files under the last segment of their URL. The stored bytes must
        // equal the picked file.
        assertArrayEquals(file.readBytes(), driver.backend.files.stored[url.substringAfterLast('/')])
        driver.until("the stored profile") { UserInfoModel.getAvatar() == url }
        assertEquals("小明", user["nickname"])
    }

    @Test
    fun aWithdrawalTakesTheMoneyAndShowsInTheWalletDetails() {
        val uid = driver.signedIn("小明")
        // A credit of "100" shows as "￥100.00" on the Mine tab and "100.00" in the wallet.
        wallet.credit(uid, "100", "读书会分钱", "7")
        openMine("小明")
        assertEquals("￥100.00", driver.current.findViewById<TextView>(R.id.tv_mine_balance).text.toString())
        driver.tap(R.id.rl_mine_wallet)
        driver.until(MyWalletActivity::class.java)
        assertEquals("100.00", driver.current.findViewById<TextView>(R.id.tv_money).text.toString())

        type(R.id.et_withdrawal_money, "30")
        driver.tap(R.id.confirm)
        driver.until("the withdrawal") { toast() == "提现申请成功" }
        driver.until("the new balance") { driver.current.findViewById<TextView>(R.id.tv_money).text.toString() == "70.00" }
        // The withdrawn 30 moves from money to cash_money: 100.00 − 30 = 70.00.
        assertEquals(listOf("70.00", "30.00"), listOf(driver.backend.users.byId[uid]!!["money"], driver.backend.users.byId[uid]!!["cash_money"]))

        driver.tap(R.id.tv_right)
        driver.until(CoinDetailsActivity::class.java)
        driver.until("the withdrawal record") { driver.texts().containsAll(listOf("提现", "+￥30.00", "审核中")) }
    }

    @Test
    fun aWithdrawalBelowTheMinimumOrAboveTheBalanceIsRefused() {
        val uid = driver.signedIn("小明")
        wallet.credit(uid, "50", "读书会分钱", "7")
        openMine("小明")
        driver.tap(R.id.rl_mine_wallet)
        val screen = driver.until(MyWalletActivity::class.java)
        val confirm = screen.findViewById<View>(R.id.confirm)

        // more than the balance: the button goes off
        type(R.id.et_withdrawal_money, "50.01")
        assertFalse(confirm.isEnabled)
        type(R.id.et_withdrawal_money, "50")
        assertTrue(confirm.isEnabled)

        // under the minimum: refused before asking
        type(R.id.et_withdrawal_money, "0.5")
        driver.tap(R.id.confirm)
        assertEquals("单次提现金额不可低于1.00", toast())
        assertFalse(driver.backend.requests.contains("POST withdrawal"))

        // the balance went down elsewhere since the screen showed it: the backend refuses
        driver.backend.users.byId[uid]!!["money"] = "20.00"
        type(R.id.et_withdrawal_money, "40")
        driver.tap(R.id.confirm)
        driver.until("the refusal") { toast() == "余额不足" }
        assertEquals("20.00", driver.backend.users.byId[uid]!!["money"])
        assertTrue(wallet.records.none { it["type"] == "1" })
    }

    @Test
    fun aRechargeOrderStaysUnpaidWhateverTheAppIsToldUntilItIsPaid() {
        val uid = driver.signedIn("小明")
        // the phone has WeChat
        driver.installWeChat()
        openMine("小明")
        driver.tap(R.id.rl_mine_recharge)
        driver.until(RechargeActivity::class.java)
        val list = driver.current.findViewById<RecyclerView>(R.id.rc_coin)
        // Waits until every amount has a bound row.
        driver.until("the amounts") { list.childCount == wallet.options.size }
        assertTrue(driver.texts().containsAll(listOf("300", "30元")))

        driver.tap(R.id.confirm)
        assertEquals("请选择充值金额！", toast())
        // Position 1 is 300 coins for 30元.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.line).performClick()
        driver.idle()
        driver.tapAgain(R.id.confirm)
        assertEquals("请选择支付渠道！", toast())

        // Alipay: its cashier takes no money here and answers unpaid
        driver.current.findViewById<CheckBox>(R.id.checkbox_zhifub).isChecked = true
        driver.tapAgain(R.id.confirm)
        driver.until("Alipay's answer") { toast() == "支付失败！" }
        assertEquals("alipay", wallet.orders.values.single()["channel"])

        // WeChat Pay: the order goes to WeChat, which tells the app it was paid; the backend never was
        driver.current.findViewById<CheckBox>(R.id.checkbox_four).isChecked = true
        // The payment channels exclude each other.
        assertFalse(driver.current.findViewById<CheckBox>(R.id.checkbox_zhifub).isChecked)
        ClickGuard.lastClickTime = 0 // the double-tap guard's interval passes
        driver.current.findViewById<View>(R.id.confirm).performClick()
        // The order request answers off the main thread. The loop runs the main looper for up to
        // 15 s until an activity start appears, and sleeps so the backend can reply.
        val end = System.currentTimeMillis() + 15000
        while (shadowOf(driver.app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // nextStartedActivity takes the start off the queue, unlike the peek above.
        val asked = shadowOf(driver.app).nextStartedActivity
            ?: throw AssertionError("WeChat was not asked; orders ${wallet.orders.values}, last requests ${driver.backend.requests.takeLast(3)}")
        assertEquals("com.tencent.mm", asked.component!!.packageName)
        // The PayReq is read back from the intent's extras. Its prepayId keys the backend's order.
        val req = PayReq().apply { fromBundle(asked.extras) }
        val order = wallet.orders[req.prepayId]!!
        // "3000" against cash "30.00" below: the order holds hundredths, 30 × 100.
        assertEquals(listOf("3000", "wechat", uid, false), listOf(order["money"], order["channel"], order["uid"], order["paid"]))

        val before = driver.backend.requests.count { it == "GET user-info" }
        // The app is told the payment succeeded. It only refreshes the user, and no coins or
        // records appear.
        driver.weChatAnswers(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0; prepayId = req.prepayId })
        driver.until("the user refreshed") { driver.backend.requests.count { it == "GET user-info" } > before }
        assertEquals(0, driver.backend.users.byId[uid]!!["coin"])
        assertTrue(wallet.orders.values.none { it["paid"] == true })
        assertTrue(wallet.records.isEmpty())

        // the payment service confirms the order: the coins come, once
        wallet.markPaid(req.prepayId)
        // Marking the same order paid twice still gives 300 coins and one record.
        wallet.markPaid(req.prepayId)
        assertEquals(300, driver.backend.users.byId[uid]!!["coin"])
        val record = wallet.records.single()
        assertEquals(listOf("3", "30.00", uid), listOf(record["type"], record["cash"], record["user_id"]))
    }

    @Test
    fun aboutOpensTheAgreementAndPrivacyPagesTheBackendHolds() {
        driver.signedIn("小明")
        driver.backend.pages.protocol("userAgreement", "用户协议", "<p>第一条 守约打卡</p>")
        SetActivity.start(driver.app)
        driver.idle()
        driver.until(SetActivity::class.java)
        driver.tap(R.id.lcv_about)
        driver.until(AboutActivity::class.java)
        // The version name is shown with a "V" in front.
        assertTrue(driver.texts().contains("V" + driver.app.getVersionName(driver.app)))

        // no newer version is known: the check says so
        driver.tap(R.id.lcv_app_update)
        assertEquals("已是最新版本", toast())

        driver.tap(R.id.lcv_user_agreement)
        val page = driver.until(WebTextUI::class.java)
        assertTrue(driver.texts().contains("用户协议"))
        driver.until("the agreement") {
            // The page's HTML is checked through the last loadDataWithBaseURL on the WebView.
            shadowOf(page.findViewById<WebView>(R.id.text_web)).lastLoadDataWithBaseURL?.data?.contains("<p>第一条 守约打卡</p>") == true
        }

        page.finish()
        driver.idle()
        driver.tap(R.id.lcv_privacy_policy)
        val privacy = driver.until(WebTextUI::class.java)
        assertTrue(driver.texts().contains("隐私政策"))
        driver.until("the privacy policy") {
            shadowOf(privacy.findViewById<WebView>(R.id.text_web)).lastLoadDataWithBaseURL?.data
                ?.contains(driver.backend.pages.protocols["privacyPolicy"]!!["content"] as String) == true
        }
    }

    @Test
    fun eachHelpQuestionOpensItsOwnAnswer() {
        driver.signedIn("小明")
        driver.backend.pages.problem("怎么打卡？", "<p>点目标右边的打卡按钮。</p>")
        driver.backend.pages.problem("怎么提现？", "<p>在钱包里点提现。</p>")
        SetActivity.start(driver.app)
        driver.idle()
        driver.until(SetActivity::class.java)
        driver.tap(R.id.lcv_help)
        val list = driver.until(MineProblemActivity::class.java).findViewById<RecyclerView>(R.id.rc_help)
        driver.until("the questions") { driver.texts(list).containsAll(listOf("怎么打卡？", "怎么提现？")) }
        driver.tapText(list, "怎么打卡？")
        // The first answer stays open when the second question opens. Texts are trimmed because
        // the rendered answers may carry surrounding space.
        driver.tapText(list, "怎么提现？")
        assertEquals(listOf("怎么打卡？", "点目标右边的打卡按钮。", "怎么提现？", "在钱包里点提现。"), driver.texts(list).map { it.trim() })
    }

    @Test
    fun aUsersPageShowsTheirFiguresAndNewsInOneGroupOrInAll() {
        val me = driver.signedIn("小明")
        val other = driver.backend.users.create("老王", "13900000000")["uid"] as String
        val contracts = driver.backend.contracts
        val targets = driver.backend.targets
        val id = contracts.create(me, "1", "早起小组", "", 0)["id"] as String
        contracts.join(id, other, "0")
        // The target gets the group's id before the punch, so its news belongs to that group.
        fun punched(uid: String, name: String) = targets.add(uid, name, 21).also { it.contractId = id; targets.punch(it, targets.today(), "3", "1") }
        punched(other, "跑步")
        punched(me, "阅读")

        // 老王's page in the group: his figures and only his news
        HomePageActivity.start(driver.app, other, id)
        driver.idle()
        val his = driver.until(HomePageActivity::class.java)
        driver.until("his news") { driver.texts().contains("跑步") }
        // One punch gives "1" punch day.
        assertEquals(listOf("TA的主页", "老王", "1"), listOf(R.id.tv_home_page_title, R.id.tv_nickName, R.id.tv_daka_days).map { his.findViewById<TextView>(it).text.toString() })
        assertFalse(driver.texts().contains("阅读"))

        // my own page from the Mine tab, whose figures the backend counts: my news in every group
        val main = openMine("小明")
        driver.until("my punch days") { main.findViewById<TextView>(R.id.tv_mine_punch_day).text.toString() == "1" }
        driver.tap(R.id.rl_mine_user)
        // A new page instance, not 老王's, which stays on the stack.
        driver.until("my news") { driver.current.let { it is HomePageActivity && it !== his } && driver.texts().contains("阅读") }
        assertTrue(driver.texts().contains("个人主页"))
        assertFalse(driver.texts().contains("跑步"))
    }

    @Test
    fun theWalletDetailsKeepTheirTabsWhenTheScreenIsRecreated() {
        val uid = driver.signedIn("小明")
        wallet.credit(uid, "8", "读书会分钱", "7")
        CoinDetailsActivity.launch(driver.app)
        driver.idle()
        val details = driver.until(CoinDetailsActivity::class.java)
        driver.tapText(details.findViewById(R.id.tabs), "分钱明细")
        driver.until("the money shared out") { driver.texts().contains("读书会分钱") }

        // The recreated screen must show its tabs again, and the shared-out money tab must still
        // load.
        driver.recreate()
        driver.tapText(driver.current.findViewById(R.id.tabs), "分钱明细")
        driver.until("the money shared out again") { driver.texts().contains("读书会分钱") }
    }
}
