package com.cyvadex.bida

import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyvadex.bida.ui.activity.DataDetailActivity
import com.cyvadex.bida.ui.activity.TargetProgressActivity
import com.cyvadex.bida.ui.activity.TargetSettingActivity
import com.cyvadex.bida.ui.activity.contract.HistoricalGoalActivity
import com.cyvadex.bida.ui.activity.contract.SharePostersActivity
import com.cyvadex.bida.ui.activity.contract.TargetDetailsActivity
import com.haibin.calendarview.Calendar
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Targets
import java.io.File
import java.time.Clock
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.IsoFields

/** Job 7: a user's data page (month calendar, figures, weekly chart), target progress, a group's history, the poster. */
@RunWith(RobolectricTestRunner::class)
class TargetDataTest {
    private lateinit var driver: AppDriver
    private lateinit var uid: String

    @Before
    fun setUp() {
        driver = AppDriver()
        // Every test starts from a freshly signed-in user.
        uid = driver.signedIn()
    }

    @After
    fun tearDown() = driver.stop()

    /** The rows of a list that show the given text, as the user sees them. */
    private fun rows(list: RecyclerView, text: String): List<View> =
        (0 until list.childCount).map { list.getChildAt(it) }.filter { driver.texts(it).contains(text) }

    @Test
    fun theDataPageMarksThisMonthsPunchesAndMovesBetweenMonths() {
        val targets = driver.backend.targets
        val run = targets.add(uid, "跑步", 21)
        targets.add(uid, "阅读", 21)
        targets.punch(run, targets.today(), "3", "1")
        DataDetailActivity.LAUNCHER.launch(driver.app)
        driver.idle()
        val data = driver.until(DataDetailActivity::class.java)
        val today = LocalDate.now()
        // The calendar's scheme map is keyed by a Calendar's toString, with months 1-based like
        // LocalDate.
        val key = Calendar().apply { year = today.year; month = today.monthValue; day = today.dayOfMonth }.toString()
        driver.until("this month's marks") { data.getSchemeMap().containsKey(key) }

        // one of today's two targets punched: the light mark; all that was due so far is punched
        assertEquals(Color.parseColor("#EEB6BB"), data.getSchemeMap()[key]!!.schemeColor)
        assertEquals(100, data.findViewById<ProgressBar>(R.id.mProgressBar).progress)
        driver.until("the figures and the week's chart") { data.getWeekCounts().isNotEmpty() }
        assertEquals("1", driver.texts(data.findViewById(R.id.tv_one_unit)).single())
        assertEquals("2", driver.texts(data.findViewById(R.id.tv_target_num)).single())
        // The chart labels weeks with the ISO week number: week 7 is "第7周".
        assertEquals(1, data.getWeekCounts()["第" + today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + "周"])

        // the month after this one is the future: refused
        driver.tap(R.id.iv_calendar_right)
        assertEquals("未来年度不可切换！", ShadowToast.getTextOfLatestToast())
        // the month before, then back
        val before = today.minusMonths(1)
        driver.tap(R.id.iv_calendar_left)
        driver.until("the month before") { driver.backend.requests.contains("GET target/calendar/${before.year}/${before.monthValue}") }
        assertTrue(driver.texts().containsAll(listOf("${before.year}", "${before.monthValue}")))
        // Cleared so the check below sees only the request made on going back.
        driver.backend.requests.clear()
        driver.tap(R.id.iv_calendar_right)
        driver.until("this month again") { driver.backend.requests.contains("GET target/calendar/${today.year}/${today.monthValue}") }
        assertEquals("${today.monthValue}", driver.texts(data.findViewById(R.id.tv_calendar_moth)).single())
    }

