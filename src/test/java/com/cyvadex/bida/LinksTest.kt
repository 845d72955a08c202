package com.cyvadex.bida

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.cyvadex.bida.bean.event.WeixinReturnEvent
import com.cyvadex.bida.ui.activity.BlankActivity
import com.cyvadex.bida.ui.activity.HomePageActivity
import com.cyvadex.bida.ui.activity.MainActivity
import com.cyvadex.bida.ui.activity.ReportDetailActivity
import com.cyvadex.bida.ui.activity.WebViewHtmlUI
import com.cyvadex.bida.ui.activity.WelcomeActvity
import com.cyvadex.bida.ui.activity.contract.ContractGroupHomePageActivity
import com.cyvadex.bida.ui.activity.contract.ContractGroupSharingActivity
import com.cyvadex.bida.util.ShareHelper
import com.cyvadex.bida.util.SpHelper
import com.cyvadex.bida.view.ClickGuard
import com.cyvadex.bida.view.MyQbtSeekBar
import com.cyvadex.bida.wxapi.WXEntryActivity
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Job 15: bida:// links, push messages, the update dialog and its download, WeChat share results. */
@RunWith(RobolectricTestRunner::class)
class LinksTest {
    private lateinit var driver: AppDriver
    private lateinit var uid: String

    @Before
    fun setUp() {
        driver = AppDriver()
        uid = driver.signedIn()
        // Sticky events outlive a test. A WeixinReturnEvent left over from an earlier test would
        // satisfy the getStickyEvent assertions below.
        EventBus.getDefault().removeAllStickyEvents()
    }

    @After
    fun tearDown() = driver.stop()

