package com.cyvadex.bida

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyvadex.bida.bean.UserInfoBean
import com.cyvadex.bida.ui.activity.MainActivity
import com.cyvadex.bida.ui.activity.NoticeListActivity
import com.cyvadex.bida.ui.activity.ReportDetailActivity
import com.cyvadex.bida.ui.activity.contract.ApplyVerificationActivity
import com.cyvadex.bida.ui.activity.contract.ContractGroupSharingActivity
import com.cyvadex.bida.ui.activity.contract.DeedsSectionApplicationActivity
import com.cyvadex.bida.util.QrCodeGenerator
import com.cyvadex.bida.util.ShareHelper
import com.cyvadex.bida.util.SpHelper
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.telvaza.fragment.contract.MessageCenterFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLEncoder
import java.time.Duration

/** Jobs 10 and 11: the group's poster, an invitation, the request to join and the leader's answer; the messages. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    private lateinit var driver: AppDriver
    private val contracts get() = driver.backend.contracts
    private lateinit var owner: String
    private lateinit var group: String

    @Before
    fun setUp() {
        driver = AppDriver()
        owner = driver.signedIn("组长", "13800000001")
        group = contracts.create(owner, "1", "读书会", "", 0)["id"] as String
        // Turns on the leader's check of applicants, so joining waits for an answer unless a test
        // sets "0" again.
        contracts.groups[group]!!["is_join_check"] = "1"
    }

    @After
    fun tearDown() = driver.stop()

    /** The app holds the session of this (existing) user from now on. */
    private fun signInAs(uid: String) {
        // Token first, then the profile, so the app acts as this user from now on. The backend's
        // user map goes through Gson to become a UserInfoBean.
        UserInfoModel.saveToken(driver.backend.users.session(uid))
        UserInfoModel.saveUserInfo(Gson().fromJson(Gson().toJson(driver.backend.users.byId[uid]), UserInfoBean::class.java), false)
    }

    /** The row of a list that shows [text]. */
    private fun row(list: RecyclerView, text: String): View {
        for (i in 0 until list.childCount) {
            // A row matches when any of its texts contains the words, so a fragment of a longer
            // text finds it.
            if (driver.texts(list.getChildAt(i)).any { it.contains(text) }) return list.getChildAt(i)
        }
        throw AssertionError("no row with $text in ${driver.texts(list)}")
    }

    private fun rows(activity: NoticeListActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    /** On the invitation's screen the user asks to join with these words. */
    private fun applyWith(words: String) {
        driver.until("the invitation") { driver.texts().any { it.contains("邀请你加入契约组") } }
        opens(ApplyVerificationActivity::class.java) { driver.tap(R.id.tv_deeds_apply) }
        assertTrue(driver.texts().containsAll(listOf("请确认是否加入“组长”的契约组", "读书会")))
        driver.current.findViewById<EditText>(R.id.et_information).setText(words)
        // Clears earlier toasts, so the wait below ends on the answer to this request and not on
        // an older toast.
        ShadowToast.reset()
        driver.tap(R.id.rl_continue)
        // Also waits for the dialog to close, so the next step sees the screen the answer leaves.
        driver.until("the answer to the request") { ShadowToast.getLatestToast() != null && driver.dialog == null }
    }

    /** The invitation's screen as the share dialog opens it: the group and who shares it. */
    private fun openInvitation(sid: String) {
        driver.open(Intent(driver.app, DeedsSectionApplicationActivity::class.java).putExtra("id", group).putExtra("sid", sid))
    }

    /** The screen of [cls] that [action] opens. */
    private fun <T : Activity> opens(cls: Class<T>, action: () -> Unit): T {
        // driver.current may fail while no screen is open. That case counts as null, so any screen
        // of the class that opens ends the wait.
        val before = runCatching { driver.current }.getOrNull()
        action()
        // The identity check keeps an already open screen of the same class from ending the wait
        // early.
        driver.until(cls.simpleName) { driver.current !== before && cls.isInstance(driver.current) }
        return cls.cast(driver.current)!!
    }

    /** A list of messages of the kind (1..5), as the message center opens it. */
    private fun notices(type: Int) = opens(NoticeListActivity::class.java) { NoticeListActivity.start(driver.app, type, "") }

    @Test
    fun anInvitedUserAppliesAndTheLeaderAgreesSoTheMembersGrow() {
        val applicant = driver.signedIn("小红", "13800000002")
        // the shared link opens the app: the home screen offers the invitation
        val content = URLEncoder.encode(JSONObject().put("cid", group).put("uid", owner).put("type", "1").toString(), "UTF-8")
        driver.open(Intent(driver.app, MainActivity::class.java).setData(Uri.parse("http://127.0.0.1/share?content=$content")))
        driver.until("the invitation dialog") { driver.dialog?.findViewById<View>(R.id.layout1) != null }
        assertTrue(driver.texts().containsAll(listOf("读书会", "组长")))
        opens(DeedsSectionApplicationActivity::class.java) { driver.tap(R.id.layout1) }
        driver.until("the invitation") { driver.texts().containsAll(listOf("读书会", "“组长”邀请你加入契约组")) }
        applyWith("我是小红，想一起读书")
        assertEquals("申请已提交，等待审核", ShadowToast.getTextOfLatestToast())
        // A request alone does not make a member while the group checks applicants.
        assertFalse(contracts.members[group]!!.containsKey(applicant))

        // the leader finds the request in the message center and agrees
        signInAs(owner)
        // Reopening the main screen makes the message center load with the leader's session.
        val main = driver.open(Intent(driver.app, MainActivity::class.java)) as MainActivity
        val center = main.supportFragmentManager.fragments.first { it is MessageCenterFragment }
        val centerList = center.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        driver.until("the request in the center") { driver.texts(centerList).contains("小红申请加入「读书会」") }
        val list = rows(opens(NoticeListActivity::class.java) { row(centerList, "申请通知").performClick() })
        driver.until("the request") { driver.texts(list).any { it.contains("验证信息：我是小红，想一起读书") } }
        // A row's lines come as one text joined by "\n".
        assertTrue(driver.texts(row(list, "小红申请加入")).any { it.contains("用户昵称：小红\nID：$applicant\n加入类型：免费") })
        row(list, "小红申请加入").findViewById<View>(R.id.btn_accept).performClick()
        driver.until("the answer") { driver.texts(list).contains("已通过审核") }
        assertEquals(setOf(owner, applicant), contracts.members[group]!!.keys)

        // the applicant is told
        signInAs(applicant)
        // Kind 1 lists answers and verdicts. Kind 2 lists requests.
        val answers = rows(notices(1))
        driver.until("the answer") { driver.texts(answers).any { it.startsWith("契约组名称：读书会\n创建人：组长") } }
        assertFalse(driver.texts(answers).any { it.contains("拒绝原因") })
    }

    @Test
    fun aRefusedApplicantStaysOutAndIsToldWhy() {
        val applicant = driver.signedIn("小红", "13800000002")
        openInvitation(owner)
        applyWith("想加入")
        // asking again while the leader has not answered is refused
        openInvitation(owner)
        applyWith("再问一次")
        assertEquals("已经申请过了，请等待组长审核", ShadowToast.getTextOfLatestToast())

        signInAs(owner)
        val list = rows(notices(2))
        driver.until("the request") { driver.texts(list).any { it.contains("验证信息：想加入") } }
        // The refused second request left no second row.
        assertEquals(1, list.childCount)
        row(list, "小红申请加入").findViewById<View>(R.id.btn_refund).performClick()
        // Lets the refusal dialog open before its field is read.
        driver.idle()
        driver.dialog!!.findViewById<EditText>(R.id.et_instructions).setText("人数已满")
        driver.tap(R.id.tv_do_sure)
        driver.until("the refusal") { driver.texts(list).contains("已拒绝") }
        assertEquals(setOf(owner), contracts.members[group]!!.keys)

        signInAs(applicant)
        val answers = rows(notices(1))
        driver.until("the answer") { driver.texts(answers).any { it.contains("拒绝原因：人数已满") } }
    }

    @Test
    fun aGroupThatChecksNoOneTakesTheApplicantAtOnce() {
        // With no check, the request makes the applicant a member at once.
        contracts.groups[group]!!["is_join_check"] = "0"
        val applicant = driver.signedIn("小红", "13800000002")
        openInvitation(owner)
        applyWith("你好")
        assertEquals("已加入契约组", ShadowToast.getTextOfLatestToast())
        assertEquals(setOf(owner, applicant), contracts.members[group]!!.keys)

        // the leader is told, with nothing to answer
        signInAs(owner)
        val list = rows(notices(2))
        driver.until("the notice") { driver.texts(list).any { it.contains("用户昵称：小红") } }
        val notice = row(list, "小红申请加入")
        // A request that needed no check shows no verification words and no accept button.
        assertFalse(driver.texts(notice).any { it.startsWith("验证信息") })
        assertFalse(notice.findViewById<View>(R.id.btn_accept).isShown)

        // a member asking again is refused
        signInAs(applicant)
        openInvitation(owner)
        applyWith("再来")
        assertEquals("你已经在这个契约组了", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRequestRowReusedForAnotherRequestShowsItsWords() {
        for ((name, mobile, words, check) in listOf(listOf("小红", "13800000002", "", "0"), listOf("小李", "13800000003", "想一起读书", "1"))) {
            val uid = driver.backend.users.create(name, mobile)["uid"] as String
            // Both requests go straight into the backend. 小红's needs no check; 小李's does.
            contracts.message(owner, uid, "apply", group, mutableMapOf<String, Any>("title" to "${name}申请加入「读书会」", "apply_nickname" to name,
                "apply_uid" to uid, "type" to "1", "verify_txt" to words, "ret" to "0", "is_join_check" to check))
        }
        val list = rows(notices(2))
        driver.until("the requests") { driver.texts(list).any { it.contains("验证信息：想一起读书") } }
        // the row of the request that needed no check is recycled for the one to answer
        val reused = list.getChildViewHolder(row(list, "小红申请加入"))
        // Binds 小红's row holder to 小李's position. The words and the accept button must follow the
        // new data, not stay as the no-check row left them.
        list.adapter!!.bindViewHolder(reused, list.getChildViewHolder(row(list, "小李申请加入")).bindingAdapterPosition)
        assertTrue(driver.texts(reused.itemView).toString(), driver.texts(reused.itemView).any { it.contains("验证信息：想一起读书") })
        assertTrue(reused.itemView.findViewById<View>(R.id.btn_accept).isShown)
    }

    @Test
    fun theMessageCenterListsEachKindWithItsUnreadAndListingReadsThem() {
        val friend = driver.signedIn("小红", "13800000002")
        contracts.join(group, friend, "0")
        contracts.message(owner, friend, "zan", group, mutableMapOf<String, Any>("zan_nickname" to "小红", "zan_uid" to friend, "type" to "2"))
        // Two likes of types 2 and 3, so kind 4 counts 2 unread.
        contracts.message(owner, friend, "zan", group, mutableMapOf<String, Any>("zan_nickname" to "小红", "zan_uid" to friend, "type" to "3"))
        contracts.message(owner, friend, "remind", group, mutableMapOf<String, Any>("contract_name" to "读书会", "not_punch_day" to "2",
            "content" to "小红提醒你在「读书会」打卡"))
        signInAs(owner)
        val main = driver.open(Intent(driver.app, MainActivity::class.java)) as MainActivity
        val center = main.supportFragmentManager.fragments.first { it is MessageCenterFragment }
        val list = center.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        driver.until("the center") { driver.texts(list).contains("点赞通知") }
        assertTrue(driver.texts(list).containsAll(listOf("系统通知", "申请通知", "邀请通知", "小红赞了你的动态", "读书会", "小红提醒你在「读书会」打卡")))
        assertEquals(2, driver.backend.messages.unread(owner, 4))

        val likes = rows(opens(NoticeListActivity::class.java) { row(list, "点赞通知").performClick() })
        driver.until("the likes") { driver.texts(likes).count { it == "小红" } == 2 }
        // these likes carry no mood, so their rows show no mood icon
        assertFalse(row(likes, "小红").findViewById<View>(R.id.mood).isShown)
        // Opening the list marks its messages read.
        assertEquals(0, driver.backend.messages.unread(owner, 4))
        // Back on the main screen, for the center's next row.
        driver.current.finish()

        // the group's row opens its own list: the reminder, the friend who sent it and the days missed
        val reminders = rows(opens(NoticeListActivity::class.java) { row(list, "小红提醒你在「读书会」打卡").performClick() })
        driver.until("the reminder") { driver.texts(reminders).any { it.contains("好友昵称：小红\nID：$friend\n所属契约组：读书会") } }
        assertTrue(driver.texts(reminders).contains("小红提醒你在「读书会」打卡"))
        assertEquals(0, driver.backend.messages.unread(owner, 5))
    }

    @Test
    fun theVerdictReachesTheReportedUserWhoseMessageOpensTheDetailWithEveryReport() {
        val author = driver.signedIn("小红", "13800000002")
        contracts.join(group, author, "0")
        val news = contracts.addNews(group, author, "", "每天读书", "打卡第1天", "")
        val other = driver.backend.users.create("小明", "13800000003")["uid"] as String
        for ((reporter, tag) in listOf(owner to "低俗", other to "谣言")) {
            // Ids come from the list's size plus one, so each report's id differs. Two reporters
            // give two tags.
            contracts.reports.add(mutableMapOf("id" to "${contracts.reports.size + 1}", "news_id" to news["id"]!!, "uid" to reporter,
                "tag" to tag, "reason" to "", "time" to 0L))
        }
        // The 3 becomes the "禁止打卡3天" in the verdict.
        driver.backend.messages.verdict("1", 3)

        val list = rows(notices(1))
        // The reports' tags are joined by a space.
        driver.until("the report") { driver.texts(list).contains("被举报人：小红\n举报原因：低俗 谣言\n处理结果：禁止打卡3天") }
        opens(ReportDetailActivity::class.java) { row(list, "动态被举报").findViewById<View>(R.id.btn_type).performClick() }
        driver.until("the report's detail") { driver.texts().contains("打卡第1天") }
        val texts = driver.texts()
        assertTrue(texts.containsAll(listOf("低俗", "谣言", "小红", "每天读书")))
        // "2次" counts both reports.
        assertTrue(texts.any { it.startsWith("平台收到举报反馈2次, 对被举报者[$author]禁止打卡3天") })
    }

    @Test
    fun thePosterShowsTheGroupAndItsQrCodeLeadsToTheInvitation() {
        SpHelper.getInstance().put(ShareHelper.shareInfoKey, Gson().toJson(driver.backend.state.wechat))
        // The camera folder exists before saving, so the poster can land there.
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera").mkdirs()
        val sharing = opens(ContractGroupSharingActivity::class.java) { ContractGroupSharingActivity.start(driver.app, group) }
        driver.until("the group") { driver.texts().contains("ID: bida05$group") }
        assertTrue(driver.texts().containsAll(listOf("读书会", "组长")))

        // the QR code holds the share link with the group and who shares it
        val qr = (sharing.findViewById<ImageView>(R.id.iv_qr_code2).drawable as BitmapDrawable).bitmap
        // getPixels fills ARGB ints row by row with a stride of the width, the layout
        // RGBLuminanceSource reads.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val link = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text
        // The JSON runs from "&content=" to the end of the link and is parsed without decoding.
        val invite = JSONObject(link.substringAfter("&content="))
        assertEquals(listOf(group, owner), listOf(invite.getString("cid"), invite.getString("uid")))

        // saved: the poster goes to the camera folder
        driver.tap(R.id.iv_download_img)
        // Saving the poster takes time, so the looper runs for 3 seconds before the toast is read.
        driver.idle(Duration.ofSeconds(3))
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast())
        val saved = File(sharing.savePath)
        assertTrue(saved.exists() && saved.parentFile!!.name == "Camera")
        assertTrue(sharing.posterBitmap!!.width > 0)
    }

    @Test
    fun aQrCodeAskedForWithNoSizeTakesItsOwnSize() {
        // zero width and height leave the size to the code itself
        val qr = QrCodeGenerator.createQrCode("http://127.0.0.1:8080/invite?sid=1", 0, 0, "UTF-8", "H", "1", Color.BLACK, Color.WHITE)!!
        // The code picks its own size, and it is square.
        assertTrue(qr.width > 0)
        assertEquals(qr.width, qr.height)
    }
}