    @Test
    fun theProgressTabsListTargetsByHowTheyStandAndAnAchievedOneIsSetAgain() {
        val targets = driver.backend.targets
        targets.add(uid, "跑步", 21)
        val read = targets.add(uid, "阅读", 1)
        targets.punch(read, targets.today(), "3", "1")
        // The third target is set failed outright, for the given-up tab.
        targets.add(uid, "练字", 30).status = Targets.FAILED
        TargetProgressActivity.launch(driver.app)
        driver.idle()
        val progress = driver.until(TargetProgressActivity::class.java)
        val pager = progress.findViewById<ViewPager>(R.id.pager)

        fun tab(index: Int, name: String): RecyclerView {
            pager.currentItem = index
            driver.idle()
            // The pager's fragments are tagged "android:switcher:<pager id>:<position>", and one
            // exists only once its page has been created.
            val page = progress.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pager}:$index")!!
            val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            driver.until("$name on tab $index") { rows(list, name).isNotEmpty() }
            // Each row's first text is its target's name, so each tab must list exactly its one
            // target.
            assertEquals(listOf(name), (0 until list.childCount).flatMap { driver.texts(list.getChildAt(it)).take(1) })
            return list
        }
        // Tab 0 holds targets under way, tab 2 failed ones, and tab 1 achieved ones: the one-day
        // target punched today.
        tab(0, "跑步")
        tab(2, "练字")
        val achieved = tab(1, "阅读")
        assertTrue(driver.texts(achieved).contains("累计打卡1 | 最高连续天数1 | 坚持天数1"))

