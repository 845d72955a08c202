package com.cyvadex.bida

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.service.JPushMessageReceiver
import com.cyvadex.bida.ui.activity.CreateTargetActivity
import com.cyvadex.bida.ui.activity.MainActivity
import com.cyvadex.bida.ui.activity.WebViewHtmlUI
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.ui.activity.contract.TargetDetailsActivity
import com.cyvadex.bida.view.dialog.MoodSelectDialog
import com.cyvadex.bida.view.magicindicator.MagicIndicator
import com.telvaza.fragment.contract.HomeFragment
import com.telvaza.fragment.contract.MessageCenterFragment
import com.telvaza.fragment.contract.MineFragment
import com.telvaza.fragment.contract.MyContractListFragment
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import server.Targets
import java.time.Duration

/** Jobs 3 and 4, the main screen and the home tab: the tabs, push registration, today's targets, the punch card. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var driver: AppDriver
    private lateinit var uid: String

    @Before
    fun setUp() {
        driver = AppDriver()
        uid = driver.signedIn()
    }

    @After
    fun tearDown() = driver.stop()

    /** The main screen as the app opens it after the start, on the home tab once today's targets are in. */
    private fun openMain(vararg names: String): MainActivity {
        MainActivity.start(driver.app)
        driver.idle()
        val main = driver.until(MainActivity::class.java)
        // Passing no names makes this wait return as soon as the main screen exists. Each name
        // must appear somewhere in the whole window, not only in the list.
        driver.until("today's targets") { names.all { name -> driver.texts(main.window.decorView).contains(name) } }
        return main
    }

    /** Taps a view of the home list's row that shows the target's name. */
    private fun tapRow(main: MainActivity, name: String, id: Int) {
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        // Only rows laid out as children are searched. A target scrolled out of view makes first()
        // throw NoSuchElementException.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { driver.texts(it).contains(name) }
        driver.idle(Duration.ofSeconds(1)) // a tap comes no sooner than the list's double-click guard lets it
        row.findViewById<View>(id).performClick()
        driver.idle()
    }

    /** The texts of the home list's section that follows the given header ("" for the first one). */
    private fun section(main: MainActivity, header: String): List<String> {
        val texts = driver.texts(main.findViewById(R.id.recyclerView))
        // When the header is missing, indexOf gives -1, so from is 0. The next line turns that
        // into an empty section rather than the first one.
        val from = if (header.isEmpty()) 0 else texts.indexOf(header) + 1
        if (header.isNotEmpty() && from == 0) return emptyList()
        // A section ends at a text that is exactly a header. A row's "已打卡2/21天" does not end it,
        // only the bare "已打卡" or "已暂停" header does.
        val end = texts.withIndex().indexOfFirst { it.index >= from && (it.value == "已打卡" || it.value == "已暂停") }
        return texts.subList(from, if (end < 0) texts.size else end)
    }

    /** Picks the mood at index (0..4) in the mood picker, then punches on the card with its words; returns the card. */
    private fun punchWithMood(index: Int, words: String): android.app.Dialog {
        // The picker is waited on until all five moods are laid out, so any index from 0 to 4 has
        // a child to click.
        driver.until("the mood picker") { driver.dialog?.findViewById<RecyclerView>(R.id.rv_mood_list)?.childCount == 5 }
        driver.dialog!!.findViewById<RecyclerView>(R.id.rv_mood_list).getChildAt(index).findViewById<View>(R.id.mood).performClick()
        driver.idle()
        driver.until("the punch card") { driver.dialog?.findViewById<View>(R.id.tv_mood_punch) != null }
        // The card is taken before the punch. Once the punch is made the driver's dialog may
        // become another one, such as the success card.
        val card = driver.dialog!!
        card.findViewById<EditText>(R.id.et_mood_content).setText(words)
        driver.tap(R.id.tv_mood_punch)
        return card
    }

    @Test
    fun theTabsOpenThePushTokenIsUploadedAndBackTwiceLeaves() {
        driver.backend.targets.add(uid, "早起", 21)
        val main = openMain("早起")
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        val tabs = main.findViewById<MagicIndicator>(R.id.magicIndicator)
        assertEquals(listOf("打卡", "契约组", "消息", "我的"), driver.texts(tabs))
        val kinds = listOf(HomeFragment::class.java, MyContractListFragment::class.java, MessageCenterFragment::class.java, MineFragment::class.java)
        // the navigator's row of tab titles
        val titles = ((tabs.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup)
        // Starting with 1 makes every click move to a different page than the one before. The loop
        // ends back on the home tab.
        for (index in listOf(1, 2, 3, 0)) {
            titles.getChildAt(index).performClick()
            driver.idle()
            assertEquals(index, pager.currentItem)
            // The fragment list also holds the pages the pager keeps offscreen. Only the page that
            // is visible and has the user-visible hint counts as shown.
            val shown = main.supportFragmentManager.fragments.first { it.isVisible && it.userVisibleHint }
            assertTrue(kinds[index].isInstance(shown))
        }

        // the push service hands the app its registration id: it goes to the backend for this user
        driver.app.sendBroadcast(Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(driver.app.packageName)
            .addCategory(driver.app.packageName)
            .putExtra(JPushMessageReceiver.EXTRA_TYPE, JPushMessageReceiver.TYPE_REGISTER).putExtra(JPushMessageReceiver.EXTRA_MESSAGE, "reg-42"))
        // The upload happens after the broadcast returns, so the test waits for the fake backend
        // to hold the token.
        driver.until("the token upload") { driver.backend.targets.pushTokens[uid] == "reg-42" }

        // The first back press only warns with a toast. The second one, within the warning's
        // interval, finishes the screen and kills the process.
        main.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun aPushUrlOpensThroughTheLinkRoutes() {
        val intent = Intent(driver.app, MainActivity::class.java).putExtra("Push_Url", "https://example.com/news")
        driver.open(intent)
        // This drains every started activity. single() fails if the web page was started twice or
        // not at all.
        val started = generateSequence { shadowOf(driver.app).nextStartedActivity }.toList()
        val page = started.single { it.component?.className == WebViewHtmlUI::class.java.name }
        assertEquals("https://example.com/news", page.getStringExtra("url"))
    }

    @Test
    fun punchingATargetWithAMoodAndWordsPostsTheCardAndMovesItToPunched() {
        val targets = driver.backend.targets
        val target = targets.add(uid, "早起", 21)
        // The target started two days ago and was punched on both days. Today's punch makes 3 of
        // 21 days, so add_up_day and series_day are 3 and per is 3/21 ≈ 14.3%, shown as 14.
        target.start = targets.today().minusDays(2)
        targets.punch(target, targets.today().minusDays(2), "1", "1")
        targets.punch(target, targets.today().minusDays(1), "2", "1")
        targets.add(uid, "读书", 30)
        val main = openMain("早起", "读书")
        // With no punches yet today, both targets are in the first section, each as name, count
        // and details.
        assertEquals(listOf("早起", "已打卡2/21天", "查看详情", "读书", "已打卡0/30天", "查看详情"), section(main, ""))

        tapRow(main, "早起", R.id.view_punch)
        punchWithMood(2, "今天六点就起来了")
        driver.until("the punched list") { section(main, "已打卡").contains("早起") }

        // the punch with its mood, and the picture of the card posted as its news
        val punch = target.punches[targets.today()]!!
        // The picker's mood at index 2 is posted as mood id "3".
        assertEquals("3", punch.moodId)
        assertTrue(punch.news, punch.news.contains("/files/"))
        assertTrue(driver.backend.requests.containsAll(listOf("POST target/punch", "POST common/upload", "POST target/punch-news")))
        // Once punched, the row shows a mood text in place of its day count.
        assertEquals(listOf("早起", "有点难度", "查看详情"), section(main, "已打卡"))
        assertEquals(listOf("读书", "已打卡0/30天", "查看详情"), section(main, ""))
        val row = targets.row(target)
        assertEquals(3, row["add_up_day"]); assertEquals(3, row["series_day"]); assertEquals(14, row["per"])
    }

    @Test
    fun theLastPunchDayCompletesTheTargetAndItsCardLeadsToANewOne() {
        val targets = driver.backend.targets
        // A one-day target is completed by its first punch.
        val target = targets.add(uid, "冥想", 1)
        val main = openMain("冥想")
        tapRow(main, "冥想", R.id.view_punch)
        // Empty words still make a punch.
        punchWithMood(0, "")
        // reloaded after the punch: the target is completed, and the home tells so on the punch card
        driver.until("the success card") { driver.dialog?.findViewById<View>(R.id.rl_dialog_bg) != null }
        assertTrue(driver.texts().containsAll(listOf("冥想", "挑战成功", "创建新目标")))
        assertEquals(Targets.COMPLETED, target.status)
        driver.dialog!!.findViewById<View>(R.id.rl_dialog_bg).performClick()
        assertEquals(CreateTargetActivity::class.java.name, shadowOf(driver.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSecondPunchOfTheSameDayIsRefusedAndThePunchedRowOpensTheDetails() {
        val targets = driver.backend.targets
        val target = targets.add(uid, "跑步", 21)
        val main = openMain("跑步")
        // punched meanwhile elsewhere (the contract group's page): the list still offers the punch
        targets.punch(target, targets.today(), "5", "1")
        tapRow(main, "跑步", R.id.view_punch)
        val card = punchWithMood(0, "")
        driver.until("the refusal") { ShadowToast.getTextOfLatestToast() == "今天已经打过卡了" }
        // The backend keeps the earlier punch: its mood is unchanged and no second day is added.
        assertEquals("5", target.punches[targets.today()]!!.moodId)
        assertEquals(1, target.punches.size)
        assertTrue("the card stays open", card.isShowing)
        card.findViewById<View>(R.id.iv_mood_close).performClick()
        driver.idle()

        // once reloaded the target shows punched, and its punch area opens the details instead
        main.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        driver.until("the punched row") { section(main, "已打卡").contains("保持乐观") }
        tapRow(main, "跑步", R.id.view_punch)
        val details = driver.until(TargetDetailsActivity::class.java)
        driver.until("the details") { driver.texts(details.window.decorView).containsAll(listOf("跑步", "100%")) }
        // Only the refused punch was posted. The second tap opened the details and did not punch.
        assertEquals(listOf("POST target/punch"), driver.backend.requests.filter { it == "POST target/punch" })
    }

    @Test
    fun aTargetMissedThreeDaysIsSuspendedAndRecoveredFromTheList() {
        val targets = driver.backend.targets
        val target = targets.add(uid, "背单词", 21)
        // Starting MISSED_TO_SUSPEND days ago with no punches suspends the target on its first
        // load.
        target.start = targets.today().minusDays(Targets.MISSED_TO_SUSPEND.toLong())
        val main = openMain("背单词")
        assertEquals(listOf("背单词", "查看详情"), section(main, "已暂停"))
        assertEquals(Targets.SUSPENDED, target.status)

        // On a suspended row the punch area recovers the target instead of punching it.
        tapRow(main, "背单词", R.id.view_punch)
        driver.until("the recovered list") { section(main, "已暂停").isEmpty() && section(main, "").contains("背单词") }
        assertEquals("目标已恢复！", ShadowToast.getTextOfLatestToast())
        assertEquals(Targets.ONGOING, target.status)
        // Recovery clears the run of missed days.
        assertEquals(0, targets.unseriesDay(target))
    }

    @Test
    fun rowsReloadedAsSuspendedShowNoEarlierCount() {
        val targets = driver.backend.targets
        val plain = targets.add(uid, "背单词", 21)
        val inGroup = targets.add(uid, "读书", 30)
        // Joining a group makes the row also show the group's name, "读书会", which is filtered out
        // below.
        inGroup.contractId = driver.backend.contracts.create(uid, "1", "读书会", "", 0)["id"] as String
        val main = openMain("背单词", "读书")
        assertTrue(section(main, "").containsAll(listOf("已打卡0/21天", "已打卡0/30天")))

        // three due days pass unpunched: the reloaded list shows both suspended, on the rows that showed them to punch
        for (target in listOf(plain, inGroup)) target.start = targets.today().minusDays(Targets.MISSED_TO_SUSPEND.toLong())
        main.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        driver.until("the suspended list") { section(main, "已暂停").containsAll(listOf("背单词", "读书")) }
        // The suspended rows show only name and details, with no earlier day count. This holds for
        // a plain target and a group target alike.
        assertEquals(listOf("背单词", "查看详情", "读书", "查看详情"), section(main, "已暂停").filter { it != "读书会" })
    }

    @Test
    fun theEmptyHomeTakesAPullAgainOnceATargetIsAdded() {
        MainActivity.start(driver.app)
        driver.idle()
        val main = driver.until(MainActivity::class.java)
        driver.until("the empty home") { driver.texts(main.findViewById(R.id.recyclerView)).contains("还没有目标，点击创建一个吧") }
        // a target is added, and the create screen tells the home so
        driver.backend.targets.add(uid, "早起", 21)
        // This event is what makes the home load again. Adding the target alone changes nothing on
        // screen.
        EventBus.getDefault().post(CmdEvent.UPDATE_HOME)
        driver.until("the target") { section(main, "").contains("早起") }
        // The refresh layout is enabled once the list has a target.
        assertTrue(main.findViewById<View>(R.id.refreshLayout).isEnabled)
    }

    @Test
    fun theMoodPickerShownAgainWhileItIsUpShowsOnce() {
        driver.backend.targets.add(uid, "早起", 21)
        val main = openMain("早起")
        tapRow(main, "早起", R.id.view_punch)
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        val picker = home.childFragmentManager.fragments.single { it is MoodSelectDialog } as MoodSelectDialog
        // The picker is shown again while it is already up. The assertions below expect the same
        // single instance, still showing.
        picker.showDialog(home.childFragmentManager)
        driver.idle()
        assertEquals(listOf(picker), home.childFragmentManager.fragments.filterIsInstance<MoodSelectDialog>())
        assertTrue(picker.dialog!!.isShowing)
    }

    @Test
    fun anUpdateWhileTheHomesViewIsGoneLeavesItToTheViewsReturn() {
        driver.backend.targets.add(uid, "早起", 21)
        val main = openMain("早起")
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        // the pager lets the page go (its view destroyed, the fragment kept), as a pager keeping fewer pages does
        main.supportFragmentManager.beginTransaction().detach(home).commitNow()
        driver.backend.targets.add(uid, "读书", 30)
        // Earlier toasts are cleared so that the last assertion sees only what follows the update.
        ShadowToast.reset()
        EventBus.getDefault().post(CmdEvent.UPDATE_HOME)
        Thread.sleep(500) // time for an answer, were a request made
        driver.idle()
        main.supportFragmentManager.beginTransaction().attach(home).commitNow()
        driver.until("the home again") { driver.texts(home.requireView().findViewById(R.id.recyclerView)).containsAll(listOf("早起", "读书")) }
        // No toast came from the update posted while the view was gone.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }
}
