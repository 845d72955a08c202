package com.cyvadex.bida

import android.Manifest
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvadex.bida.adapter.MixedListAdapter
import com.cyvadex.bida.bean.ContractGroupHomePageNewsBean
import com.cyvadex.bida.bean.ContractGroupMemberBean
import com.cyvadex.bida.ui.activity.MainActivity
import com.cyvadex.bida.ui.activity.contract.AccordingContractGroupDataActivity
import com.cyvadex.bida.ui.activity.contract.ContactActivity
import com.cyvadex.bida.ui.activity.contract.ContractCreatSuccessActivity
import com.cyvadex.bida.ui.activity.contract.ContractGroupHomePageActivity
import com.cyvadex.bida.ui.activity.contract.ContractGroupMoreActivity
import com.cyvadex.bida.ui.activity.contract.CreateContractGroupCostActivity
import com.cyvadex.bida.ui.activity.contract.CreateContractGroupFreeActivity
import com.cyvadex.bida.ui.activity.contract.EditContractGroupDataActivity
import com.cyvadex.bida.ui.activity.contract.RemindClockActivity
import com.cyvadex.bida.ui.activity.contract.SuccessfulContractActivity
import com.cyvadex.bida.util.DelayedLongPressHelper
import com.cyvadex.bida.view.ClickGuard
import com.cyvadex.bida.view.RegionNumberEditText
import com.cyvadex.bida.view.contact.ContactListView
import com.cyvadex.bida.view.magicindicator.MagicIndicator
import com.cyvadex.bida.wxapi.WXPayEntryActivity
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.telvaza.fragment.contract.MyContractListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 8 and 9, contract groups: create one free or paid, its home (news, likes, reports, reminders), edit, exit. */
@RunWith(RobolectricTestRunner::class)
class ContractGroupTest {
    private lateinit var driver: AppDriver
    private val contracts get() = driver.backend.contracts

