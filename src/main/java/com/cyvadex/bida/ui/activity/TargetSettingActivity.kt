/*
 * Lets the user set up a target (name, check-in frequency, number of days, start date and optional
 * reminder times) and submits it to the server, optionally tied to a contract. onCreate reads
 * target_id, configBean and contract_id from the extras. With a contract id it first fetches the
 * contract in loadContract, which sets contractType and contractMap and then calls loadData;
 * without one, loadData runs at once. ChoiceDialog choices and the time picker form a chain
 * (frequency, days, start date, reminder) that writes into the row text views. submitTarget reads
 * those views back, checks calendar permission when reminders are on, and calls createTarget,
 * which on success inserts calendar events and navigates according to contractType.
 */
package com.cyvadex.bida.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import app.net.api.ResponseObserver
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.ContractGroupHomePageBean
import com.cyvadex.bida.bean.TargetBean
import com.cyvadex.bida.bean.TargetSettingBean
import com.cyvadex.bida.bean.TargetSettingDetailBean
import com.cyvadex.bida.bean.TargetSettingTimeBean
import com.cyvadex.bida.bean.data.VhData
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.adapter.TargetSettingAdapter
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.AppConstants.PermissionMessage
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.contract.CreateContractGroupCostActivity
import com.cyvadex.bida.ui.activity.contract.SuccessfulContractActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DateUtils
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.PermissionUtils
import com.cyvadex.bida.util.RateUtils
import com.cyvadex.bida.view.calendar.CalendarManager
import com.cyvadex.bida.view.calendar.view.CalendarEvent
import com.cyvadex.bida.view.dialog.ChoiceDialog
import com.cyvadex.bida.view.setNoDoubleClickListener

import kotlinx.android.synthetic.main.activity_target_setting.*
import kotlinx.android.synthetic.main.pickerview_custom_time.view.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as the ChoiceDialog listener, so every chooser result comes back through
 * onItemSelected.
 */
class TargetSettingActivity : BaseActivity(), ChoiceDialog.OnChoiceListener {
    companion object LAUNCHER {
        /**
         * contract_id is stored whenever it is not "0", so the default "" is stored too; onCreate
         * treats an empty id as "no contract" and skips loadContract.
         */
        fun start(
            context: Context,
            target_id: String,
            bean: TargetSettingDetailBean? = null,
            contract_id: String = ""
        ) {
            val bundle = Bundle()
            bundle.putString("target_id", target_id)
            bundle.putSerializable("configBean", bean)
            if (contract_id != "0") {
                bundle.putString("contract_id", contract_id)
            }
            ActivityJumper.startActivity(context, TargetSettingActivity::class.java, false, bundle)
        }
    }

    /**
     * Filled only by loadContract. "2" locks the frequency and days rows, moves the earliest start
     * date to tomorrow and sends success to CreateContractGroupCostActivity. "1" sends success to
     * SuccessfulContractActivity.
     */
    var contractType: String = ""
    /**
     * Contract fields copied in loadContract and handed unchanged to
     * CreateContractGroupCostActivity.
     */
    val contractMap = HashMap<String, String>()
    /**
     * Backing list for the reminder grid, rebuilt by loadData. Rows of type 1282 are
     * TargetSettingTimeBean reminders, and one VhData row of type 1281 (the add button) is always
     * appended last.
     */
    val dataList: ArrayList<MultiItemEntity> = ArrayList()
    /**
     * Starts empty and receives dataList through setNewData; afterwards edits go through
     * adapter.data.
     */
    val adapter = TargetSettingAdapter(ArrayList())
    private var dialog: ChoiceDialog? = null

    var pickerView: TimePickerView? = null
    private var inputManager: InputMethodManager? = null

    private var startDate: Date? = null
    /**
     * Initial state of the reminder switch, used only when the form is filled locally.
     */
    private var remindLock = false

    private var detailBean: TargetSettingDetailBean? = null

    /**
     * Last date from the picker, updated on every wheel move and on confirm; formatSelectedDate
     * reads it.
     */
    var selectedDate: Date? = null

    /**
     * Raw frequency selection from ChoiceDialog or the loaded target. submitTarget turns it into
     * JSON, and addCalendarEvents uses its size and weekdays.
     */
    var rateTimes = ArrayList<String>()

