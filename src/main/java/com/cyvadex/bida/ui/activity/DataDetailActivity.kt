/*
 * Shows a user's check-in statistics: a collapsing header whose toolbar fades to solid blue, a
 * yearly per-week line chart, a monthly calendar with marked days and a progress bar, target and
 * like counts, and a screenshot share. onCreate wires the listeners and then requests target data
 * and the current month. When the target request finishes, whether it succeeds or fails, it calls
 * loadYear, so the week number it stored in selectPosition is ready for the chart to highlight.
 * Chart lists are rebuilt on each year load. Calendar marks collect in schemeMap across months and
 * are never cleared.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View
import androidx.core.graphics.ColorUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.TargetDataBean
import com.cyvadex.bida.bean.TargetDetailCalendarBean
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.ApiObserver
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.FileUtils
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.LogUtils
import com.cyvadex.bida.util.StatusBarUtils
import com.cyvadex.bida.util.TrackEvent
import com.cyvadex.bida.util.ScreenshotHelper
import com.cyvadex.bida.util.WeChatShare
import com.cyvadex.bida.view.AppBarOffsetListener
import com.cyvadex.bida.view.setNoDoubleClickListener
import com.umeng.analytics.MobclickAgent
import app.net.api.ResponseObserver
import kotlinx.android.synthetic.main.activity_data_detail.*
import java.util.ArrayList
import java.util.HashMap

/**
 * @des 数据详情界面
 */
class DataDetailActivity : BaseActivity(), CalendarView.OnCalendarSelectListener {

    /**
     * Largest weekly count in the loaded year, which sets the chart's vertical scale; refreshChart
     * reuses whatever value it last held.
     */
    private var totalDays = 0
    private var remainder = 0
    /**
     * Vertical axis step: totalDays / 4 when it divides evenly, otherwise totalDays / 4 + 10; for
     * example 20 gives 5, and 17 gives 4 + 10 = 14.
     */
    private var chartStep = 0
    private var curYear = 0
    /**
     * Scratch value filled by the navigation listeners just before their "future" checks; it is
     * not the year actually shown.
     */
    private var nextYear = 0
    /**
     * One-based week number from the target data; the chart is given selectPosition - 1 as its
     * zero-based index, and only when it is above 0.
     */
    private var selectPosition = 0
    private var curMonth = 0
    private var selectedMonth = 0