    @Before
    fun setUp() {
        driver = AppDriver()
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() = driver.stop()

    /** The row of a list that shows the text. */
    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { driver.texts(it).contains(text) }
            ?: throw AssertionError("no row \"$text\" in ${driver.texts(list)}")

    private fun openMainOnContracts(): MainActivity {
        MainActivity.start(driver.app)
        driver.idle()
        val main = driver.until(MainActivity::class.java)
        val tabs = main.findViewById<MagicIndicator>(R.id.magicIndicator)
        driver.tapText(tabs, "契约组")
        return main
    }

    private fun contractList(main: MainActivity): View =
        main.supportFragmentManager.fragments.first { it is MyContractListFragment }.view!!

    private fun picture(): String = "http://127.0.0.1:8080/files/" + driver.backend.files.put(byteArrayOf(1, 2, 3), "png")

    @Test
    fun aFreeGroupIsCreatedWithItsNameAndPictureAndShowsInTheList() {
        val uid = driver.signedIn()
        val main = openMainOnContracts()
        driver.until("the empty list") { driver.texts(contractList(main)).contains("创建小组") }

        driver.tap(R.id.iv_add_about)
        driver.until("the modes") { driver.dialog?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 2 }
        driver.tapText(driver.dialog!!.window!!.decorView, "免费模式")
        val create = driver.until(CreateContractGroupFreeActivity::class.java)

        create.findViewById<EditText>(R.id.qbb_validator_contract_et).setText("晨跑小队")
        driver.tap(R.id.rl_continue)
        assertEquals("请选择背景图片!", ShadowToast.getTextOfLatestToast())
        driver.pickPicture(R.id.rl_taking_pictures)
        driver.until("the upload") { create.findViewById<View>(R.id.rl_continue).isSelected }
        driver.tapAgain(R.id.rl_continue)

        driver.until(ContractCreatSuccessActivity::class.java)
        assertTrue(driver.texts().toString(), driver.texts().contains("晨跑小队"))
        val group = contracts.groups.values.single()
        assertEquals("1", group["type"])
        assertEquals("晨跑小队", group["name"])
        assertTrue(group["img"] as String, (group["img"] as String).contains("/files/"))
        assertEquals("1", contracts.members[group["id"]]!![uid]!!["is_leader"])

        driver.tap(R.id.tv_skip)
        val home = driver.until(ContractGroupHomePageActivity::class.java)
        driver.until("the group's home") { home.findViewById<TextView>(R.id.tv_name).text == "晨跑小队" }
        assertEquals(View.GONE, home.findViewById<View>(R.id.tv_contract_mode).visibility)
        home.finish()
        driver.until("the group in the list") { driver.texts(contractList(main)).contains("晨跑小队") }
        assertEquals(View.GONE, contractList(main).findViewById<View>(R.id.iv_create).visibility)
    }

    @Test
    fun aPaidGroupsOrderStaysUnpaidWhateverTheAppIsTold() {
        val uid = driver.signedIn()
        CreateContractGroupFreeActivity.launch(driver.app, "2")
        driver.idle()
        val create = driver.until(CreateContractGroupFreeActivity::class.java)
        create.findViewById<EditText>(R.id.qbb_validator_contract_et).setText("读书会")
        driver.pickPicture(R.id.rl_taking_pictures)
        driver.until("the upload") { create.findViewById<View>(R.id.rl_continue).isSelected }
        driver.tap(R.id.rl_continue)

        val cost = driver.until(CreateContractGroupCostActivity::class.java)
        cost.findViewById<EditText>(R.id.et_challenge_gold).setText("5")
        assertEquals("105", cost.findViewById<TextView>(R.id.tv_number_amount).text.toString())
        driver.tap(R.id.bt_confirm)
        driver.until(ContractCreatSuccessActivity::class.java)
        val group = contracts.groups.values.single()
        assertEquals(listOf("2", "5", "105", "21"), listOf(group["type"], group["day_amount"], group["amount"], group["days"]))

        // the leader's target in the group is set; the cost screen asks for the contract money
        val target = driver.backend.targets.add(uid, "每天读书", 21)
        target.contractId = group["id"] as String
        val fields = mapOf("type" to "2", "name" to "读书会", "img" to group["img"] as String,
            "amount_day" to "5", "contract_day" to "21", "amount" to "105")
        CreateContractGroupCostActivity.start(driver.app, fields, target.id, group["id"] as String)
        driver.idle()
        driver.until(CreateContractGroupCostActivity::class.java)
        assertTrue(driver.texts().toString(), driver.texts().contains("缴纳契约金"))
        driver.installWeChat()

        driver.destroyFinished()
        fun payThroughWeChat(errCode: Int) {
            driver.current.findViewById<View>(R.id.bt_confirm).performClick()
            val end = System.currentTimeMillis() + 15000
            while (shadowOf(driver.app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            val request = shadowOf(driver.app).nextStartedActivity
            assertEquals("com.tencent.mm", request.component!!.packageName)
            val req = PayReq().apply { fromBundle(request.extras) }
            val order = driver.backend.wallet.orders[req.prepayId]!!
            assertEquals(listOf(group["id"], target.id, "105", uid), listOf(order["contract_id"], order["target_id"], order["money"], order["uid"]))
            // WeChat answers the app
            driver.weChatAnswers(WXPayEntryActivity::class.java, PayResp().apply { this.errCode = errCode; prepayId = req.prepayId })
            driver.idle()
        }

        payThroughWeChat(-2)
        assertEquals("您已取消付款!", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.current is CreateContractGroupCostActivity)

        ClickGuard.lastClickTime = 0
        payThroughWeChat(0)
        driver.until(SuccessfulContractActivity::class.java)
        assertTrue(driver.texts().toString(), driver.texts().containsAll(listOf("105", "我承诺在21天内达成目标")))
        assertEquals(2, driver.backend.wallet.orders.size)
        assertTrue(driver.backend.wallet.orders.values.none { it["paid"] == true })
        assertFalse(contracts.paid(group["id"] as String, uid))
    }

    /** A group led by a new user, with the signed-in user as a member who punched today with a picture. */
    private fun groupWithPunchedNews(): Pair<Map<String, Any>, String> {
        val me = driver.signedIn("小明")
        val leader = driver.backend.users.create("老王", "13900000000")["uid"] as String
        val group = contracts.create(leader, "1", "早起团", picture(), 0)
        contracts.join(group["id"] as String, me, "0")
        val targets = driver.backend.targets
        val target = targets.add(leader, "六点起床", 21)
        target.contractId = group["id"] as String
        targets.punch(target, targets.today(), "2", "1").news = picture()
        return Pair(group, leader)
    }

    /** The news list of [groupWithPunchedNews]'s group, once its three news show. */
    private fun punchedNewsList(): RecyclerView {
        val (group, _) = groupWithPunchedNews()
        ContractGroupHomePageActivity.start(driver.app, group["id"] as String)
        driver.idle()
        val list = driver.until(ContractGroupHomePageActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        driver.until("the news") { driver.texts(list).containsAll(listOf("打卡第1天", "加入了契约组", "创建了契约组")) }
        return list
    }

    @Test
    fun aNewsWithAPictureIsLikedAndReportedAndTheAuthorIsTold() {
        val (group, leader) = groupWithPunchedNews()
        ContractGroupHomePageActivity.start(driver.app, group["id"] as String)
        driver.idle()
        val home = driver.until(ContractGroupHomePageActivity::class.java)
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        driver.until("the news") { driver.texts(list).containsAll(listOf("打卡第1天", "加入了契约组", "创建了契约组")) }

        // a news without a picture takes no like
        row(list, "加入了契约组").findViewById<View>(R.id.ikavb_give_like).performClick()
        driver.idle()
        assertNull(home.popupWindow)

        row(list, "打卡第1天").findViewById<View>(R.id.ikavb_give_like).performClick()
        driver.idle()
        home.popupWindow!!.contentView.findViewById<View>(R.id.ll_give_ike_cow).performClick()
        driver.until("the like") { row(list, "打卡第1天").findViewById<TextView>(R.id.like).text == "1" }
        val news = contracts.news.first { it["intro"] == "打卡第1天" }
        assertEquals("1", contracts.likes.single { it["news_id"] == news["id"] }["mood"])
        val told = contracts.messages.single { it["type"] == "zan" }
        assertEquals(leader, told["uid"])
        assertEquals("小明", (told["content"] as Map<*, *>)["zan_nickname"])

        row(list, "打卡第1天").findViewById<View>(R.id.iv_trendsItem_report_icon).performClick()
        driver.idle()
        val sheet = driver.dialog!!
        driver.tapText(sheet.window!!.decorView, "低俗")
        sheet.findViewById<View>(R.id.linearLayout2).performClick()
        driver.until("the report") { !sheet.isShowing }
        val report = contracts.reports.single()
        assertEquals(listOf(news["id"], "低俗"), listOf(report["news_id"], report["tag"]))

        // a second report of the same news is refused and the sheet stays
        row(list, "打卡第1天").findViewById<View>(R.id.iv_trendsItem_report_icon).performClick()
        driver.idle()
        val again = driver.dialog!!
        driver.tapText(again.window!!.decorView, "谣言")
        again.findViewById<View>(R.id.linearLayout2).performClick()
        driver.until("the refusal") { ShadowToast.getTextOfLatestToast() == "你已经举报过这条动态了" }
        assertTrue(again.isShowing)
        assertEquals(1, contracts.reports.size)
    }

    @Test
    fun theLeaderEditsTheGroupFromItsDataAndFromTheEditScreen() {
        val uid = driver.signedIn()
        val group = contracts.create(uid, "1", "健身群", picture(), 0)
        val id = group["id"] as String
        ContractGroupMoreActivity.start(driver.app, id)
        driver.idle()
        driver.until(ContractGroupMoreActivity::class.java)
        driver.until("the group") { driver.texts().contains("健身群") }
        driver.tap(R.id.rl_information)
        val data = driver.until(AccordingContractGroupDataActivity::class.java)
        driver.until("the group's data") { data.findViewById<TextView>(R.id.tv_name).text == "健身群" }

        driver.tap(R.id.rl_continue)
        val dialog = driver.dialog!!
        dialog.findViewById<EditText>(R.id.et_room_name).setText("健身打卡群")
        dialog.findViewById<EditText>(R.id.et_room_remark).setText("每周三练")
        dialog.findViewById<View>(R.id.layout_choice).performClick()
        driver.until("the save") { !dialog.isShowing }
        assertEquals(listOf("健身打卡群", "每周三练"), listOf(group["name"], group["intro"]))
        driver.until("the new data") { data.findViewById<TextView>(R.id.tv_intro).text == "每周三练" }
        assertTrue(driver.backend.requests.contains("PUT contracts/$id"))

        EditContractGroupDataActivity.start(driver.app, id)
        driver.idle()
        val edit = driver.until(EditContractGroupDataActivity::class.java)
        val intro = edit.findViewById<EditText>(R.id.et_information)
        driver.until("the group in the form") { intro.text.toString() == "每周三练" }
        intro.setText("")
        driver.tap(R.id.rl_continue)
        assertEquals("请输入契约组简介", ShadowToast.getTextOfLatestToast())
        intro.setText("每周三和周六练")
        driver.tapAgain(R.id.rl_continue)
        driver.until("the edit screen closes") { edit.isFinishing }
        assertEquals(listOf("健身打卡群", "每周三和周六练"), listOf(group["name"], group["intro"]))
    }

    @Test
    fun aMemberExitsTheGroupWhileItsLeaderHasNoExit() {
        val (group, leader) = groupWithPunchedNews()
        val main = openMainOnContracts()
        driver.until("the group in the list") { driver.texts(contractList(main)).contains("早起团") }
        driver.tapText(contractList(main), "早起团")
        driver.until(ContractGroupHomePageActivity::class.java)
        driver.until("the group's home") { driver.texts().contains("早起团") }
        driver.tap(R.id.iv_more_more)
        val more = driver.until(ContractGroupMoreActivity::class.java)
        driver.until("the group") { driver.texts().contains("退出契约组") }
        assertEquals(View.GONE, more.findViewById<View>(R.id.rl_members_authority).visibility)

        driver.tap(R.id.rl_exit_contract_group)
        assertTrue(driver.texts().contains("确认退出[早起团]"))
        driver.tap(R.id.tv_ok_again)
        driver.until("the exit") { more.isFinishing }
        assertEquals(setOf(leader), contracts.members[group["id"]]!!.keys)
        driver.until("the empty list") { driver.texts(contractList(main)).contains("创建小组") }

        // the leader's screen has no exit
        UserInfoModel.saveToken(driver.backend.users.session(leader))
        ContractGroupMoreActivity.start(driver.app, group["id"] as String)
        driver.idle()
        val leaders = driver.until(ContractGroupMoreActivity::class.java)
        driver.until("the group") { driver.texts(leaders.window.decorView).contains("成员权限") }
        assertEquals(View.GONE, leaders.findViewById<View>(R.id.rl_exit_contract_group).visibility)
    }

    @Test
    fun aMemberWithATargetRemindsOneWhoHasNotPunched() {
        val (group, leader) = groupWithPunchedNews()
        val me = driver.backend.users.sessions[UserInfoModel.getToken()]!!
        val mine = driver.backend.targets.add(me, "跑步", 21)
        mine.contractId = group["id"] as String
        ContractGroupHomePageActivity.start(driver.app, group["id"] as String)
        driver.idle()
        driver.until(ContractGroupHomePageActivity::class.java)
        driver.until("my target") { driver.texts().contains("我的目标:跑步") }
        driver.tap(R.id.iv_contract_remind)
        val remind = driver.until(RemindClockActivity::class.java)
        // the leader punched today: nobody is left to remind
        driver.until("the list") { driver.texts(remind.window.decorView).contains("提醒TA打卡(0)") }
        remind.finish()

        val third = driver.backend.users.create("小李", "13700000000")["uid"] as String
        contracts.join(group["id"] as String, third, "0")
        driver.tapAgain(R.id.iv_contract_remind)
        val again = driver.until(RemindClockActivity::class.java)
        val rows = again.findViewById<RecyclerView>(R.id.recyclerView)
        driver.until("the list") { driver.texts(rows).contains("小李") }
        row(rows, "小李").findViewById<View>(R.id.tv_remind).performClick()
        driver.idle()
        windowView(R.id.ll_remind_push).performClick()
        driver.until("the reminder") { row(rows, "小李").findViewById<TextView>(R.id.isSend).text == "已提醒" }
        val told = contracts.messages.single { it["type"] == "remind" }
        assertEquals(listOf(third, me, group["id"]), listOf(told["uid"], told["from_uid"], told["contract_id"]))
        assertEquals(leader, contracts.groups[group["id"]]!!["user_id"])
    }

    @Test
    fun aLongPressSignsOnlyWhileTheFingerStaysDown() {
        // the fingerprint's delayed long press, as SuccessfulContractActivity binds it
        val fingerprint = View(driver.app)
        var signed = 0
        DelayedLongPressHelper.bindLongPress(Handler(Looper.getMainLooper()), fingerprint, 1000L) { signed++; false }
        fun touch(action: Int) = fingerprint.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        // a scrolling parent takes the gesture: the press is cancelled and nothing follows
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_CANCEL)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, signed)
        // held down: the long press
        touch(MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, signed)
    }

    @Test
    fun aReusedNewsRowShowsNeitherTheEarlierUserNorTheirLike() {
        val list = punchedNewsList()
        // the news of 小明, with no user and not liked, is bound on the row that showed 老王's, liked
        val news = (list.adapter as MixedListAdapter).data.filterIsInstance<ContractGroupHomePageNewsBean>()
        news.first { it.intro == "打卡第1天" }.favour_mood = "1"
        news.first { it.intro == "加入了契约组" }.user = null
        val reused = list.getChildViewHolder(row(list, "打卡第1天"))
        list.adapter!!.bindViewHolder(reused, reused.bindingAdapterPosition)
        val liked = reused.itemView.findViewById<ImageView>(R.id.favour_mood).drawable
        list.adapter!!.bindViewHolder(reused, list.getChildViewHolder(row(list, "加入了契约组")).bindingAdapterPosition)
        assertTrue(driver.texts(reused.itemView).contains("加入了契约组"))
        assertFalse(driver.texts(reused.itemView).contains("老王"))
        assertNotSame(liked, reused.itemView.findViewById<ImageView>(R.id.favour_mood).drawable)
    }

    @Test
    fun aLaterPageOfNewsGivesTheFormerLastRowItsDivider() {
        val list = punchedNewsList()
        fun divider() = row(list, "创建了契约组").findViewById<View>(R.id.lineView).visibility
        assertEquals(View.GONE, divider())
        // a later page is appended, as the list's load-more does
        val adapter = list.adapter as MixedListAdapter
        adapter.addData(listOf(adapter.data.first()))
        driver.idle()
        assertEquals(View.VISIBLE, divider())
    }

    @Test
    fun theMembersListPutsTheLeaderOnTopAndTakesMembersAfterAnEmptySource() {
        val me = driver.signedIn("小明")
        val leader = driver.backend.users.create("赵刚", "13900000000")["uid"] as String
        val id = contracts.create(leader, "1", "早起团", picture(), 0)["id"] as String
        contracts.join(id, me, "0")
        ContactActivity.start(driver.app, id, "早起团")
        driver.idle()
        val members = driver.until(ContactActivity::class.java).findViewById<ContactListView>(R.id.contact_list_view)
        val list = members.findViewById<RecyclerView>(R.id.recyclerView)
        fun names() = driver.texts(list).filter { it == "赵刚" || it == "小明" }
        driver.until("the members") { names().size == 2 }
        // the leader's row is first, under no letter
        assertEquals(listOf("赵刚", "小明"), names())
        assertEquals(0, list.getChildAt(0).top)

        // emptied, then filled again
        members.setDataSource(null)
        members.loadContacts(Gson().fromJson("""[{"user_id":"$me","contract_id":"$id","is_leader":"0","user":{"nickname":"小明"}}]""",
            Array<ContractGroupMemberBean>::class.java).toList())
        driver.idle()
        assertEquals(listOf("小明"), names())
    }

    @Test
    fun aMoneyFieldWithNoBoundsReportsWhatIsTyped() {
        val field = RegionNumberEditText(driver.app)
        var told = -1
        field.setRange(-1, -1)
        field.setTextWatcher { told = it }
        field.setText("500")
        assertEquals(500, told)
    }

    /** A view of a window the app added (a popup), the newest first. */
    private fun windowView(id: Int): View {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        return views.reversed().mapNotNull { it.findViewById<View>(id) }.first()
    }
}
