/*
 * Lets the user change a target's reminder settings and delete the target. The target's name is
 * shown but can't be edited, reminder times appear in a grid, a switch turns reminders on or off,
 * and a delete row is offered. A TargetSettingDetailBean comes in through the intent extras, and
 * onCreate turns its remind_time entries into grid items followed by a trailing add cell. The time
 * picker then edits items in place or inserts new ones before the add cell. submitTarget gathers
 * the time titles and sends them through saveTarget, while onConfirm deletes the target on the
 * server and then removes matching calendar events. selectedIndex and pickedDate pass state from
 * the grid's click handler to the picker callback, and calendarEvents is loaded in onCreate for
 * later use by the delete path.
 */
package com.cyvadex.bida.ui.activity.contract

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.net.api.ResponseObserver
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.AppConstants
import com.cyvadex.bida.R
import com.cyvadex.bida.adapter.TargetSettingAdapter
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.TargetBean
import com.cyvadex.bida.bean.TargetDetailCalendarBean
import com.cyvadex.bida.bean.TargetSettingDetailBean
import com.cyvadex.bida.bean.TargetSettingTimeBean
import com.cyvadex.bida.bean.data.VhData
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiRequester
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DateUtils
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.PermissionUtils
import com.cyvadex.bida.util.TrackEvent
import com.cyvadex.bida.view.calendar.CalendarEventHelper
import com.cyvadex.bida.view.calendar.CalendarManager
import com.cyvadex.bida.view.calendar.view.CalendarEvent
import com.cyvadex.bida.view.dialog.ConfirmDialog
import com.cyvadex.bida.view.setNoDoubleClickListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_edit_target.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Implements ConfirmDialog.OnConfirmListener so that onConfirm runs the server-side delete once
 * the user confirms in the dialog from showDeleteDialog.
 */
class EditTargetActivity : BaseActivity(), ConfirmDialog.OnConfirmListener {

    /**
     * Starting list built in onCreate: one TargetSettingTimeBean per remind_time entry, then one
     * VhData add cell of type 1281, handed to the adapter through setNewData.
     */
    private val remindItems = ArrayList<MultiItemEntity>()
    /**
     * Starts empty. After onCreate the add cell is its last item, and the insert path below relies
     * on that by adding at size - 1.
     */
    val timeAdapter = TargetSettingAdapter(ArrayList<MultiItemEntity>())
    var timePicker: TimePickerView? = null
    /**
     * Adapter position of the time item whose title was tapped, read by the picker in mode 1. -1
     * means no item has been chosen yet.
     */
    var selectedIndex = -1
    /**
     * Updated both while the wheels scroll and on confirm; formatPickedTime reads it to build the
     * HH:mm title.
     */
    var pickedDate: Date? = null
    var dialog: ConfirmDialog? = null
    var targetDetail: TargetSettingDetailBean? = null

    //日历事件数据
    private var calendarEvents = arrayListOf<CalendarEvent>()