    /**
     * targetName, punchCount and dayCount are set by submitTarget and read later by createTarget's
     * success path and addCalendarEvents.
     */
    var targetName = "";
    private var punchCount = ""
    var targetId = "";
    private var keepDays = "21天"
    var dayCount = "";
    /**
     * Adapter position of the reminder being edited by the type-2 picker; -1 means none is
     * selected.
     */
    var selectedIndex = -1

    /**
     * Frequency kind 1, 2 or 3, taken from the ChoiceDialog type and sent as a string.
     */
    var rate = 1

    var timeJson = ""
    var contractId = ""

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target_setting)
        hideToolbar()
        setStatusBarColor(R.color.theme)
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val bundle = intent.extras
        // When extras exist, a missing key falls back to "".
        targetId = bundle?.getString("target_id", "").toString()
        detailBean = bundle?.getSerializable("configBean") as TargetSettingDetailBean?
        contractId = bundle?.getString("contract_id", "").toString()
        // A contract id delays loadData until the contract has arrived, because loadData branches
        // on contractType.
        if (!TextUtils.isEmpty(contractId)) {
            loadContract(contractId)
        }
        //返回按钮
        i_back.setNoDoubleClickListener {
            closePage()
        }
        //完成按钮
        tv_complete.setNoDoubleClickListener {
            submitTarget()
        }
        // For contract type "2" the frequency and days rows do nothing; loadData also removes
        // their arrows and greys their text.
        rl_punch_card.setNoDoubleClickListener {
            if (contractType != "2") {
                showPickerDialog(1)
            }
        }
        rl_keep_day.setNoDoubleClickListener {
            if (contractType != "2") {
                showPickerDialog(4)
            }

        }
        // The start date row stays editable for every contract type.
        rl_start_time.setNoDoubleClickListener {
            showTimePicker(0)
        }
        rv_view.adapter = adapter
        rv_view.layoutManager = GridLayoutManager(this, 4)

        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter1: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Type 1282 is a reminder row: the remove button drops it, and tapping its time
                // opens the picker in edit mode (type 2) for that position. Type 1281 is the
                // trailing add button.
                when (adapter1.getItemViewType(position)) {
                    1282 -> {
                        when (view.id) {
                            R.id.ib_remove -> {
                                adapter1.data.removeAt(position)
                                adapter1.notifyItemRemoved(position)
                            }
                            R.id.tv_time_title -> {
                                selectedIndex = position;
                                showTimePicker(2)
                            }

                        }
                    }
                    1281 -> {
                        if (view.id == R.id.btn_set_time) {
                            // The size includes the add button, so 4 items means three reminders
                            // already exist. For example, 3 reminders plus the button gives 4, so
                            // a toast is shown and no picker opens.
                            if (adapter.data.isNotEmpty() && adapter.data.size >= 4) {
                                ToastUtils.show("一个目标时间提醒时间最多设置3个")
                                return
                            }
                            showTimePicker(1)
                        }
                    }
                }
            }
        })
        // Turning the switch on asks for calendar permission right away, and the grid shows only
        // while the switch is on. loadData sets isChecked, so this listener also fires while the
        // form is being filled.
        sc_switch_compat.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                checkCalendarPermission()
            }
            rv_view.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        // Without a contract the form is filled now; otherwise loadContract calls loadData.
        if (TextUtils.isEmpty(contractId)) {
            loadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PermissionUtils.clear()
        // Posted sticky, so a subscriber that registers after this screen closes still receives
        // the refresh.
        EventBus.getDefault().postSticky(CmdEvent.REFRENSH_TARGET_DETAIL)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Passes results to PermissionUtils, which calls the callback given to requestPermissions.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    //根据规则 加载数据
    private fun loadData() {
        // Every path clears and rebuilds dataList so that it ends with exactly one add-button row.
        dataList.clear()

        // Removing the compound drawables hides the row arrows, matching the disabled click
        // handlers for contract type "2".
        if (contractType == "2") {
            tv_punch_card_count.setCompoundDrawables(null, null, null, null)
            tv_punch_card_count.setTextColor(ContextCompat.getColor(this, R.color.gray_7e))
            tv_keep_day_count.setTextColor(ContextCompat.getColor(this, R.color.gray_7e))
            tv_keep_day_count.setCompoundDrawables(null, null, null, null)
        }
        // An empty targetId means a new target, filled from detailBean or from defaults. Otherwise
        // the existing target is fetched with getTargetAgain.
        if (targetId.isEmpty()) {
            if (detailBean != null) {
                et_editText.setText(detailBean!!.name)
                rate = detailBean!!.rate
                rateTimes = detailBean!!.rate_time;
                // Rate 1 shows the formatted weekdays, or "每天" when there are none. Rates 2 and 3
                // show the first rate_time value plus "天" and keep the layout text when the list
                // is empty. Any other rate shows "每天".
                when (detailBean!!.rate) {
                    1 -> {
                        val times = RateUtils.formatRateTimes(detailBean!!.rate_time)
                        tv_punch_card_count.text = if (times.isNotEmpty()) times else "每天"
                    }
                    2, 3 -> {
                        if (detailBean!!.rate_time.isNotEmpty()) {
                            tv_punch_card_count.text = "${detailBean!!.rate_time[0]}天"
                        }
                    }
                    else -> {
                        tv_punch_card_count.text = "每天"
                    }
                }

                // start_time holds epoch seconds as text. For example, "10" becomes 10000 ms.
                startDate = if (detailBean!!.start_time.isNotEmpty()) {
                    Date(detailBean!!.start_time.toLong() * 1000)
                } else {
                    Date()
                }

                keepDays = if (detailBean!!.days.isNotEmpty()) {
                    detailBean!!.days
                } else {
                    "21天"
                }

                remindLock = detailBean!!.remind_lock == "1"

                // Each "HH:mm" reminder is placed on the date currently shown in
                // tv_start_time_count, or on startDate when that text is empty or "0000/00/00".
                // tv_start_time_count is written only further down, so this reads the text from
                // before this call.
                for (timeStr in detailBean!!.remind_time) {

                    val tv_startTime = tv_start_time_count.text.trim().toString()
                    val currentTime: String
                    if (TextUtils.isEmpty(tv_startTime) || "0000/00/00" == tv_startTime) {
                        currentTime =
                            "${DateUtils.formatMillis("yyyy/MM/dd", startDate!!.time)} $timeStr:00"

                    } else {
                        currentTime = "$tv_startTime $timeStr:00"
                    }
                    // For example, date text D with time "08:30" becomes "D 08:30:00", which is
                    // parsed into milliseconds for the reminder row.
                    val end_time_stemp = DateUtils.parseTimestamp("yyyy/MM/dd HH:mm:ss", currentTime, false)
                    Logger.log("local tv_startTime:$tv_startTime")
                    Logger.log("local currentTime:$currentTime")
                    Logger.log("local end_time_stemp:$end_time_stemp")
                    dataList.add(TargetSettingTimeBean(timeStr, end_time_stemp))
                }
            } else {
                et_editText.setText("")
                rate = 1
                tv_punch_card_count.text = "每天"
                startDate = Date()
                keepDays = "21天"
                remindLock = false
            }
            Logger.log("local Data:$startDate  contractType$contractType")
            // Contract type "2" overrides the bean or the defaults: start tomorrow, 21 days,
            // daily. showTimePicker uses the same "tomorrow" lower bound for this type.
            if (contractType == "2") {
                var calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, 1)
                startDate = calendar.time
                keepDays = "21天"
                tv_punch_card_count.text = "每天"
            }

            tv_keep_day_count.text = keepDays
            tv_start_time_count.text = SimpleDateFormat("yyyy/MM/dd").format(startDate)
            sc_switch_compat.isChecked = remindLock
            // Both branches append the button at the end; add(size, x) places it exactly where
            // add(x) would.
            if (dataList.size > 0) {
                dataList.add(
                    dataList.size,
                    VhData(menuType = 1281, buttonContent = "已打卡")
                )
            } else {
                dataList.add(VhData(menuType = 1281, buttonContent = "已打卡"))
            }
            adapter.setNewData(dataList)
        } else {
            // Fetches the existing target so the form opens with its values.
            ApiClient.ApiRequester.request(App.apiService().getTargetAgain(targetId), object :
                ResponseObserver<TargetSettingBean>(this@TargetSettingActivity, false, true) {
                override fun onNext(response: Response<TargetSettingBean>) {
                    super.onNext(response)
                    if (response.code == 200) {
                        val data = response.data
                        if (data != null) {
                            sc_switch_compat.isChecked = data.remind_lock == "1"
                            // A start time in the past is replaced by now, so the shown start date
                            // is never earlier than today.
                            val startDay: Date = if (data.start_time.isNotEmpty()) {
                                if (Date(data.start_time.toLong() * 1000).time < Date().time) {
                                    Date()
                                } else {
                                    Date(data.start_time.toLong() * 1000)
                                }
                            } else {
                                Date()
                            }
                            tv_start_time_count.text = SimpleDateFormat("yyyy/MM/dd").format(startDay)
                            //目标
                            et_editText.setText(data.name)
                            //频次
                            rate = data.rate
                            rateTimes = data.rate_time
                            // An empty formatted frequency falls back to "每天".
                            tv_punch_card_count.text = RateUtils.formatRateTimes(data.rate_time).ifEmpty { "每天" }
                            //坚持天数
                            tv_keep_day_count.text = if (data.days.isNotEmpty()) {
                                "${data.days}天"
                            } else {
                                "21天"
                            }
                            //提醒时间
                            for (time in data.remind_time) {
                                // The start date text was set a few lines above, so reminders land
                                // on the start date after it has been moved forward.
                                val formartTimestamp: Long = reminderTimestamp(time)
                                Logger.log("local formartTimestamp:$formartTimestamp")
                                dataList.add(TargetSettingTimeBean(time, formartTimestamp))
                            }
                        } else {
                            // A success response without data resets the form to defaults, with
                            // reminders switched on.
                            et_editText.setText("")
                            tv_punch_card_count.text = "每天"
                            tv_keep_day_count.text = "21天"
                            tv_start_time_count.text = SimpleDateFormat("yyyy/MM/dd").format(Date())
                            sc_switch_compat.isChecked = true
                        }
                        // The add button is appended after the fetched reminders here too, before
                        // the list goes to the adapter.
                        if (dataList.size > 0) {
                            dataList.add(
                                dataList.size,
                                VhData(menuType = 1281, buttonContent = "已打卡")
                            )
                        } else {
                            dataList.add(
                                VhData(
                                    menuType = 1281,
                                    buttonContent = "已打卡"
                                )
                            )
                        }
                        adapter.setNewData(dataList)
                    }

                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Failures are only shown as a toast; the form keeps whatever it already
                    // shows.
                    ToastUtils.show(e?.message)
                }
            }, 0L)
        }

    }

    //关闭页面
    fun closePage() {
        // The keyboard is hidden while the window token of et_editText is still valid, before the
        // activity finishes.
        hideKeyboard()
        finish()
    }


    //隐藏键盘
    fun hideKeyboard() {
        // The service is looked up again on each call and kept in inputManager.
        inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager!!.hideSoftInputFromWindow(et_editText.windowToken, 0)
    }

    /**
     * 完成按钮
     */
    private fun submitTarget() {
        // Checks run in order: name, frequency text, days text, start date text. The first empty
        // value shows a toast and stops. Values come from the displayed text, so whatever the
        // pickers last wrote is what gets sent.
        targetName = et_editText.text.toString().trim()
        if (targetName.isEmpty()) {
            ToastUtils.show("目標名称不能为空！")
            return
        }
        punchCount = tv_punch_card_count.text.toString().trim()
        if (punchCount.isEmpty()) {
            ToastUtils.show("打卡频次不能为空！")
            return
        }
        // The "每天" label means daily and sends toRateTimeJson(null); any other label sends the
        // stored rateTimes.
        timeJson = if (punchCount == "每天") {
            RateUtils.toRateTimeJson(null)
        } else {
            RateUtils.toRateTimeJson(rateTimes)
        }
        dayCount = tv_keep_day_count.text.toString().trim()
        if (dayCount.isEmpty()) {
            ToastUtils.show("坚持天数不能为空！")
            return
        } else {
            // Strips the suffix, so "21天" becomes "21".
            dayCount = dayCount.replace("天", "").trim()
        }
        val startTimeStr = tv_start_time_count.text.toString().trim()

        if (startTimeStr.isEmpty()) {
            ToastUtils.show("开始时间不能为空！")
            return
        }
        // The shown start date is converted to epoch seconds for the request.
        val beginTime = DateUtils.parseTimestampAsSeconds("yyyy/MM/dd", startTimeStr, true)
        val remind_times = ArrayList<String>()

        // Only reminder rows contribute their "HH:mm" title; the add-button row is skipped.
        for (item in adapter.data) {
            if (item.itemType == 1282) {
                remind_times.add((item as TargetSettingTimeBean).title)
            }
        }
        Logger.log("thansferData_ timeJson_${remind_times.toString()}")
        //用来保存是否 选了提醒锁
        if (sc_switch_compat.isChecked) {

            // With reminders on, the target is created only inside onGranted. On denial a dialog
            // explains the permission and nothing is submitted.
            PermissionUtils.requestPermissions(
                this,
                1,
                arrayOf(
                    PermissionMessage.READ_CALENDAR.permission,
                    PermissionMessage.WRITE_CALENDAR.permission
                ),
                object : PermissionUtils.PermissionCallback {
                    override fun onGranted() {
                        // 开启提醒却没有提醒时间时传空串
                        createTarget(
                            rate.toString(), targetName, beginTime.toString(), timeJson, dayCount,
                            if (sc_switch_compat.isChecked) "1" else "2",
                            if (remind_times.isNotEmpty() || !sc_switch_compat.isChecked) Gson().toJson(
                                remind_times
                            ) else "", contractId
                        )
                    }

                    override fun onDenied() {
                        PermissionUtils.showPermissionDialog(
                            this@TargetSettingActivity,
                            PermissionMessage.WRITE_CALENDAR.message
                        )
                    }
                })

        } else {
            // Switch off: no permission is needed, remind_lock is "2", and remind_times is always
            // serialized (an empty list becomes "[]" with Gson).
            createTarget(
                rate.toString(), targetName, beginTime.toString(), timeJson, dayCount,
                if (sc_switch_compat.isChecked) "1" else "2",
                if (remind_times.isNotEmpty() || !sc_switch_compat.isChecked) Gson().toJson(
                    remind_times
                ) else "", contractId
            )
        }


    }

    /**
     * 点击 了 新建目标按钮之后，根据不同的参数打开不同的筛选器
     */
    private fun showPickerDialog(type: Int) {
        // A new dialog is built on each call and replaces the previous reference; its result
        // arrives in onItemSelected.
        dialog = ChoiceDialog.newInstance()
        dialog!!.setChoiceType(type)
        dialog!!.setOnChoiceListener(this)
        dialog!!.setDimAmount(0.6f)
        dialog!!.setGravity(Gravity.BOTTOM)
        dialog!!.showDialog(supportFragmentManager)
    }


    //回调器 返回数值
    override fun onItemSelected(type: Int, result: ArrayList<String>, resultStr: String) {
        Logger.log("onItemClick type___1_$type  __result__: $result")
        // The choosers form a chain. Frequency (types 1 to 3) leads to days (type 4), then to the
        // start date picker, and from there possibly to the add-reminder picker.
        when (type) {
            1, 2, 3 -> {

                // The chooser type becomes the rate, so the three frequency modes map directly to
                // rates 1, 2 and 3.
                rate = type
                rateTimes = result
                // Turns the list text into a label. ["3"] becomes "3", shown as "3次" for types 2
                // and 3; ["a", "b"] becomes "a, b".
                val resultTemp = result.toString().replace("[", "").replace("]", "").trim()
                tv_punch_card_count.text = if (type == 2 || type == 3) {
                    "$resultTemp"+"次"
                } else {
                    resultTemp
                }
                dialog?.dismiss()
                // Contract type "2" has fixed days, so the days chooser is skipped and the start
                // date picker opens next.
                if (contractType == "2") {
                    showTimePicker(0)
                } else {
                    showPickerDialog(4)
                }
            }
            4 -> {
                // The days chooser supplies the full label as resultStr; submitTarget later strips
                // the "天" suffix from it.
                tv_keep_day_count.text = resultStr
                dialog?.dismiss()
                showTimePicker(0)
            }
        }

    }

    /**
     * 创建目标
     */
    private fun createTarget(
        rate: String,
        targetName: String,
        beginTime: String,
        timeJson: String,
        dayCount: String,
        contract_lock: String,
        remindTimes: String,
        contract_id: String
    ) {
        // Logs every field in the same order the request sends them.
        Logger.log(
            "thansferData_ " + "\nrate " + rate + "\ntargetName " + targetName + "\nstart_time " + beginTime +
                    "\nrate_time " + timeJson + "\ndays " + dayCount + "\nremind_lock " +
                    contract_lock + "\nremind_time " + remindTimes + "\ncontract_id " + contract_id + "\n"
        )
        // The strings go to addTarget in parameter order, without further conversion.
        ApiClient.ApiRequester.request(
            App.apiService().addTarget(
                rate, targetName, beginTime, timeJson, dayCount,
                contract_lock, remindTimes, contract_id
            ), object : ResponseObserver<TargetBean>(this@TargetSettingActivity, false, true) {
                override fun onNext(response: Response<TargetBean>) {
                    super.onNext(response)
                    if (response.code == 200) {
                        // Calendar events are inserted before navigation, using the adapter rows
                        // and the targetName, rate, punchCount and dayCount that submitTarget set.
                        addCalendarEvents()
                        targetId = response.data.target_id
                        // The sticky refresh is posted again after one second.
                        Handler().postDelayed(Runnable {
                            EventBus.getDefault().postSticky(CmdEvent.REFRENSH_TARGET_DETAIL)
                        }, 1000)
                        // Contract type "2" opens the cost screen and returns without closing this
                        // one. Type "1" opens the success screen, posts the close and
                        // contract-data events, and closes. Any other type shows a success toast,
                        // posts the close event and closes.
                        if (contractType == "2") {
                            CreateContractGroupCostActivity.start(
                                this@TargetSettingActivity,
                                contractMap,
                                targetId, contractId
                            )
                            return
                        } else if (contractType == "1") {
                            SuccessfulContractActivity.start(
                                this@TargetSettingActivity,
                                "1", contractId, targetName, dayCount
                            )
                            EventBus.getDefault().postSticky(CmdEvent.SHUT_DOWN_ACTIVITY)
                            EventBus.getDefault().postSticky(CmdEvent.SET_CONTRACT_DATA)
                            closePage()
                            return
                        }
                        ToastUtils.show("创建目标成功！")
                        // This activity's own onEvent also receives SHUT_DOWN_ACTIVITY while it is
                        // registered.
                        EventBus.getDefault().postSticky(CmdEvent.SHUT_DOWN_ACTIVITY)
                        closePage()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils.show(e?.message)
                }
            }, 0
        )
        // Runs as soon as the request is issued, without waiting for the response.
        hideKeyboard()
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cmd: CmdEvent) {
        // The subscriber is not marked sticky, so it only gets events posted while this activity
        // is registered, not earlier sticky posts.
        if (cmd == CmdEvent.SHUT_DOWN_ACTIVITY) {
            closePage()
        }
    }

    /**
     * Adds one repeating calendar event per reminder time when reminders
     * are on. Each event lasts one minute from the reminder timestamp.
     */
    fun addCalendarEvents() {
        // Nothing is written to the calendar when the switch is off, even if reminder rows exist.
        if (sc_switch_compat.isChecked) {
            for (item in adapter.data) {
                if (item.itemType == 1282) {
                    Logger.log("local type in =  = ")
                    //是提醒 进行插入日历数据表
                    val targetTimeBean = (item as TargetSettingTimeBean)
                    val calendarEvent = CalendarEvent()
                    calendarEvent.setTitle(targetName)
                    calendarEvent.setDescription("")
                    // Repeat-rule templates: index 0 takes a count, and index 1 takes a count and
                    // a weekday list.
                    val array = resources.getStringArray(R.array.agenda_repeat_string_values)
                    calendarEvent.setStartTime(targetTimeBean.timestamp)
                    // Each event lasts 1 * 1000 * 60 = 60000 ms after the reminder timestamp.
                    calendarEvent.setEndTime(targetTimeBean.timestamp + 1 * 1000 * 60)
                    Logger.log("local rate=  = :$rate")
                    // submitTarget normally strips the suffix already; this handles a value that
                    // still carries "天".
                    if (dayCount.contains("天")) {
                        dayCount = dayCount.replace("天", "").trim()
                    }
                    when (rate) {
                        1 -> {
                            // Daily repeats use the day count, so "21" gives count 21. Otherwise
                            // count is the number of chosen weekdays times 7; for example, 3
                            // weekdays give 21.
                            if (punchCount == "每天") {
                                val count = dayCount.toInt()
                                Logger.log("local count = :$count")
                                val replace = String.format(array[0], count)
                                calendarEvent.setRepeatRule(replace)
                            } else {
                                val count = rateTimes.size * 7
                                Logger.log("local count = :$count")
                                val replace = String.format(array[1], count, RateUtils.toWeekDays(rateTimes))
                                calendarEvent.setRepeatRule(replace)
                            }

                        }
                        // Rates 2 and 3 also repeat by day count. Any other rate gets no repeat
                        // rule.
                        2, 3 -> {
                            val count = dayCount.toInt()
                            Logger.log("local count = :$count")
                            val replace = String.format(array[0], count)
                            calendarEvent.setRepeatRule(replace)
                        }
                    }

                    Logger.log("local beginTime: " + DateUtils.formatMillis("yyyy/MM/dd HH:mm:ss", calendarEvent.getStartTime()))
                    Logger.log("local endTime: " + DateUtils.formatMillis("yyyy/MM/dd HH:mm:ss", calendarEvent.getEndTime()))
                    Logger.log("local :$calendarEvent")
                    val addEventId = CalendarManager.getInstance().addEvent(this, calendarEvent)

                    // A negative id means the insert failed, so only a non-negative id is stored
                    // on the event.
                    if (addEventId >= 0) {
                        calendarEvent.setEventId(addEventId)
                        Logger.log("local addEventId: $addEventId")
                    }
                }
            }

        }
    }


    // A reminder's time ("HH:mm") on the start date shown above ("yyyy/MM/dd"), in milliseconds.
    private fun reminderTimestamp(time: String): Long =
        DateUtils.parseTimestamp("yyyy/MM/dd HH:mm:ss", "${tv_start_time_count.text} $time:00", false)

    // 按类型格式化选中的日期：0 为年月日，其余为时分
    private fun formatSelectedDate(type: Int): String {
        // Without a selection both formats give "", which callers then write into the views as is.
        if (selectedDate == null) {
            return ""
        }
        Log.d("getTime()", "choice date millis: " + selectedDate!!.time)
        // Type 0 gives "yyyy/MM/dd"; any other type gives "HH:mm".
        val formatter = if (type == 0) SimpleDateFormat("yyyy/MM/dd") else SimpleDateFormat("HH:mm")
        return formatter.format(selectedDate)
    }


    /**
     * Called when the switch turns on. Granting does nothing more, and submitTarget asks again
     * before creating the target.
     */
    fun checkCalendarPermission() {
        PermissionUtils.requestPermissions(
            this@TargetSettingActivity,
            1,
            arrayOf(
                PermissionMessage.READ_CALENDAR.permission,
                PermissionMessage.WRITE_CALENDAR.permission
            ),
            object : PermissionUtils.PermissionCallback {
                // No action is needed on grant.
                override fun onGranted() {}

                override fun onDenied() {
                    PermissionUtils.showPermissionDialog(
                        this@TargetSettingActivity,
                        PermissionMessage.WRITE_CALENDAR.message
                    )
                }
            })
    }

    /**
     * loadData runs only after a successful response, so its contract-type-"2" branch sees the
     * fetched type.
     */
    private fun loadContract(mContractId: String) {

        ApiClient.ApiRequester.request(App.apiService().getContractHome(mContractId),
            object : ResponseObserver<ContractGroupHomePageBean>(this@TargetSettingActivity, false, true) {
                override fun onNext(response: Response<ContractGroupHomePageBean>) {
                    super.onNext(response)
                    if (response.code == 200) {
                        val data = response.data
                        val contract = data.contract
                        // The contract type drives loadData, the row locks, the picker range and
                        // navigation after creation.
                        contractType = contract.type
                        contractMap["type"] = contract.type
                        contractMap["name"] = contract.name
                        contractMap["img"] = contract.img
                        contractMap["amount_day"] = contract.day_amount
                        contractMap["contract_day"] = contract.days
                        contractMap["amount"] = contract.amount
                        loadData()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On failure only a toast appears; loadData is never called, so the form is
                    // not filled.
                    ToastUtils.show(e?.message)
                }
            }, 0
        )
    }

    /**
     * Type 0 picks the start date (year, month and day wheels). Type 1 adds a reminder and type 2
     * edits the one at selectedIndex (hour and minute wheels). The range starts now, or tomorrow
     * for contract type "2".
     */
    fun showTimePicker(type: Int) {
        var bengin_calendar: Calendar = Calendar.getInstance()
        if (contractType == "2") {
            bengin_calendar.add(Calendar.DATE, 1)
        }
        // 获取一个日历类实例
        val calendar = Calendar.getInstance()
        Log.i("hhh--", "Calendar==" + Calendar.getInstance().toString())
        // The upper bound is 2069-03-28.
        calendar[2069, Calendar.MARCH] = 28
        // 构建 TimePickerView 实例
        pickerView = TimePickerBuilder(this@TargetSettingActivity,
            object : OnTimeSelectListener {
                //实现 OnTimeSelectListener 接口
                override fun onTimeSelect(date: Date, v: View?) {
                    Log.i("pvTime", "date :" + date.time)
                    selectedDate = date
                    // onTimeSelect fires when returnData is called from the next button.
                    if (type == 0) {
                        tv_start_time_count.text = formatSelectedDate(0)
                    } else if (type == 2) {
                        // Editing updates the title and the timestamp together, so the calendar
                        // event matches the shown time.
                        if (selectedIndex != -1) {
                            (adapter.data[selectedIndex] as TargetSettingTimeBean).title = formatSelectedDate(type)
                            (adapter.data[selectedIndex] as TargetSettingTimeBean).timestamp = reminderTimestamp(formatSelectedDate(type))
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        val bean = TargetSettingTimeBean()
                        bean.title = formatSelectedDate(1)
                        bean.timestamp = reminderTimestamp(bean.title)
                        // Inserting before the last item keeps the add button last. For example,
                        // [r1, button] becomes [r1, new, button] at index 1.
                        adapter.data.add(adapter.data.size - 1, bean)
                        adapter.notifyDataSetChanged()
                    }
                }
            })
                //选中事件回调
                .setTimeSelectChangeListener { date ->
                    selectedDate = date
                }
                .setType(
                    if (type == 0) {
                        booleanArrayOf(
                            true,
                            true,
                            true,
                            false,
                            false,
                            false
                        )
                    } else {
                        booleanArrayOf(
                            false,
                            false,
                            false,
                            true,
                            true,
                            false
                        )
                    }
                )
                .isDialog(true)
                .addOnCancelClickListener {
                    Log.i(
                        "pvTime",
                        "onCancelClickListener"
                    )
                }
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .setRangDate(bengin_calendar, calendar)
                .setOutSideCancelable(true)
                .setBgColor(Color.parseColor("#00000000"))
                .setLabel(
                    RateUtils.getTimeLabel(type), RateUtils.getTimeLabel(type), RateUtils.getTimeLabel(
                        type
                    ), "点", "分",
                    RateUtils.getTimeLabel(type)
                )
                .setLayoutRes(
                    R.layout.pickerview_custom_time
                ) {
                    // The title and button text depend on whether this is the start date step or a
                    // reminder step.
                    it.tv_title.text = if (type == 0) "设置开始时间" else "设置提醒时间"
                    it.tv_next.text = if (type == 0) "下一项" else "完成"
                    it.tv_next.setNoDoubleClickListener {
                        // The start date step confirms, dismisses and, while fewer than three
                        // reminders exist (size below 4 counting the button), continues the chain
                        // by opening the add-reminder picker.
                        if (type == 0) {
                            pickerView?.returnData()
                            pickerView?.dismiss()
                            if (adapter.data.isNotEmpty() && adapter.data.size < 4) {
                                showTimePicker(1)
                            }
                        } else {
                            pickerView?.returnData()
                            pickerView?.dismiss()
                        }
                    }
                }
                .build()
        // In dialog mode the container is stretched to full width at the bottom, and the window
        // gets a fade animation and a 0.3 dim.
        val mDialog = pickerView!!.dialog
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pickerView!!.dialogContainerLayout.layoutParams = params
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.PickerViewAnimFade) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f) //设置灰度
            }
        }
        // Shows the picker that was just built and stored in pickerView; the next button's handler
        // reads that field.
        pickerView?.show()
    }

}
