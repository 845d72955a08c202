package com.cyvadex.bida

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.RecyclerView
import com.cyvadex.bida.ui.activity.CreateTargetActivity
import com.cyvadex.bida.ui.activity.MainActivity
import com.cyvadex.bida.ui.activity.TargetManagerActivity
import com.cyvadex.bida.ui.activity.TargetSettingActivity
import com.cyvadex.bida.ui.activity.contract.ContractDetailActivity
import com.cyvadex.bida.ui.activity.contract.ContractGroupHomePageActivity
import com.cyvadex.bida.ui.activity.contract.EditTargetActivity
import com.cyvadex.bida.ui.activity.contract.TargetDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Targets
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** Jobs 5 and 6: create a target (recommended, searched, own name), set it up, edit, delete, set it again. */
@RunWith(RobolectricTestRunner::class)
class TargetsTest {
    private lateinit var driver: AppDriver
    private lateinit var uid: String
    private lateinit var calendar: HostCalendar

    /** The host's calendar provider, as CalendarContract reaches it: its calendars, events and reminders. */
    class HostCalendar : ContentProvider() {
        lateinit var db: SQLiteDatabase
        override fun onCreate(): Boolean {
            // An in-memory database, so every test starts with an empty calendar and nothing is
            // left behind between tests.
            db = SQLiteDatabase.create(null)
            // Tables and columns carry CalendarContract's names, so the app's inserts and queries
            // by those names land here unchanged.
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT, account_name TEXT, account_type TEXT, calendar_displayName TEXT, visible INTEGER, " +
                "calendar_access_level INTEGER, ownerAccount TEXT, sync_events INTEGER, calendar_timezone TEXT)")
            // deleted defaults to 0, so an event inserted without it reads as not deleted.
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, " +
                "duration TEXT, rrule TEXT, eventTimezone TEXT, hasAlarm INTEGER, deleted INTEGER DEFAULT 0)")
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)")
            return true
        }
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            db.query(uri.pathSegments[0], projection, selection, args, null, null, sort)
        /**
         * The new row's id is appended to the URI the app gets back; a failed insert gives -1 as
         * that id.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert(uri.pathSegments[0], null, values))
        /**
         * Only the row whose id ends the URI (events/5) is deleted; the selection and its args are
         * not read.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int =
            db.delete(uri.pathSegments[0], "_id = ?", arrayOf(uri.pathSegments[1]))
        /**
         * Updates change nothing and report 0 rows.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null

        /** title, rrule, dtstart of each event. */
        fun events(): List<Triple<String, String?, Long>> = db.rawQuery("SELECT title, rrule, dtstart FROM events", null).use { c ->
            generateSequence { if (c.moveToNext()) Triple(c.getString(0), c.getString(1), c.getLong(2)) else null }.toList()
        }
    }

    @Before
    fun setUp() {
        driver = AppDriver()
        uid = driver.signedIn()
        calendar = Robolectric.setupContentProvider(HostCalendar::class.java, CalendarContract.AUTHORITY)
        // Both permissions are granted by default; a test that needs them missing denies them
        // itself.
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    }

    @After
    fun tearDown() = driver.stop()

    /**
     * Same pattern as the start date the setting screen shows. Because the pattern is zero-padded,
     * string order is also date order.
     */
    private val today get() = SimpleDateFormat("yyyy/MM/dd").format(Date())

    /** Taps the row of a list on the screen (or dialog) that shows the text, as a finger on it would. */
    private fun tapRow(text: String) {
        fun find(v: View): View? {
            // Only rows that are shown count. The first match in a depth-first walk wins.
            if (v is RecyclerView) for (i in 0 until v.childCount) if (v.getChildAt(i).isShown && driver.texts(v.getChildAt(i)).contains(text)) return v.getChildAt(i)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        // An open dialog is searched instead of the activity. The error message lists what the
        // screen shows.
        val row = find(driver.dialog?.window?.decorView ?: driver.current.window.decorView) ?: throw AssertionError("no row $text in ${driver.texts()}")
        (row.findViewById<View>(R.id.tv) ?: row).performClick()
        // Idles so the click's effects have run before the next step looks.
        driver.idle()
    }

    /** The reminder grid's tile that shows the text: its view with the id. */
    private fun tile(text: String, id: Int): View {
        val grid = driver.current.findViewById<RecyclerView>(R.id.rv_view)
        // The first tile showing the text is used. first throws if no attached tile shows it.
        return (0 until grid.childCount).map { grid.getChildAt(it) }.first { driver.texts(it).contains(text) }.findViewById(id)
    }

    /**
     * Waits until every text is on screen at once; the joined texts name the wait in its failure.
     */
    private fun waitFor(vararg texts: String) = driver.until(texts.joinToString()) { driver.texts().containsAll(texts.toList()) }

    /**
     * Minute precision in the local zone, to compare with "$today HH:mm".
     */
    private fun dayOf(millis: Long) = SimpleDateFormat("yyyy/MM/dd HH:mm").format(Date(millis))

    /** A target of the user's own name: typed into the create screen's search, then 创建 to its settings. */
    private fun ownTargetSetting(name: String): TargetSettingActivity {
        CreateTargetActivity.start(driver.app)
        driver.idle()
        val create = driver.until(CreateTargetActivity::class.java)
        create.findViewById<EditText>(R.id.et_editText).setText(name)
        driver.until("the own-name button") { create.findViewById<View>(R.id.tv_create).isShown }
        driver.tap(R.id.tv_create)
        return driver.until(TargetSettingActivity::class.java)
    }

    @Test
    fun aRecommendedTargetIsSetUpWithItsReminderInTheCalendarAndShowsOnHome() {
        MainActivity.start(driver.app)
        driver.idle()
        val main = driver.until(MainActivity::class.java)
        driver.until("the empty home") { main.findViewById<View>(R.id.iv_createTarget)?.isShown == true }
        driver.tap(R.id.iv_createTarget)
        driver.until(CreateTargetActivity::class.java)
        waitFor("运动健身", "跑步", "每天跑3公里，跑出好身材", "0人在坚持")
        tapRow("跑步")

        val setting = driver.until(TargetSettingActivity::class.java)
        assertEquals("跑步", setting.findViewById<EditText>(R.id.et_editText).text.toString())
        // The whole screen in order: the recommended defaults are daily, 21 days, from today, with
        // a 07:00 reminder.
        assertEquals(listOf("目标设置", "完成", "跑步", "打卡频率", "每天", "坚持天数", "21天", "开始时间", today, "打卡提醒", "07:00", "已打卡"), driver.texts())
        driver.tap(R.id.tv_complete)
        // Both the toast and the return to home must happen before the list is read.
        driver.until("the target added") { ShadowToast.getTextOfLatestToast() == "创建目标成功！" && driver.current === main }
        driver.destroyFinished()
        driver.until("the home list") { driver.texts(main.findViewById(R.id.recyclerView)).contains("跑步") }

        val target = driver.backend.targets.of(uid).single()
        // remindLock "1" goes with reminders on; the test with reminders off expects "2". A daily
        // rate has no rateTime.
        assertEquals(listOf("跑步", 1, listOf<String>(), 21, driver.backend.targets.today(), "1", listOf("07:00"), "0"),
            listOf(target.name, target.rate, target.rateTime, target.days, target.start, target.remindLock, target.remindTime, target.contractId))
        // the reminder in the host's calendar: at 07:00 of the start day, every day for the 21 days
        assertEquals(listOf(Triple("跑步", "FREQ=DAILY;COUNT=21", "$today 07:00")), calendar.events().map { Triple(it.first, it.second, dayOf(it.third)) })
    }

    @Test
    fun aSearchedTargetTakesTheFrequencyDaysAndTimesPickedAndItsCountShows() {
        // A target of another user with 100 days; it gives the search its one result and "1人在坚持".
        driver.backend.targets.add("someone", "背单词", 100)
        CreateTargetActivity.start(driver.app)
        driver.idle()
        val create = driver.until(CreateTargetActivity::class.java)
        create.findViewById<EditText>(R.id.et_editText).setText("单词")
        driver.until("the search") { driver.texts(create.findViewById(R.id.rv_search)) == listOf("背单词", "每天背50个单词", "1人在坚持") }
        tapRow("背单词")

        driver.until(TargetSettingActivity::class.java)
        // The found target's own settings are offered: 100 days and an 08:00 reminder.
        waitFor("100天", "08:00")
        // twice a week, 30 days, from today; the time picker that follows adds a reminder at the time picked (now)
        driver.tap(R.id.rl_punch_card)
        tapRow("每周")
        tapRow("2次")
        driver.tap(R.id.tv_choice_ok)
        tapRow("30天")
        driver.tap(R.id.tv_choice_ok)
        assertEquals("设置开始时间", driver.texts()[0])
        driver.tap(R.id.tv_next)
        assertEquals("设置提醒时间", driver.texts()[0])
        val picked = SimpleDateFormat("HH:mm").format(Date())
        driver.tap(R.id.tv_next)
        // the recommended 08:00 reminder is removed
        tile("08:00", R.id.ib_remove).performClick()
        driver.idle()
        // Filtering keeps screen order, and the absence of 08:00 shows that the tile is gone.
        assertEquals(listOf("2次", "30天", today, picked, "已打卡"), driver.texts().filter { it in listOf("2次", "30天", today, picked, "08:00", "已打卡") })

        driver.tap(R.id.tv_complete)
        driver.until("the target") { driver.backend.targets.of(uid).isNotEmpty() }
        val target = driver.backend.targets.of(uid).single()
        // Rate 2 with rateTime ["2"] is the weekly choice of 2 times.
        assertEquals(listOf("背单词", 2, listOf("2"), 30, listOf(picked)), listOf(target.name, target.rate, target.rateTime, target.days, target.remindTime))
        // a weekly count repeats in the calendar daily over the days kept
        driver.until("the calendar") { calendar.events().isNotEmpty() }
        // COUNT follows the 30 days kept, not the times per week.
        assertEquals(listOf("背单词" to "FREQ=DAILY;COUNT=30"), calendar.events().map { it.first to it.second })
    }

    @Test
    fun aSearchAnsweredAfterTheFieldWasClearedLeavesTheCategories() {
        driver.backend.targets.add("someone", "背单词", 100)
        CreateTargetActivity.start(driver.app)
        driver.idle()
        val create = driver.until(CreateTargetActivity::class.java)
        val field = create.findViewById<EditText>(R.id.et_editText)
        field.setText("单词")
        // The field is cleared before the search for "单词" is answered.
        field.setText("")
        driver.until("the search") { driver.backend.requests.contains("POST target/search") }
        // About a second of idling lets the late answer arrive and be handled.
        repeat(50) { driver.idle(); Thread.sleep(20) }
        // Child 0 is the categories view, so the late answer must not switch to the results.
        assertEquals(0, create.findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild)
    }

    @Test
    fun aReminderAddedAfterALaterStartDateIsOnThatDayInTheCalendar() {
        val setting = ownTargetSetting("学做饭")
        // a later year tapped on the start date's wheel, then a reminder at the time picked (now)
        driver.tap(R.id.rl_start_time)
        val year = driver.dialog!!.findViewById<View>(R.id.year)
        // One pixel inside the year wheel's bottom edge, so the tap lands on the row below the
        // current one, a later year.
        val bottom = year.height - 1f
        // Down and up come at the same time and place: a tap, not a fling.
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, bottom, 0))
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, bottom, 0))
        // each frame turns the wheel on, and the last one reports the year it settled on
        repeat(3) { driver.idle(Duration.ofMillis(300)); year.computeScroll() }
        driver.tap(R.id.tv_next)
        val picked = SimpleDateFormat("HH:mm").format(Date())
        driver.tap(R.id.tv_next)
        val start = setting.findViewById<TextView>(R.id.tv_start_time_count).text.toString()
        // A string comparison works because both values are zero-padded yyyy/MM/dd.
        assertTrue(start > today)
        driver.tap(R.id.tv_complete)
        driver.until("the calendar") { calendar.events().isNotEmpty() }
        assertEquals(listOf("$start $picked"), calendar.events().map { dayOf(it.third) })
    }

    @Test
    fun anOwnNameIsRequiredAndWithRemindersOnTheCalendarPermissionIsAskedFirst() {
        // Denied here, so completing with reminders on asks for the calendar permission first.
        shadowOf(driver.app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val setting = ownTargetSetting("学做饭")
        val name = setting.findViewById<EditText>(R.id.et_editText)
        assertEquals("学做饭", name.text.toString())
        // A name of only spaces counts as empty.
        name.setText("  ")
        driver.tap(R.id.tv_complete)
        assertEquals("目標名称不能为空！", ShadowToast.getTextOfLatestToast())

        // reminders are on by default: without the calendar permission nothing is added
        name.setText("学做饭")
        driver.tapAgain(R.id.tv_complete)
        // Answers the screen's permission request with a denial of both permissions. Code 1 has to
        // match the code the screen checks.
        setting.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        driver.idle()
        // 去设置 is offered, and no target is added.
        assertTrue(driver.texts().contains("去设置"))
        assertFalse(driver.backend.requests.contains("POST target/add"))

        // with reminders off it goes through, daily for 21 days from today
        driver.dialog!!.dismiss()
        setting.findViewById<android.widget.CompoundButton>(R.id.sc_switch_compat).isChecked = false
        driver.tapAgain(R.id.tv_complete)
        driver.until("the target") { driver.backend.targets.of(uid).isNotEmpty() }
        val target = driver.backend.targets.of(uid).single()
        // With reminders off, remindLock is "2" and no times are kept; nothing goes to the
        // calendar.
        assertEquals(listOf("学做饭", 1, 21, "2", listOf<String>()), listOf(target.name, target.rate, target.days, target.remindLock, target.remindTime))
        assertTrue(calendar.events().isEmpty())
    }

    /** A target of the user with a reminder, as set up on this device: in the backend and in the calendar. */
    private fun targetWithReminder(name: String, time: String): Targets.Target {
        // Set up as the app would leave it: an event is put straight into the provider's table,
        // titled with the name, with no rrule, starting today at the time.
        val target = driver.backend.targets.add(uid, name, 21)
        target.remindLock = "1"
        target.remindTime = arrayListOf(time)
        val values = ContentValues()
        values.put("title", name)
        // Parsed in the local zone, the same zone dayOf formats in.
        values.put("dtstart", SimpleDateFormat("yyyy/MM/dd HH:mm").parse("$today $time")!!.time)
        calendar.db.insert("events", null, values)
        return target
    }

    @Test
    fun aTargetOpenedFromHomeIsEditedAndDeletedWithItsCalendarEventAndLeavesTheList() {
        val target = targetWithReminder("早起", "06:30")
        targetWithReminder("读书", "21:00")
        MainActivity.start(driver.app)
        driver.idle()
        val main = driver.until(MainActivity::class.java)
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        driver.until("the home list") { driver.texts(list).containsAll(listOf("早起", "读书")) }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { driver.texts(it).contains("早起") }
        driver.idle(Duration.ofSeconds(1)) // a tap comes no sooner than the list's double-click guard lets it
        row.findViewById<View>(R.id.tv_gotoCompleted).performClick()
        driver.until(TargetDetailsActivity::class.java)
        waitFor("早起")
        driver.tap(R.id.iv_target_details_edit)
        val edit = driver.until(EditTargetActivity::class.java)
        waitFor("早起", "06:30")
        // The edit screen does not let the name be changed.
        assertFalse("the name stays as it is", edit.findViewById<EditText>(R.id.et_editText).isFocusable)

        // 06:30 goes, the time picked (now) comes
        tile("06:30", R.id.ib_remove).performClick()
        driver.idle()
        // The 已打卡 tile carries the button that opens the time picker.
        tile("已打卡", R.id.btn_set_time).performClick()
        driver.idle()
        val picked = SimpleDateFormat("HH:mm").format(Date())
        driver.tap(R.id.tv_next)
        driver.tap(R.id.tv_complete)
        driver.until("the edit") { target.remindTime == listOf(picked) }
        // the backend changes before its answer reaches the app
        driver.until("the edit's answer") { ShadowToast.getTextOfLatestToast() == "目标设置修改成功！" }

        // delete, confirmed: the target is gone from the backend, its calendar event from the calendar, the details close
        driver.until("the details again") { driver.current is TargetDetailsActivity }
        val details = driver.current
        driver.tap(R.id.iv_target_details_edit)
        val again = driver.until(EditTargetActivity::class.java)
        driver.tap(R.id.rl_delete)
        driver.tap(R.id.tv_cd_ok)
        // Deleting closes the edit screen and the details under it.
        driver.until("the deletion") { again.isFinishing && details.isFinishing }
        assertEquals("已清除“早起”目标数据", ShadowToast.getTextOfLatestToast())
        assertNull(driver.backend.targets.byId[target.id])
        // Only the other target's event is left, so the deletion removed this target's event
        // alone.
        assertEquals(listOf("读书"), calendar.events().map { it.first })
        driver.until("the home list without it") { driver.texts(list).contains("读书") && !driver.texts(list).contains("早起") }
    }

    @Test
    fun theManagerDeletesOnlyOnConfirmWithTheCalendarEvent() {
        val target = targetWithReminder("跑步", "07:00")
        TargetDetailsActivity.launch(driver.app, target.id, "")
        driver.idle()
        val details = driver.until(TargetDetailsActivity::class.java)
        waitFor("跑步")
        driver.tap(R.id.iv_target_details_more)
        val manager = driver.until(TargetManagerActivity::class.java)
        driver.tap(R.id.tv_delete)
        // Cancelling must send no delete request.
        driver.tap(R.id.tv_cd_cancel)
        assertFalse(driver.backend.requests.any { it.startsWith("GET target/del") })
        driver.tapAgain(R.id.tv_delete)
        driver.tap(R.id.tv_cd_ok)
        driver.until("the deletion") { manager.isFinishing && details.isFinishing }
        assertEquals("已清除“跑步”目标数据", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.backend.targets.byId.isEmpty())
        assertTrue(calendar.events().isEmpty())
    }

    @Test
    fun aFinishedTargetShowsItsResultAndIsSetAgainAsANewTarget() {
        val targets = driver.backend.targets
        val old = targets.add(uid, "冥想", 3)
        // A 3-day target started 3 days ago: punching 3, 2 and 1 days ago fills all three days, so
        // it is COMPLETED.
        old.start = targets.today().minusDays(3)
        old.remindLock = "1"
        old.remindTime = arrayListOf("06:00")
        for (n in 3 downTo 1) targets.punch(old, targets.today().minusDays(n.toLong()), "1", "1")
        assertEquals(Targets.COMPLETED, old.status)
        ContractDetailActivity.start(driver.app, old.id, "5")
        driver.idle()
        driver.until(ContractDetailActivity::class.java)
        val start = old.start
        // A 3-day span covers start, start+1 and start+2. It is shown as y.M.d without padding on
        // either end.
        val end = start.plusDays(2)
        // its days punched, 3 in a row, none left, and its span
        waitFor("冥想", "3", "0", "${start.year}.${start.monthValue}.${start.dayOfMonth}-${end.year}.${end.monthValue}.${end.dayOfMonth}")

        driver.tap(R.id.bt_again)
        driver.until(TargetSettingActivity::class.java)
        // the old settings, from today on
        waitFor("冥想", "每天", "3天", today, "06:00")
        driver.tap(R.id.tv_complete)
        driver.until("the new target") { targets.of(uid).size == 2 && calendar.events().isNotEmpty() }
        val again = targets.of(uid)[1]
        // The new target keeps the name, days and reminder time, but starts today and is ONGOING.
        assertEquals(listOf("冥想", 3, targets.today(), Targets.ONGOING, listOf("06:00")), listOf(again.name, again.days, again.start, again.status, again.remindTime))
        // The finished target is left as it was.
        assertEquals(Targets.COMPLETED, old.status)
        // its reminder at 06:00 of the new start day
        assertEquals(listOf(Triple("冥想", "FREQ=DAILY;COUNT=3", "$today 06:00")), calendar.events().map { Triple(it.first, it.second, dayOf(it.third)) })
    }

    @Test
    fun aGroupTargetPastItsEndUnachievedIsGivenUpAndItsCardOpensTheFailedResult() {
        val targets = driver.backend.targets
        val group = driver.backend.contracts.create(uid, "1", "早起团", "", 0)
        val old = targets.add(uid, "六点起床", 3)
        old.contractId = group["id"] as String
        // A 3-day target started 5 days ago ended 3 days ago, with 1 of its 3 days punched.
        old.start = targets.today().minusDays(5)
        targets.punch(old, old.start, "2", "1")
        ContractGroupHomePageActivity.start(driver.app, group["id"] as String)
        driver.idle()
        driver.until(ContractGroupHomePageActivity::class.java)
        waitFor("我的目标:六点起床", "已坚持1/3天")
        // By the time the group page has loaded, the target is FAILED.
        assertEquals(Targets.FAILED, old.status)

        driver.tap(R.id.rl_target_schedule)
        val result = driver.until(ContractDetailActivity::class.java)
        // one day punched, one in a row, two left
        waitFor("六点起床", "1", "2")
        val picture = result.findViewById<ImageView>(R.id.icon_challenge_succeeds).drawable
        // The view's id says "succeeds", yet the failure picture must be the one shown.
        assertEquals(R.mipmap.icon_challenge_failure, shadowOf(picture).createdFromResId)
    }

    @Test
    fun theRecommendedTargetsStayWhenTheScreenIsRecreated() {
        CreateTargetActivity.start(driver.app)
        driver.idle()
        driver.until(CreateTargetActivity::class.java)
        waitFor("跑步", "每天跑3公里，跑出好身材")
        // The recommended list must come back without a new visit to the screen.
        driver.recreate()
        waitFor("跑步", "每天跑3公里，跑出好身材")
    }
}
