package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.os.Bundle
import app.net.api.ResponseObserver
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.TargetDetailBean
import com.cyvadex.bida.bean.TargetDetailCalendarBean
import com.cyvadex.bida.bean.TargetSettingBean
import com.cyvadex.bida.bean.TargetSettingDetailBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.TargetManagerActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.TrackEvent
import com.cyvadex.bida.view.setNoDoubleClickListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_target_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

/**
 * A target's detail page: its figures and this month's punch rate. From here the target is
 * edited (EditTargetActivity), managed or deleted (TargetManagerActivity) and shared as a poster
 * (SharePostersActivity). It reloads on REFRENSH_TARGET_DETAIL and closes on FINISH_TARGET_DETAIL.
 */
class TargetDetailsActivity : BaseActivity() {
    private var targetId = ""
    private var contractId = ""
    private var targetDetail: TargetDetailBean? = null
    private var calendarDetail: TargetDetailCalendarBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target_details)
        hideToolbar()
        // EventBus throws when one subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Missing extras give "", so the requests still go out, with an empty id, instead of
        // crashing.
        targetId = intent.extras?.getString("target_id") ?: ""
        contractId = intent.extras?.getString("contract_id") ?: ""

        iv_target_details_back.setNoDoubleClickListener {
            finish()
        }
        iv_target_details_edit.setNoDoubleClickListener {
            MobclickAgent.onEvent(this, TrackEvent.click_details_edit_icon.eventName)
            openEdit()
        }
        iv_target_details_more.setNoDoubleClickListener {
            // Before the detail has loaded there is nothing to manage, so the click is ignored.
            val detail = targetDetail ?: return@setNoDoubleClickListener
            val bundle = Bundle()
            bundle.putSerializable("itemBean", detail)
            bundle.putString("target_id", targetId)
            ActivityJumper.startActivity(this, TargetManagerActivity::class.java, false, bundle)
        }
        tv_target_details_share.setNoDoubleClickListener {
            MobclickAgent.onEvent(this, TrackEvent.click_details_share_btn.eventName)
            // The poster needs both the target and this month's figures.
            val detail = targetDetail ?: return@setNoDoubleClickListener
            val calendar = calendarDetail ?: return@setNoDoubleClickListener
            SharePostersActivity.start(this, detail, calendar)
        }
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here keeps events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Both branches touch the activity, so events are delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        when (event) {
            CmdEvent.REFRENSH_TARGET_DETAIL -> loadData()
            CmdEvent.FINISH_TARGET_DETAIL -> finish()
            else -> {}
        }
    }

    /**
     * The two requests run independently and may finish in either order; sharing waits until both
     * have landed.
     */
    private fun loadData() {
        loadDetail()
        val now = Calendar.getInstance()
        // Calendar.MONTH counts from 0, hence the +1: March is sent as "3", not "2" and not "03".
        loadMonthPower(now.get(Calendar.YEAR).toString(), (now.get(Calendar.MONTH) + 1).toString())
    }

    private fun loadDetail() {
        ApiClient.request(App.api.getTargetDetail(targetId), object : ResponseObserver<TargetDetailBean>(this, false, true) {
            override fun onNext(t: Response<TargetDetailBean>) {
                super.onNext(t)
                // A failed reload keeps the previous targetDetail, so the buttons keep using the
                // last loaded detail.
                if (t.code == 200 && t.data != null) {
                    targetDetail = t.data
                    showDetail(t.data)
                }
            }
        }, 0L)
    }

    private fun showDetail(detail: TargetDetailBean) {
        tv_target_details_name.text = detail.name
        tv_target_details_des.text = detail.des
        tv_target_details_add_up.text = detail.add_up_day
        tv_target_details_series.text = detail.series_day
        tv_target_details_redue.text = detail.redue_day
        // The two dates are joined with a "-" and no spaces.
        tv_target_details_time.text = "${detail.start_time}-${detail.end_time}"
        // A missing user leaves the name empty and passes a null avatar to the loader.
        tv_target_details_user.text = detail.user?.realname
        ImageLoader.getInstance().loadImage(this, iv_target_details_avatar, detail.user?.avatar)
    }

    /**
     * This month's punch figures (target/power), shown here and put on the poster.
     */
    private fun loadMonthPower(year: String, month: String) {
        ApiClient.request(App.api.getTargetPower(targetId, year, month), object : ResponseObserver<TargetDetailCalendarBean>(this, false, false) {
            override fun onNext(t: Response<TargetDetailCalendarBean>) {
                super.onNext(t)
                if (t.code == 200 && t.data != null) {
                    calendarDetail = t.data
                    // The power value is shown with a percent sign, for example 75 gives "75%".
                    tv_target_details_power.text = "${t.data.power}%"
                    tv_target_details_month_day.text = t.data.month_day
                }
            }
        }, 0L)
    }

    /**
     * The edit page takes the target's saved settings; the start date is the detail's, in the
     * dotted form that page reads.
     */
    private fun openEdit() {
        // The name and start time come from the loaded detail, so editing does nothing until it
        // has arrived.
        val detail = targetDetail ?: return
        ApiClient.request(App.api.getTargetAgain(targetId), object : ResponseObserver<TargetSettingBean>(this, true, true) {
            override fun onNext(t: Response<TargetSettingBean>) {
                super.onNext(t)
                // ResponseObserver has told the user of a refusal.
                if (t.code != 200 || t.data == null) return
                val setting = t.data
                val bean = TargetSettingDetailBean()
                bean.target_id = targetId
                // the home list gives "0" for a personal target; the edit page takes "" for one
                bean.contractId = if (contractId == "0") "" else contractId
                bean.name = detail.name
                bean.rate = setting.rate
                bean.rate_time = setting.rate_time
                bean.days = setting.days
                bean.status = setting.status
                bean.remind_lock = setting.remind_lock
                bean.remind_time = setting.remind_time
                bean.start_time = detail.start_time
                EditTargetActivity.start(this@TargetDetailsActivity, bean)
            }
        }, 0L)
    }

    companion object {
        /**
         * These keys must match the ones read in onCreate.
         */
        fun launch(context: Context, targetId: String, contractId: String) {
            val bundle = Bundle()
            bundle.putString("target_id", targetId)
            bundle.putString("contract_id", contractId)
            ActivityJumper.startActivity(context, TargetDetailsActivity::class.java, false, bundle)
        }
    }
}