    /**
     * Builds a fresh picker on every call. Type 1 rewrites the time item at selectedIndex, and any
     * other type inserts a new time item before the add cell.
     */
    fun showTimePicker(type: Int) {
        val startDate = Calendar.getInstance()

        val endDate = Calendar.getInstance()
        // The upper bound is March 28 of 2069, and the range starts now.
        endDate[2069, Calendar.MARCH] = 28
        //时间选择器
        val timePickerBuilder = TimePickerBuilder(
                this,
                OnTimeSelectListener { date: Date, v: View? ->
                    Logger.debug("pvTime date :" + date.time)
                    pickedDate = date
                    if (type == 1) {
                        if (selectedIndex != -1) {
                            val bean = timeAdapter.data[selectedIndex] as TargetSettingTimeBean
                            bean.title = formatPickedTime()
                            bean.timestamp = pickedDate!!.time
                            timeAdapter.notifyDataSetChanged()}
                    } else {
                        val bean = TargetSettingTimeBean()
                        bean.title = formatPickedTime()
                        bean.timestamp = pickedDate!!.time
                        // Inserting at size - 1 keeps the add cell last, e.g. [08:00, add] has
                        // size 2, so the new 21:30 goes to index 1, giving [08:00, 21:30, add].
                        timeAdapter.data.add(timeAdapter.data.size -1, bean)
                        timeAdapter.notifyDataSetChanged()
                    }
                })
                .setTimeSelectChangeListener {
                    pickedDate = it
                }
                .setType(booleanArrayOf(false, false, false, true, true, false)) //年月日时分秒 的显示与否，不设置则默认全部显示
                .isDialog(true)
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .setRangDate(startDate, endDate)
                .setOutSideCancelable(true) //点击外部dismiss default true
                .setBgColor(Color.parseColor("#00000000"))
                .setLabel("", "", "", "点", "分", "")
                .setLayoutRes(R.layout.pickerview_time_new) { v: View ->
                    val tvTitle = v.findViewById<TextView>(R.id.tv_title)
                    tvTitle.text = "设置提醒时间"
                    val tvNext = v.findViewById<TextView>(R.id.tv_next)
                    tvNext.text = "完成"
                    // The custom layout's finish button pushes the current wheel value to the
                    // OnTimeSelectListener through returnData and then closes the picker.
                    tvNext.setNoDoubleClickListener {
                        timePicker?.returnData()
                        timePicker?.dismiss()
                    }
                }
        // The button lambda reads the timePicker field when clicked, so it acts on the instance
        // assigned here.
        timePicker = timePickerBuilder.build()
        //半透明
        val dialog: Dialog? = timePicker!!.dialog
        if (null != dialog) {
            // Full-width container pinned to the bottom with zero side margins, so the picker sits
            // along the bottom edge of the screen.
            val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            timePicker!!.dialogContainerLayout.layoutParams = params
            val dialogWindow = dialog.window
            if (dialogWindow != null) {
                //修改动画样式
                dialogWindow.setWindowAnimations(R.style.dialogStyle)
                //改成Bottom,底部显示
                dialogWindow.setGravity(Gravity.BOTTOM)
                dialogWindow.setDimAmount(0.3f)
            }
        }
        timePicker?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_target)
        setStatusBarColor(R.color.color_f5)
        hideToolbar()

        val goods = resources.getStringArray(R.array.goods)
        // Null when the activity is started without a bean. In that case the switch defaults to on
        // and the delete row stays hidden.
        targetDetail = intent.extras?.getSerializable("configBean") as TargetSettingDetailBean?

        i_back.setNoDoubleClickListener {
            finish()
        }
        tv_complete.setNoDoubleClickListener {
            submitTarget()
        }

        et_editText.setText(targetDetail?.name)

        // With no key listener and no focus, the user can't type into the field, so submitTarget
        // sends the name it was filled with.
        et_editText.isFocusableInTouchMode = false
        et_editText.keyListener = null
        et_editText.isClickable = false
        et_editText.isFocusable = false