    /**
     * Runs the app (moving the clock by [step]) until it starts an activity that [match]es, and returns that
     * intent; on the way it opens only the screens named in [through] (the others belong to other jobs).
     */
    private fun started(what: String, step: Duration = Duration.ZERO, through: List<Class<*>> = emptyList(), timeoutMs: Long = 15000, match: (Intent) -> Boolean): Intent {
        // The timeout is in wall time because backend answers arrive on other threads, outside the
        // looper's clock.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // With a zero step, only tasks already due are run. A step moves the looper's clock so
            // delayed starts come due.
            shadowOf(Looper.getMainLooper()).let { if (step.isZero) it.idle() else it.idleFor(step) }
            while (true) {
                // Activities started here that neither match nor appear in through are dropped
                // without being opened.
                val next = shadowOf(driver.app).nextStartedActivity ?: break
                if (match(next)) return next
                if (through.any { it.name == next.component?.className }) driver.open(next)
            }
            // This gives background threads time to post their results before the next pass.
            Thread.sleep(20)
        }
        throw AssertionError("nothing started for $what; on ${driver.current.javaClass.simpleName}: ${driver.texts()}")
    }

    private fun started(cls: Class<*>, step: Duration = Duration.ZERO, through: List<Class<*>> = emptyList()) =
        started(cls.simpleName, step, through) { it.component?.className == cls.name }

    /** The main screen, opened as after the start: it registers the push listener and checks for an update. */
    private fun openMain(): MainActivity {
        MainActivity.start(driver.app)
        return driver.open(started(MainActivity::class.java)) as MainActivity
    }

    /** A bida:// link tapped elsewhere (a browser, a chat): Android picks the app's screen by the manifest's filter. */
    private fun tapLink(link: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // resolveActivity returns null when no manifest filter takes the link, and the !! then
        // fails the test.
        val info = driver.app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        return intent.setClassName(info.packageName, info.name)
    }

    @Test
    fun aBidaLinkOpensItsScreenWithItsParametersStartingTheAppWhenClosed() {
        shadowOf(driver.app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        // the app is closed: the link starts it, and the start hands the link on to the main screen
        val link = "bida://cyvadex.bida/contractHomePage?id=12"
        val blank = driver.open(tapLink(link))
        assertTrue(blank is BlankActivity)
        // BlankActivity only hands the link on and finishes at once.
        assertTrue(blank.isFinishing)
        val welcome = started(WelcomeActvity::class.java)
        assertEquals(link, welcome.dataString)
        driver.open(welcome)
        // Steps of one second move the clock past the welcome screen's delay before it starts the
        // main screen.
        val main = started(MainActivity::class.java, Duration.ofSeconds(1))
        assertEquals(link, main.getStringExtra("Push_Url"))
        driver.open(main)
        assertEquals("12", started(ContractGroupHomePageActivity::class.java).getStringExtra("contract_id"))

        // the app is running: the link goes straight to its screen
        driver.open(tapLink("bida://cyvadex.bida/homePage?uid=7"))
        assertEquals("7", started(HomePageActivity::class.java).getStringExtra("userId"))
        // A single init request shows that the second link reached its screen without starting the
        // app again.
        assertEquals(1, driver.backend.requests.count { it == "GET common/init" })
    }

    @Test
    fun aMainLinkWhoseTabIsNoNumberOpensTheMainScreen() {
        openMain()
        driver.open(tapLink("bida://cyvadex.bida/main?tab=mine"))
        // When tab is not a number, the link still opens the main screen.
        started(MainActivity::class.java)
    }

    @Test
    fun webAndApkLinksOpenTheWebPageOrDownloadTheApk() {
        openMain()
        driver.open(Intent(driver.app, BlankActivity::class.java).putExtra("url", "https://example.com/activity?id=3"))
        assertEquals("https://example.com/activity?id=3", started(WebViewHtmlUI::class.java).getStringExtra("url"))

        val apk = "http://127.0.0.1:8080/download/bida-2.0.0.apk"
        driver.open(Intent(driver.app, BlankActivity::class.java).putExtra("Push_Url", apk))
        val downloads = shadowOf(driver.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        // Download ids are probed from 0 to 9. single() fails unless exactly one request was
        // queued.
        val request = shadowOf((0L..9L).mapNotNull { downloads.getRequest(it) }.single())
        assertEquals(apk, request.uri.toString())
        assertEquals("application/vnd.android.package-archive", request.mimeType)
        // The apk goes into the app's own external "apk" folder under the name from the url.
        assertEquals(File(driver.app.getExternalFilesDir("apk"), "bida-2.0.0.apk").path, request.destination.path)
    }

    @Test
    fun anOpenedPushNotificationGoesToItsUrl() {
        openMain()
        // JPush: the user taps the notification the service showed
        driver.app.sendBroadcast(Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(driver.app.packageName)
            .putExtra(JPushMessageReceiver.EXTRA_TYPE, JPushMessageReceiver.TYPE_NOTIFICATION_OPENED)
            .putExtra(JPushMessageReceiver.EXTRA_MESSAGE, NotificationMessage().apply {
                // JPush extras carry Title, Msg and Url with capitalised keys.
                notificationExtras = """{"Title":"举报处理结果","Msg":"你的举报已处理","Url":"bida://cyvadex.bida/reportDetail?rid=9"}"""
            }))
        val blank = started(BlankActivity::class.java)
        assertEquals("bida://cyvadex.bida/reportDetail?rid=9", blank.getStringExtra("Push_Url"))
        driver.open(blank)
        assertEquals("9", started(ReportDetailActivity::class.java).getStringExtra("reportId"))

        // MiPush: the same through the Xiaomi receiver, the url in the message's JSON content
        driver.app.sendBroadcast(Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(driver.app.packageName)
            .putExtra(PushMessageReceiver.EXTRA_MESSAGE, MiPushMessage().apply {
                title = "新动态"; description = "有人给你点赞"; isNotified = true
                // The MiPush content uses a lowercase "url" key.
                content = """{"url":"bida://cyvadex.bida/homePage?uid=5"}"""
            }))
        driver.open(started(BlankActivity::class.java))
        assertEquals("5", started(HomePageActivity::class.java).getStringExtra("userId"))
    }

    @Test
    fun aPushWhileTheAppRunsShowsItsDialogAndViewGoesToItsUrl() {
        openMain()
        fun push(title: String, msg: String, url: String) {
            driver.app.sendBroadcast(Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(driver.app.packageName)
                .putExtra(JPushMessageReceiver.EXTRA_TYPE, JPushMessageReceiver.TYPE_MESSAGE)
                .putExtra(JPushMessageReceiver.EXTRA_MESSAGE, CustomMessage().apply {
                    message = Gson().toJson(mapOf("Title" to title, "Msg" to msg, "Url" to url))
                }))
            driver.until("the push dialog") { driver.texts().containsAll(listOf(title, msg, "查看", "取消")) }
        }
        push("合约提醒", "今天还没有打卡", "bida://cyvadex.bida/contractHomePage?id=4")
        // button5 cancels. The dialog closes and no screen is started.
        driver.tap(R.id.button5)
        assertNull(driver.dialog)
        assertNull(shadowOf(driver.app).nextStartedActivity)

        push("合约提醒", "今天还没有打卡", "bida://cyvadex.bida/contractHomePage?id=4")
        // left_button is the view button, which opens the push's link.
        driver.dialog!!.findViewById<View>(R.id.left_button).performClick()
        assertNull(driver.dialog)
        assertEquals("4", started(ContractGroupHomePageActivity::class.java).getStringExtra("contract_id"))
    }

    /** A release of the backend that the start config has told the app about. */
    private fun newRelease(version: String) {
        driver.backend.state.release(version, "<p>修复了已知问题</p><p>打卡更流畅</p>", false)
        // The setter is called as the start config would, so the main screen compares against this
        // version.
        UserInfoModel.setNewestVersion(version)
        // the main screen checks once a day: this is a new day
        driver.app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().remove("push_dialog_date").commit()
    }

    @Test
    fun theUpdateDialogDownloadsTheApkWithItsProgressThenOpensTheInstaller() {
        newRelease("9.9.9")
        openMain()
        // Each HTML paragraph of the notes is shown as a line ending in a newline.
        driver.until("the update dialog") { driver.texts().containsAll(listOf("9.9.9", "修复了已知问题\n打卡更流畅\n", "立即更新")) }
        assertTrue(driver.backend.requests.contains("GET check-version"))
        val dialog = driver.dialog!!
        // tapped without the driver's idle, which would follow (and so take) the installer's start
        dialog.findViewById<View>(R.id.left_button).performClick()

        // The download streams the whole apk from the fake backend, so the wait is longer than the
        // default 15 seconds.
        val install = started("the installer", timeoutMs = 60000) { it.action == Intent.ACTION_VIEW && it.type == "application/vnd.android.package-archive" }
        assertTrue(driver.backend.requests.contains("GET download/bida-9.9.9.apk"))
        assertEquals(100, dialog.findViewById<MyQbtSeekBar>(R.id.progress_bar).progress)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.bottom).visibility)
        // When the download is done, the bottom part shows and the header is hidden.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.header).visibility)
        // the installer is handed the downloaded file through the app's FileProvider
        val apk = install.data!!
        // Everything but the file name is compared, so the check does not depend on the name the
        // file was saved under.
        assertEquals("content://com.cyvadex.bida.fileprovider/apk_external/", apk.toString().substringBeforeLast('/') + "/")
        // Without the read grant, the installer could not open the content uri.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val file = File(driver.app.getExternalFilesDir(null), "apk/" + apk.lastPathSegment)
        // The file handed to the installer must hold exactly the bytes the backend served.
        assertArrayEquals(driver.backend.downloads.apks["bida-9.9.9.apk"], file.readBytes())
    }

    @Test
    fun anIgnoredVersionIsNotOfferedAgainButANewerOneIs() {
        newRelease("9.9.9")
        val first = openMain()
        driver.until("the update dialog") { driver.texts().containsAll(listOf("9.9.9", "此版本不再提醒")) }
        // Closing and then cancelling records 9.9.9 as the ignored version.
        driver.tap(R.id.right_close)
        driver.tap(R.id.cancel_btn)
        assertNull(driver.dialog)
        assertEquals("9.9.9", UserInfoModel.getIgnoredVersion())
        // The first screen is finished so that the next start opens a new main screen, which
        // checks again.
        first.finish()

        // the next day the main screen asks again, and stays without a dialog
        driver.app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().remove("push_dialog_date").commit()
        openMain()
        // The second check-version request proves the check ran again, so a missing dialog is a
        // real result.
        driver.until("the second check") { driver.backend.requests.count { it == "GET check-version" } == 2 }
        // One more second gives any late dialog time to show before asserting there is none.
        driver.idle(Duration.ofSeconds(1))
        assertNull(driver.dialog)
        assertFalse(driver.backend.requests.contains("GET download/bida-9.9.9.apk"))

        // Ignoring 9.9.9 does not hide a different version such as 9.10.0.
        newRelease("9.10.0")
        openMain()
        driver.until("the newer version's dialog") { driver.texts().contains("9.10.0") }
    }


    /** WeChat answers a share request through WXEntryActivity, the way IWXAPI.handleIntent reads an answer. */
    private fun weChatAnswersShare(req: SendMessageToWX.Req, errCode: Int) {
        // The answer carries the request's transaction, as WeChat's own answer would.
        driver.weChatAnswers(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { this.errCode = errCode; transaction = req.transaction })
        driver.idle()
    }

    @Test
    fun aShareResultReachesTheSharingScreen() {
        driver.installWeChat()
        // the phone's camera folder, where posters are saved
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera").mkdirs()
        SpHelper.getInstance().put(ShareHelper.shareInfoKey, Gson().toJson(driver.backend.state.wechat))
        val group = driver.backend.contracts.create(uid, "1", "早起小组", "", 0)
        ContractGroupSharingActivity.start(driver.app, group["id"] as String)
        val sharing = driver.open(started(ContractGroupSharingActivity::class.java)) as ContractGroupSharingActivity
        driver.until("the group's poster") { driver.texts().contains("早起小组") }

        fun share(): SendMessageToWX.Req {
            driver.tap(R.id.iv_wx)
            // Share requests go to WeChat's package, and the steps let the poster's saving finish.
            val request = started("the share to WeChat", Duration.ofSeconds(1)) { it.component?.packageName == "com.tencent.mm" }
            val req = SendMessageToWX.Req(request.extras)
            assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
            assertEquals(sharing.savePath, (req.message.mediaObject as WXImageObject).imagePath)
            assertTrue(File(sharing.savePath).exists())
            return req
        }

        // the user cancels in WeChat: told so, and the poster goes
        weChatAnswersShare(share(), -2)
        assertEquals(driver.app.getString(R.string.str_weixin_share_cancel), ShadowToast.getTextOfLatestToast())
        assertFalse(File(sharing.savePath).exists())
        assertEquals(-2, EventBus.getDefault().getStickyEvent(WeixinReturnEvent::class.java).returnCode)

        // shared: no toast, the poster goes as well
        ShadowToast.reset()
        ClickGuard.lastClickTime = 0 // the double-tap guard's interval passes
        val req = share()
        // 0 is the WeChat SDK's code for success.
        weChatAnswersShare(req, 0)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(File(sharing.savePath).exists())
        assertEquals(0, EventBus.getDefault().getStickyEvent(WeixinReturnEvent::class.java).returnCode)
        // A share result does not move the user off the sharing screen.
        assertTrue(driver.current is ContractGroupSharingActivity)
    }

    @Test
    fun aMiniProgramLeftWithoutAMessageClosesTheWeChatEntry() {
        driver.installWeChat()
        // A mini program answer with no message makes the entry screen finish.
        val entry = driver.weChatAnswers(WXEntryActivity::class.java, WXLaunchMiniProgram.Resp())
        assertTrue(entry.isFinishing)
    }
}