        rows(achieved, "阅读").single().findViewById<View>(R.id.set_tarfet).performClick()
        driver.idle()
        val again = driver.until(TargetSettingActivity::class.java)
        // Setting it again opens the setting screen for the same target id.
        assertEquals(read.id, again.intent.getStringExtra("target_id"))
    }

    @Test
    fun aGroupsHistoryListsFinishedTargetsAndRefreshes() {
        val group = driver.backend.contracts.create(uid, "1", "早起小组", "", 0)
        val targets = driver.backend.targets
        // One-day targets, so a single punch finishes one.
        fun inGroup(name: String) = targets.add(uid, name, 1).also { it.contractId = group["id"] as String }
        targets.punch(inGroup("阅读"), targets.today(), "3", "1")
        val run = inGroup("跑步")
        HistoricalGoalActivity.start(driver.app, group["id"] as String)
        driver.idle()
        val history = driver.until(HistoricalGoalActivity::class.java)
        driver.until("the finished target") { driver.texts().contains("阅读") }
        // The running target has no punch yet, so it is not finished and not in the history.
        assertTrue(!driver.texts().contains("跑步"))

        // another target of the group is done: a pull brings it in
        targets.punch(run, targets.today(), "2", "1")
        history.getRefreshLayout().autoRefresh()
        // Polls every 100 ms while the pull-to-refresh animation and request run.
        driver.until("the history refreshed", step = Duration.ofMillis(100)) { driver.texts().contains("跑步") }
        assertEquals(2, history.getRecyclerView().adapter!!.itemCount)
    }

    @Test
    fun offlineAGroupsHistoryShowsWhatItLastLoaded() {
        val group = driver.backend.contracts.create(uid, "1", "早起小组", "", 0)
        val targets = driver.backend.targets
        targets.punch(targets.add(uid, "阅读", 1).also { it.contractId = group["id"] as String }, targets.today(), "3", "1")
        HistoricalGoalActivity.start(driver.app, group["id"] as String)
        driver.idle()
        driver.until(HistoricalGoalActivity::class.java)
        driver.until("the finished target") { driver.texts().contains("阅读") }
        driver.current.finish()

        // the phone loses its network: the history opened again shows what it loaded last
        shadowOf(driver.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Cleared so the assert below sees only requests made while offline.
        driver.backend.requests.clear()
        HistoricalGoalActivity.start(driver.app, group["id"] as String)
        driver.idle()
        val history = driver.until(HistoricalGoalActivity::class.java)
        // Reads the new history screen's own views, not the finished one's.
        driver.until("the history from the cache") { driver.texts(history.window.decorView).contains("阅读") }
        assertFalse(driver.backend.requests.any { it.startsWith("GET target/history") })
    }

    @Test
    fun thePosterShowsTheTargetsFiguresIsSavedToTheGalleryAndSharedToWeChat() {
        driver.installWeChat()
        val targets = driver.backend.targets
        val run = targets.add(uid, "跑步", 21)
        targets.punch(run, targets.today(), "3", "1")
        TargetDetailsActivity.launch(driver.app, run.id, "")
        driver.idle()
        driver.until(TargetDetailsActivity::class.java)
        driver.until("the target's details") { driver.texts().contains("跑步") && driver.backend.requests.any { it.startsWith("POST target/power") } }
        driver.idle()
        driver.tap(R.id.tv_target_details_share)
        val poster = driver.until(SharePostersActivity::class.java)
        assertTrue(driver.texts().containsAll(listOf("小明", "跑步", "100%", "${LocalDate.now().monthValue}月打卡：")))
        // the QR code of the share link, a picture the backend serves
        driver.until("the QR code") { poster.findViewById<ImageView>(R.id.iv_qrcode).drawable != null }

        // no camera folder yet: the save fails and says so
        driver.tap(R.id.iv_download_img)
        // Saving the poster takes a moment, hence the 1.5 s wait.
        driver.idle(Duration.ofMillis(1500))
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast())
        // A failed save leaves the saved path empty.
        assertEquals("", poster.savedImagePath)

        // the phone's camera folder, where the gallery keeps pictures
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera").mkdirs()
        driver.tapAgain(R.id.iv_download_img)
        driver.idle(Duration.ofMillis(1500))
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast())
        assertTrue(File(poster.savedImagePath).length() > 0)

        // 微信好友: WeChat is asked to send the saved poster to a chat as an image message
        driver.tapAgain(R.id.iv_wx)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // Skips anything else started before and takes the first intent aimed at WeChat. first
        // throws if none was started.
        val request = generateSequence { shadowOf(driver.app).nextStartedActivity }.first { it.component?.packageName == "com.tencent.mm" }
        val req = SendMessageToWX.Req(request.extras)
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals(poster.savedImagePath, (req.message.mediaObject as WXImageObject).imagePath)
        // The message must carry a thumbnail along with the image path.
        assertTrue(req.message.thumbData.isNotEmpty())
    }

    @Test
    fun anAchievedTargetIsNoLongerDueAfterItsLastPunch() {
        val targets = driver.backend.targets
        // mid-month, so that its days stay in the month the app asks for
        val zone = ZoneId.systemDefault()
        // Noon on the 15th, so two days back is still this month: the 13th.
        targets.clock = Clock.fixed(LocalDate.now().withDayOfMonth(15).atTime(12, 0).atZone(zone).toInstant(), zone)
        val done = targets.add(uid, "冥想", 1)
        done.start = targets.today().minusDays(2)
        // One punch on the start day completes a one-day target.
        targets.punch(done, done.start, "1", "1")
        assertEquals(Targets.COMPLETED, done.status)
        TargetDetailsActivity.launch(driver.app, done.id, "")
        driver.idle()
        driver.until(TargetDetailsActivity::class.java)
        // The month's power counts the completed target's single due day as punched, so 100%.
        driver.until("its month's power") { driver.texts().contains("100%") }
    }

    @Test
    fun aGroupsEmptyHistoryReloadsFromItsEmptyViewAndTakesAPullAgain() {
        val group = driver.backend.contracts.create(uid, "1", "早起小组", "", 0)
        val targets = driver.backend.targets
        val run = targets.add(uid, "跑步", 1).also { it.contractId = group["id"] as String }
        HistoricalGoalActivity.start(driver.app, group["id"] as String)
        driver.idle()
        val history = driver.until(HistoricalGoalActivity::class.java)
        driver.until("the empty history") { driver.texts().contains("暂无数据，点击刷新") }

        targets.punch(run, targets.today(), "2", "1")
        // The empty view lives inside the list, so the text is tapped there.
        driver.tapText(history.getRecyclerView(), "暂无数据，点击刷新")
        driver.until("the history", step = Duration.ofMillis(100)) { driver.texts().contains("跑步") }
        // Reloading from the empty view leaves pull-to-refresh enabled.
        assertTrue(history.getRefreshLayout().isEnabled)
    }

    @Test
    fun theProgressTabsKeepTheirListsWhenTheScreenIsRecreated() {
        val targets = driver.backend.targets
        targets.add(uid, "跑步", 21)
        targets.add(uid, "练字", 30).status = Targets.FAILED
        TargetProgressActivity.launch(driver.app, "4")
        driver.idle()
        driver.until(TargetProgressActivity::class.java)
        driver.until("the given up target") { driver.texts().contains("练字") }

        // After recreation the restored fragments are found by the same tags. Position 2 is the
        // given-up tab.
        val progress = driver.recreate() as TargetProgressActivity
        val page = progress.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pager}:2")!!
        driver.until("the given up target again") { driver.texts(page.requireView()).contains("练字") }
        assertTrue(!driver.texts(page.requireView()).contains("跑步"))
    }
}