        rv_view.adapter = timeAdapter
        rv_view.layoutManager = GridLayoutManager(this, 4)
        timeAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                //1281 为添加项, 1282 为提醒时间项
                when (adapter.getItemViewType(position)) {
                    1281 -> {
                        when (view.id) {
                            R.id.btn_set_time -> {
                                // The count includes the add cell, so a size of 4 means three
                                // times already exist, e.g. [a, b, c, add] shows the toast while
                                // [a, b, add] opens the picker.
                                if (timeAdapter.data.isNotEmpty() && timeAdapter.data.size >= 4) {
                                    ToastUtils.show("一个目标时间提醒时间最多设置3个")
                                    return
                                }
                                showTimePicker(0)
                            }
                        }
                    }
                    1282 -> {
                        when (view.id) {
                            R.id.ib_remove -> {
                                // Only reached for type 1282 items, so the add cell is never
                                // removed here.
                                adapter.data.removeAt(position)
                                adapter.notifyItemRemoved(position)
                            }
                            R.id.tv_time_title -> {
                                // Remembers which item to overwrite when the picker returns in
                                // mode 1.
                                selectedIndex = position
                                showTimePicker(1)
                            }
                        }
                    }
                }
            }
        })

        targetDetail?.run {
            // Reminders count as on only when remind_lock is exactly "1".
            sc_switch_compat.isChecked = remind_lock == "1"

            //回显提醒时间
            for (i in remind_time) {
                // Joins start_time with the stored HH:mm entry and ":00", which is then parsed
                // with the yyyy.MM.dd HH:mm:ss pattern.
                var end_time_string = "$start_time ${i}:00"

                val formartTimestamp = DateUtils.instance.parseTimestamp("yyyy.MM.dd HH:mm:ss", end_time_string, false)
                Logger.info("local time:$i")
                Logger.info("local formartTimestamp:$formartTimestamp")
                Logger.info("local end_time_stemp 1 :" + DateUtils.instance.formatMillis("yyyy/MM/dd HH:mm:ss", formartTimestamp))

                // The title keeps the raw HH:mm string as stored, and the timestamp is the millis
                // parsed above.
                remindItems.add(TargetSettingTimeBean(i,formartTimestamp))
            }

                //查所有日历事件
           CalendarEventHelper.queryEvents(this@EditTargetActivity, 1, null, 0, 0, 0, false)
            Logger.info("local query All : " + CalendarEventHelper.queryEvents(this@EditTargetActivity, 1, null, 0, 0, 0, false).toString())

            // Kept for the delete path, which filters these events by the target's name.
            calendarEvents = CalendarEventHelper.loadLocalEvents(this@EditTargetActivity, start_time)
        } ?: run {
            sc_switch_compat.isChecked = true
        }

        // Both branches append the add cell at the end, so the grid ends with it whether or not
        // any times exist.
        if (remindItems.size > 0) remindItems.add(remindItems.size, VhData(null, 1281, "已打卡", null))
        else remindItems.add(VhData(null, 1281, "已打卡", null))

        timeAdapter.setNewData(remindItems)

        // The grid is visible only while reminders are on, and the listener below keeps it in step
        // with the switch.
        rv_view.visibility = if (sc_switch_compat.isChecked) View.VISIBLE else View.GONE

        sc_switch_compat.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Turning reminders on asks for calendar read and write permissions. A denial
                // shows the permission dialog but leaves the switch on.
                requestCalendarPermission()
            }
            rv_view.visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        // The delete row appears only for an existing target whose contractId is empty.
        rl_delete.visibility = if (targetDetail != null && targetDetail!!.contractId.isEmpty()) View.VISIBLE else View.GONE
        rl_delete.setNoDoubleClickListener {
            MobclickAgent.onEvent(context, TrackEvent.click_delete_target_btn.eventName)
            showDeleteDialog()
        }

    }

    /**
     * Checks that the name isn't empty, collects the time titles in grid order, then saves. Saving
     * waits for calendar permission when reminders are on.
     */
    fun submitTarget() {
        val targetName = et_editText.text.toString().trim()
        if (targetName.isEmpty()) {
            ToastUtils.show("目標名称不能為空！")
            return
        }


        val timeJson = ArrayList<String>()
        for (data in timeAdapter.data) {
            // Skips the add cell, e.g. [08:00, 21:30, add] gives ["08:00","21:30"], which Gson
            // turns into ["08:00","21:30"] as a JSON array string.
            if (data.itemType == 1282) {
                val bean: TargetSettingTimeBean = data as TargetSettingTimeBean
                timeJson.add(bean.title)
            }
        }
        Logger.info("thansferData_ timeJson_$timeJson")


        //开启提醒但没有提醒时间时传空串
        fun saveWithPermission() {
            if (sc_switch_compat.isChecked) {
                PermissionUtils.requestPermissions(this, 1,
                    arrayOf(AppConstants.PermissionMessage.READ_CALENDAR.permission, AppConstants.PermissionMessage.WRITE_CALENDAR.permission),
                    object : PermissionUtils.PermissionCallback {
                        override fun onGranted() {
                            // Here the switch is on, so remindLock is "1" and the times go as
                            // JSON, or "" when there are none. The off branch below sends "2" and
                            // the JSON of the list, which may be "[]".
                            saveTarget(targetDetail!!.target_id, targetName, if (sc_switch_compat.isChecked) "1" else "2", if (timeJson.isNotEmpty() || !sc_switch_compat.isChecked) Gson().toJson(timeJson) else "")
                        }

                        override fun onDenied() {
                            PermissionUtils.showPermissionDialog(this@EditTargetActivity, AppConstants.PermissionMessage.WRITE_CALENDAR.message)
                        }
                    })
            } else {
                saveTarget(targetDetail!!.target_id, targetName, if (sc_switch_compat.isChecked) "1" else "2", if (timeJson.isNotEmpty() || !sc_switch_compat.isChecked) Gson().toJson(timeJson) else "")
            }
        }

        saveWithPermission()
        return
    }

    /**
     * Removes the calendar events loaded in onCreate whose details match the target name. It does
     * nothing when there is no target or no loaded events.
     */
    fun deleteLocalCalendarEvents() {
        targetDetail ?: return
        if (calendarEvents.isNullOrEmpty()) {
            Logger.info("local calendar query fail")
            return
        }
        val eventsTemp = CalendarEventHelper.filterMatchingEvents(calendarEvents, targetDetail!!.name)
        Logger.info("local eventsTemp.size  : " + eventsTemp.size)

        if (eventsTemp.isNullOrEmpty()) {
            Logger.info("local eventsTemp.size isEmpty !: ")
        } else if (CalendarManager.getInstance().deleteEvents(this@EditTargetActivity, eventsTemp) == true) {
            Logger.info("local deleteSystemCalendar success !: ")
        }
    }

    /**
     * Kept in a field so that onConfirm can dismiss the dialog after a successful delete.
     */
    fun showDeleteDialog() {
        dialog = ConfirmDialog.newInstance()
        dialog?.let {
            it.setListener(this@EditTargetActivity)
            it.setDimAmount(0.6f)
            it.setGravity(Gravity.BOTTOM)
            it.showDialog(supportFragmentManager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PermissionUtils.clear()
        // Posts a refresh on every destroy, including after saveTarget has already posted one.
        EventBus.getDefault().post(CmdEvent.REFRENSH_TARGET_DETAIL)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Passes the results to PermissionUtils so that the onGranted or onDenied callbacks given
        // for request code 1 get run.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends the edit to the server. Only a response code of 200 shows the success toast, posts the
     * refresh event and closes the screen; other codes are left to ResponseObserver.
     */
    private fun saveTarget(id: String, targetName: String, remindLock: String, timesJson: String) {
        Logger.info("thansferData_ " + "\ntargetName " + targetName + "\nremind_lock " + remindLock + "\nremind_time " + timesJson + "\n")
        ApiRequester.request(App.apiService().editTarget(id, targetName, remindLock, timesJson), object : ResponseObserver<TargetBean>(this, false, true) {
            public override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.show(e?.message)
            }

            public override fun onNext(response: Response<TargetBean>) {
                super.onNext(response)
                if (response.code == 200) {
                    ToastUtils.show("目标设置修改成功！")
                    EventBus.getDefault().post(CmdEvent.REFRENSH_TARGET_DETAIL)
                    finish()
                }
            }
        }, 0L)
    }

    override fun onConfirm() {
        val targetDeatil = targetDetail ?: return
        // Deletes the target on the server. On code 200 it clears the matching local calendar
        // events, dismisses the dialog, tells the detail screen to finish and closes this screen.
        ApiRequester.request(App.apiService().deleteTarget(targetDeatil.target_id), object : ResponseObserver<TargetDetailCalendarBean>(this, false, true) {
            public override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.show(e?.message)
            }

            public override fun onNext(response: Response<TargetDetailCalendarBean>) {
                super.onNext(response)
                if (response.code == 200) {
                    ToastUtils.show("已清除“" + targetDetail?.name + "”目标数据")

                    //删除本地保存的系统日历
                    deleteLocalCalendarEvents()
                    dialog?.dismiss()
                    EventBus.getDefault().post(CmdEvent.FINISH_TARGET_DETAIL)
                    finish()
                }
            }
        }, 0L)
    }

    /**
     * Returns "" when no time has been picked, otherwise the hour and minute, e.g. 21:05 becomes
     * "21:05".
     */
    fun formatPickedTime(): String {
        val pickedDate = pickedDate ?: return ""
        Logger.log("getTime() choice date millis: " + pickedDate.time)
        val sdf = SimpleDateFormat("HH:mm")
        return sdf.format(pickedDate)
    }

    fun requestCalendarPermission() {
        PermissionUtils.requestPermissions(this, 1,
            arrayOf(AppConstants.PermissionMessage.READ_CALENDAR.permission , AppConstants.PermissionMessage.WRITE_CALENDAR.permission),
            object : PermissionUtils.PermissionCallback {
                // Granting needs no further action, because the grid is already made visible by
                // the switch listener.
                override fun onGranted() {

                }

                override fun onDenied() {
                    PermissionUtils.showPermissionDialog(this@EditTargetActivity, AppConstants.PermissionMessage.WRITE_CALENDAR.message)
                }
            })
    }

    companion object {
        /**
         * Puts the bean under the "configBean" key, which onCreate reads back with
         * getSerializable.
         */
        fun start(context: Context, bean: TargetSettingDetailBean?) {
            val args = Bundle()
            args.putSerializable("configBean", bean)
            ActivityJumper.startActivity(context, EditTargetActivity::class.java, false, args)
        }
    }

}