    /**
     * Count per week, keyed by the same "第N周" strings that weekLabels holds in display order.
     */
    private val weekCounts: HashMap<String, Int> = HashMap()
    private val weekLabels: ArrayList<String> = ArrayList()
    /**
     * Always five ticks, 0 through 4 × chartStep.
     */
    private val yTicks: ArrayList<Int> = ArrayList()
    /**
     * Keyed by Calendar.toString(), so loading the same day again replaces its mark; entries from
     * earlier months stay and are passed again on every setSchemeDate.
     */
    private val schemeMap: MutableMap<String, Calendar> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_detail)
        hideToolbar()
        StatusBarUtils.setTitleBarImmersion(this, toolbar_data_detail, false)
        // 1. 折叠功能实现
        abl_data_detail.addOnOffsetChangedListener(object : AppBarOffsetListener() {
            // progress = offset / totalScrollRange blends from fully transparent (0) to the blue
            // color; with a range of 300, an offset of 150 gives 0.5, a half-transparent blue.
            override fun onOffsetChanged(offset: Int) {
                val distance = offset.toFloat()
                if (distance <= abl_data_detail.totalScrollRange) {
                    val progress = distance / abl_data_detail.totalScrollRange
                    toolbar_data_detail.setBackgroundColor(
                        ColorUtils.blendARGB(
                            0,
                            Color.parseColor("#FF015592"), progress
                        )
                    )
                } else {
                    toolbar_data_detail.setBackgroundColor(
                        ColorUtils.blendARGB(
                            0,
                            Color.parseColor("#FF015592"), 1F
                        )
                    )
                }
                // The title appears only once the header is fully collapsed.
                tv_top_title.visibility = if (distance >= abl_data_detail.totalScrollRange) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        })

        // 2. 初始化日历
        curYear = mCalendarView.curYear
        curMonth = mCalendarView.curMonth

        // 设置回调监听事件
        mCalendarView.setOnCalendarSelectListener(this)

        // 返回按钮
        iv_back_icon.setNoDoubleClickListener {
            finish()
        }
        // 减年份
        iv_today_line_left.setNoDoubleClickListener {
            // Reads the year back from the displayed text, so tv_today_year must always hold a
            // plain integer; the arrows are swapped to show that moving forward is now possible.
            loadYear("${(tv_today_year.text.toString().toInt() - 1)}")
            iv_today_line_left.setImageResource(R.drawable.icon_date_line_black_left)
            iv_today_line_right.setImageResource(R.drawable.icon_date_line_red_right)
        }
        // 加年份
        tv_today_year.text = "$curYear"
        iv_today_line_right.setNoDoubleClickListener {
            // 未来年份不可点
            val nextYear = tv_today_year.text.toString().toInt() + 1
            // Blocks the move when the displayed year plus one exceeds the device's current year,
            // so the latest year shown is the current one.
            setNextYear(nextYear)
            if (getNextYear() > getCurYear()) {
                ToastUtils.show("未来年度不可切换！")
                return@setNoDoubleClickListener
            }
            loadYear("${tv_today_year.text.toString().toInt() + 1}")
            iv_today_line_left.setImageResource(R.drawable.icon_date_line_red_left)
            iv_today_line_right.setImageResource(R.drawable.icon_date_line_black_right)
        }

        // 滚动到上一个月
        iv_calendar_left.setNoDoubleClickListener {
            mCalendarView.scrollToPre()
        }
        tv_calendar_data.text = "$curYear"
        tv_calendar_moth.text = "$curMonth"
        // 滚动到下一个月
        iv_calendar_right.setNoDoubleClickListener {
            // Both values come from the month header, not the year row above. From the current
            // year and month, year + 1 and month + 1 both exceed the current values, so the scroll
            // is blocked. From the previous month, month + 1 equals curMonth, which is not
            // greater, so the scroll is allowed.
            setNextYear(tv_calendar_data.text.toString().toInt() + 1)
            setSelectedMonth(tv_calendar_moth.text.toString().toInt() + 1)
            // 未来年份不可点
            if (getNextYear() > getCurYear() && getSelectedMonth() > getCurMonth()) {
                ToastUtils.show("未来年度不可切换！")
                return@setNoDoubleClickListener
            }
            mCalendarView.scrollToNext()
        }

        // 3. 加载用户头像，昵称，
        ImageLoader.getInstance().loadImage(this, UserInfoModel.getAvatar(), iv_avatar)
        tv_nikeName.text = UserInfoModel.getNickName()

        // 4. 加载圆角 logo
        ImageLoader.getInstance().loadRoundedResource(
            this,
            iv_logo,
            R.drawable.icon_launcher,
            resources.getDimensionPixelOffset(R.dimen.dp_10)
        )

        // 5. 显示分享按钮，隐藏分享页底部
        mRlShare.visibility = View.VISIBLE
        // The share footer stays hidden except while shareToImage captures the page.
        cl_layout_share.visibility = View.GONE

        // 6. 分享
        mRlShare.setNoDoubleClickListener {
            MobclickAgent.onEvent(context, TrackEvent.click_data_share_btn.eventName)
            shareToImage()
        }
        // 7. 加载目标信息数据
        loadTargetData()

        // 8. 加载日历数据
        loadMonthData(curYear.toString(), curMonth.toString())

    }

    /**
     * Placeholder chart with 43 zero-valued weeks, 第0周 through 第42周; its ticks use the totalDays
     * left over from the last successful load, which is 0 if no load has succeeded.
     */
    private fun refreshChart() {
        weekLabels.clear()
        weekCounts.clear()
        yTicks.clear()
        for (week in 0..42) {
            weekLabels.add("第" + week + "周")
            weekCounts["第" + week + "周"] = 0
        }
        remainder = totalDays % 4
        chartStep = if (remainder != 0) {
            totalDays / 4 + 10
        } else {
            totalDays / 4
        }
        for (i in 0..4) {
            yTicks.add(chartStep * i)
        }
        // 初始化 LineChartView
        lc_daka_chart.setData(weekCounts, weekLabels, yTicks)
    }

    fun setNextYear(year: Int) {
        nextYear = year
    }

    /**
     * The getters and setters here pass navigation and chart state between the listeners and the
     * request callbacks.
     */
    fun getNextYear() = nextYear

    fun getWeekCounts() = weekCounts

    fun getWeekLabels() = weekLabels

    fun getYTicks() = yTicks

    fun getCurYear() = curYear

    fun getCurMonth() = curMonth

    fun setSelectedMonth(month: Int) {
        selectedMonth = month
    }

    fun getSelectedMonth() = selectedMonth

    // 分享
    fun shareToImage() {
        // Swaps the toolbar and share button for the share footer, so the captured image shows the
        // footer instead of the controls.
        toolbar_data_detail.visibility = View.GONE
        mRlShare.visibility = View.GONE
        cl_layout_share.visibility = View.VISIBLE
        ApiObserver.showLoading(this)
        // 生成截图并分享
        Handler().postDelayed({
            // Captures the background, the app bar and the detail container into one bitmap, saves
            // it through FileUtils, then hands the saved path to WeChatShare.
            val bitmap = ScreenshotHelper.viewToBitmap(
                iv_data_bg,
                abl_data_detail,
                item_detail_container
            )
            // 保存截图到本地
            val imagePath = FileUtils.saveBitmap(bitmap, this)
            // 分享图片
            WeChatShare.shareImage(imagePath)

            // Restores the normal view and closes the loading dialog opened before the delay.
            toolbar_data_detail.visibility = View.VISIBLE
            cl_layout_share.visibility = View.GONE
            mRlShare.visibility = View.VISIBLE

            dismissDialog()
        }, 1500)
    }

    /**
     * Shows the year and empties the chart lists before the request, so a non-200 reply or null
     * data leaves the lists empty without calling setData again. An empty week list or an error
     * redraws the zero placeholder.
     */
    fun loadYear(year: String) {
        tv_today_year.text = year
        weekCounts.clear()
        weekLabels.clear()
        yTicks.clear()
        ApiClient.request(App.getApiService().getTargetWeek(year), object :
            ResponseObserver<TargetDetailCalendarBean>(this, false, true) {
            override fun onNext(t: Response<TargetDetailCalendarBean>) {
                super.onNext(t)
                if (t.code == 200) {
                    val data = t.data
                    if (data != null) {
                        val listBeans = data.data
                        // 如果网络请求成功，并且 list 有数据，动态 set 数据给 LineChartView
                        if (listBeans.isNotEmpty()) {
                            // Seeds totalDays from the first entry and keeps the maximum; counts
                            // 3, 7 and 5 give 7, a remainder of 3, a step of 7 / 4 + 10 = 11, and
                            // ticks 0, 11, 22, 33, 44.
                            totalDays = listBeans[0].num
                            for (bean in listBeans) {
                                // Labels follow the server's week order and only include the weeks
                                // it returned.
                                weekLabels.add("第" + bean.week + "周")
                                weekCounts["第" + bean.week + "周"] = bean.num
                                if (bean.num > totalDays) {
                                    totalDays = bean.num
                                }
                            }
                            remainder = totalDays % 4
                            chartStep = if (remainder == 0) {
                                totalDays / 4
                            } else {
                                totalDays / 4 + 10
                            }
                            for (i in 0..4) {
                                yTicks.add(getChartStep() * i)
                            }
                            // 初始化 LineChartView
                            lc_daka_chart.setData(weekCounts, weekLabels, yTicks)
                            // selectPosition is set by loadTargetData, which calls this method
                            // only after setting it, so the current week is highlighted.
                            if (selectPosition > 0) {
                                lc_daka_chart.setSelectPosition(selectPosition - 1)
                            }
                        } else {
                            refreshChart()
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.show(e?.message)
                refreshChart()
            }
        }, 0L)
    }

    fun setSelectPosition(selectPosition: Int) {
        this.selectPosition = selectPosition
    }

    fun getSelectPosition() = selectPosition

    fun setTotalDays(totalDays: Int) {
        this.totalDays = totalDays
    }

    fun getTotalDays() = totalDays

    fun setRemainder(remainder: Int) {
        this.remainder = remainder
    }

    fun getRemainder() = remainder

    fun setChartStep(chartStep: Int) {
        this.chartStep = chartStep
    }

    fun getChartStep(): Int {
        return chartStep
    }

    /**
     * Marks days that have a count of 1 in a light pink and days with 2 in a darker red; other
     * counts are not marked. Each response also updates the progress bar and the status image.
     */
    fun loadMonthData(year: String, month: String) {
        ApiClient.request(App.getApiService().getTargetCalendar(year, month), object :
            ResponseObserver<TargetDetailCalendarBean>(this, false, true) {
            override fun onNext(t: Response<TargetDetailCalendarBean>) {
                super.onNext(t)
                if (t.code == 200) {
                    val data = t.data
                    if (data != null) {
                        val monthList = data.data
                        for (monthBean in monthList) {
                            if (monthBean.num == 1) {
                                // Two Calendar objects with identical fields are built, one only
                                // to produce the string key and one stored as the value.
                                schemeMap[createSchemeCalendar(
                                    year,
                                    month, monthBean.day, Color.parseColor("#EEB6BB")
                                ).toString()] = createSchemeCalendar(
                                    year,
                                    month, monthBean.day, Color.parseColor("#EEB6BB")
                                )
                            } else if (monthBean.num == 2) {
                                schemeMap[createSchemeCalendar(
                                    year,
                                    month, monthBean.day, Color.parseColor("#D9666F")
                                ).toString()] = createSchemeCalendar(
                                    year,
                                    month, monthBean.day, Color.parseColor("#D9666F")
                                )
                            }
                        }
                        // Passes the whole accumulated map, not just this month's entries.
                        mCalendarView.setSchemeDate(schemeMap)

                        val power = data.power
                        // 设置当前进度
                        if (power.isNotEmpty() && power.contains(".")) {
                            // Keeps only the integer part of power, so "85.6" sets the progress
                            // bar to 85.
                            mProgressBar.progress = power.substring(0, power.indexOf(".")).toInt()
                        } else if (power.isNotEmpty()) {
                            mProgressBar.progress = power.toInt()
                        }
                        // 设置日历状态图片
                        ImageLoader.getInstance().loadRoundedImage(
                            this@DataDetailActivity,
                            iv_calendar_status,
                            data.power_des,
                            resources.getDimensionPixelOffset(R.dimen.dp_10)
                        )

                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.show(e?.message)
            }
        }, 0L)

    }

    fun getSchemeMap() = schemeMap

    // 获取当前数据信息
    fun loadTargetData() {
        // Fills the header statistics and the like counts, stores the current week, and then
        // always triggers loadYear for the current year, on success and on error alike.
        ApiClient.request(App.getApiService().getTargetData(), object : ResponseObserver<TargetDataBean>(this, false, true) {
            override fun onNext(t: Response<TargetDataBean>) {
                super.onNext(t)
                if (t.code == 200) {
                    val data = t.data
                    if (data != null) {
                        // 目标信息
                        if (data.target_content != null) {
                            val targetContentBean = data.target_content
                            LogUtils.debug("length" + targetContentBean!!.add_up_day.length)

                            // 累计打卡天数
                            if (targetContentBean.add_up_day.length == 3) {
                                tv_three_unit.text = targetContentBean.add_up_day.substring(0, 1)
                                tv_two_unit.text = targetContentBean.add_up_day.substring(1, 2)
                                tv_one_unit.text =
                                    targetContentBean.add_up_day.substring(2, targetContentBean.add_up_day.length)
                            }
                            if (targetContentBean.add_up_day.length == 2) {
                                tv_two_unit.text = targetContentBean.add_up_day.substring(0, 1)
                                tv_one_unit.text = targetContentBean.add_up_day.substring(1, 2)
                            }
                            if (targetContentBean.add_up_day.length == 1) {
                                tv_one_unit.text = targetContentBean.add_up_day
                            }
                            tv_max_day.text = targetContentBean.high_day

                            // 设置已有目标数
                            tv_target_num.text = targetContentBean.target_num
                            // 设置完成
                            tv_complete_num.text = targetContentBean.target_complete

                            // 设置动态数
                            tv_dynamic_num.text = targetContentBean.news_num
                        }

                        // 动态点赞
                        if (data.favour_content != null) {
                            val countDTO = data.favour_content

                            // 总点赞数
                            tv_like_num.text = countDTO!!.count
                            // Reads the first five entries by index, so a non-empty list is
                            // expected to hold at least five.
                            if (countDTO.list.isNotEmpty()) {
                                // 第一个点赞数
                                iv_like_one_num.text = countDTO.list[0].num
                                // 第二个点赞数
                                iv_like_two_num.text = countDTO.list[1].num
                                // 第三个点赞数
                                iv_like_three_num.text = countDTO.list[2].num
                                // 第四个点赞数
                                iv_like_four_num.text = countDTO.list[3].num
                                // 第五个点赞数
                                iv_like_five_num.text = countDTO.list[4].num
                            }
                        }

                        // 打卡日期
                        tv_today_data.text = data.start_time
                        // 本周第几周
                        setSelectPosition(data.week.toInt())
                        // 设置当前周数和今年剩余天数
                        tv_data_day_total.text = Html.fromHtml("第<font color=\"#FFD200\">"+data.week+"</font>周,今年还有 <font color=\"#FFD200\">"+data.redue_day+"</font>天")
                        // 获取二维码
                        ImageLoader.getInstance().loadImage(this@DataDetailActivity, iv_qrCode, data.qrcode)
                    }
                }
                // 获取年信息，设置折线图
                loadYear("$curYear")
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.show(e?.message)
                // 获取年信息，设置折线图
                loadYear("$curYear")
            }
        }, 0L)
    }

    /**
     * Builds a marked day for the calendar library; schemeColor gives that single day its own
     * color, and scheme defaults to empty text.
     */
    private fun createSchemeCalendar(
        year: String,
        month: String,
        day: Int,
        color: Int,
        text: String = ""
    ): Calendar {
        val calendar = Calendar()
        calendar.year = year.toInt()
        calendar.month = month.toInt()
        calendar.day = day
        calendar.schemeColor = color //如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        return calendar
    }

    /**
     * Out-of-range selections are ignored.
     */
    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    /**
     * Keeps the month header in step with the calendar, and fetches that month's marks whether or
     * not the change came from a click.
     */
    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        tv_calendar_data.text = "${calendar.year}"
        tv_calendar_moth.text = "${calendar.month}"
        loadMonthData(calendar.year.toString(), calendar.month.toString())
    }

    // 启动类
    companion object LAUNCHER {
        /**
         * Starts this screen through ActivityJumper, with no extras.
         */
        fun launch(context: Context) {
            ActivityJumper.startActivity(context, DataDetailActivity::class.java, false, null)
        }
    }


}
