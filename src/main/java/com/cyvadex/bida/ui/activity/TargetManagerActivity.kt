/*
 * Target management screen opened with a serialized TargetDetailBean under "itemBean" and an id
 * under "target_id". onCreate reads both, loads the local calendar events that CalendarEventHelper
 * finds from the target's start_time, and wires the back and delete buttons; delete opens a bottom
 * ConfirmDialog whose onConfirm callback, implemented here, sends deleteTarget. On success the
 * matching calendar events are removed and this screen closes, and onDestroy posts a refresh event
 * for the target detail screen every time it runs.
 */
package com.cyvadex.bida.ui.activity

import android.os.Bundle
import android.view.Gravity
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.TargetDetailBean
import com.cyvadex.bida.bean.TargetDetailCalendarBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.view.calendar.CalendarEventHelper
import com.cyvadex.bida.view.calendar.CalendarManager
import com.cyvadex.bida.view.calendar.view.CalendarEvent
import com.cyvadex.bida.view.dialog.ConfirmDialog
import com.cyvadex.bida.view.setNoDoubleClickListener
import org.greenrobot.eventbus.EventBus
import app.net.api.ResponseObserver
import kotlinx.android.synthetic.main.activity_target_management.*

/**
 * 目标管理界面
 */

class TargetManagerActivity : BaseActivity(), ConfirmDialog.OnConfirmListener {


    // Sent unchanged to deleteTarget when the delete is confirmed.
    private var targetId : String = ""
    var bottomDialog: ConfirmDialog? = null

    companion object

    // Null when the intent has no "itemBean"; in that case no calendar events are loaded.
    var targetDetail : TargetDetailBean? = null
    // Starts empty and is replaced only in onCreate; deleteCalendarEvents returns early while it
    // stays empty.
    private var calendarEvents: ArrayList<CalendarEvent> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target_management)
        hideToolbar()
        setStatusBarColor(R.color.bg_white_f)
        // The cast to a nullable type gives null for a missing extra but throws if the stored
        // value is of another type.
        targetDetail = intent.extras?.getSerializable("itemBean") as TargetDetailBean?
        targetId = intent.extras?.getString("target_id","").toString()
        val typeArr = resources.getStringArray(R.array.target_time_)

        /**返回**/
        i_back.setNoDoubleClickListener {
            finish()
        }
        /**删除**/
        tv_delete.setNoDoubleClickListener {
            showDeleteDialog()
        }
        targetDetail?.let {
            // Events are fetched once here from start_time, not again at delete time.
            calendarEvents = CalendarEventHelper.loadLocalEvents(this, it.start_time)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted on every destroy, whether the target was deleted or the user only left the
        // screen.
        EventBus.getDefault().post(CmdEvent.REFRENSH_TARGET_DETAIL)
    }

    // Removes this target's entries from the system calendar. Needs
    // targetDetail non-null whenever calendarEvents is non-empty, which onCreate guarantees.
    fun deleteCalendarEvents() {
        if (calendarEvents.isEmpty()) {
            Logger.d("local calendar query fail")
            return
        }
        // Only the loaded events that filterMatchingEvents keeps for the target's name are passed
        // to deleteSystemCalendar.
        var eventsTemp = CalendarEventHelper.filterMatchingEvents(calendarEvents,targetDetail!!.name)
        Logger.d("local eventsTemp.size  : ${eventsTemp.size}")
        if(eventsTemp.isNotEmpty()){
            // A false return only skips the success log; nothing is retried or shown to the user.
            if(CalendarManager.getInstance().deleteSystemCalendar(this,eventsTemp)){
                Logger.d("local deleteSystemCalendar success !: ")
            }
        }else{
            Logger.d("local eventsTemp.size isEmpty !: ")
        }

    }

    private fun showDeleteDialog() {
        // A new dialog is created on each delete tap and replaces the previous reference.
        bottomDialog = ConfirmDialog.newInstance()
        bottomDialog!!.setListener(this)
        bottomDialog!!.setDimAmount(0.6f)
        bottomDialog!!.setGravity(Gravity.BOTTOM)
        bottomDialog!!.showDialog(supportFragmentManager)
    }

    override fun onConfirm() {

        // The delete request goes to deleteTarget; only a 200 reply clears calendar
        // entries, closes the dialog and tells the detail screen to finish.
        ApiClient.request(
            App.api.deleteTarget(targetId),
            object : ResponseObserver<TargetDetailCalendarBean>(this,false,true) {
                override fun onNext(t: Response<TargetDetailCalendarBean>) {
                    super.onNext(t)
                    if (t.code == 200) {
                        ToastUtils.show("已清除“${targetDetail?.name}”目标数据")
                        // Runs before finish, while calendarEvents and targetDetail are still held
                        // by this activity.
                        deleteCalendarEvents()
                        bottomDialog?.dismiss()
                        EventBus.getDefault().post(CmdEvent.FINISH_TARGET_DETAIL)
                        // onDestroy follows this finish, so the refresh event is posted after the
                        // finish event.
                        finish()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On a network or parsing failure the throwable's message is shown and the
                    // dialog stays open.
                    ToastUtils.show(e?.message)
                }
            },
            0L
        )


    }
}
