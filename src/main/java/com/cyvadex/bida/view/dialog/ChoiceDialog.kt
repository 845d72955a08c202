package com.cyvadex.bida.view.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.R
import com.cyvadex.bida.adapter.TargetSettingChildAdapter
import com.cyvadex.bida.adapter.TimeSettingAdapter
import com.cyvadex.bida.base.BaseDialogFragment
import com.cyvadex.bida.base.ViewFinder
import com.cyvadex.bida.bean.TargetSettingChildBean
import com.cyvadex.bida.bean.TimeSettingBean
import com.cyvadex.bida.view.setNoDoubleClickListener

/**
 * Bottom picker of a target's settings. Types 1 to 3 are the punch frequency, switched by the tabs
 * at the top: 1 fixed weekdays (several may be picked; all seven give "每天"), 2 times a week, 3 times
 * a month. Type 4 is the number of days to keep the target. Confirming reports the type, the picked
 * values (weekday names or numbers) and their display text.
 */
class ChoiceDialog : BaseDialogFragment() {
    /**
     * Read by bindView to build the title, tabs and options, so it must be set before the dialog
     * is shown. 4 means keep days; 1 to 3 are frequency modes.
     */
    private var choiceType = 1
    var listener: OnChoiceListener? = null
        private set
    private val modes = ArrayList<MultiItemEntity>()
    private val options = ArrayList<MultiItemEntity>()
    private var modeAdapter: TimeSettingAdapter? = null
    private var optionAdapter: TargetSettingChildAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_choice
    }

    override fun bindView(
        holder: ViewFinder,
        dialog: BaseDialogFragment,
    ) {
        val titleView = holder.findView<TextView>(R.id.tv_choice_title)
        val modeList = holder.findView<RecyclerView>(R.id.rv_choice_mode)
        val optionList = holder.findView<RecyclerView>(R.id.rv_choice_items)

        // The adapter is given the type as it stands when the view is bound.
        optionAdapter = TargetSettingChildAdapter(options, choiceType)
        optionList.layoutManager = GridLayoutManager(context, 4)
        optionList.adapter = optionAdapter
        optionAdapter!!.setOnItemChildClickListener { _, _, position -> onOptionClick(position) }

        if (choiceType == 4) {
            titleView.text = "坚持天数"
            modeList.visibility = View.GONE
        } else {
            titleView.text = "打卡频次"
            modes.clear()
            // Tab i is selected when i + 1 equals choiceType, so tab positions map to types 1 to
            // 3.
            for (i in MODE_TITLES.indices) modes.add(TimeSettingBean(MODE_TITLES[i], i + 1 == choiceType))
            modeAdapter = TimeSettingAdapter(modes)
            modeList.layoutManager = GridLayoutManager(context, MODE_TITLES.size)
            modeList.adapter = modeAdapter
            modeAdapter!!.setOnItemChildClickListener { _, _, position ->
                choiceType = position + 1
                for (i in modes.indices) (modes[i] as TimeSettingBean).selected = i == position
                modeAdapter!!.notifyDataSetChanged()
                // Rebuilding the options drops anything picked under the previous tab.
                fillOptions()
            }
        }
        fillOptions()

        holder.findView<TextView>(R.id.tv_choice_cancel).setNoDoubleClickListener {
            dismiss()
        }
        holder.findView<TextView>(R.id.tv_choice_ok).setNoDoubleClickListener {
            confirm()
        }
    }

    private fun fillOptions() {
        options.clear()
        for (label in optionLabels(choiceType)) options.add(TargetSettingChildBean(label, false))
        optionAdapter?.notifyDataSetChanged()
    }

    private fun onOptionClick(position: Int) {
        // Only the weekdays of type 1 are picked together; every other choice is a single one.
        for (i in options.indices) {
            val option = options[i] as TargetSettingChildBean
            if (choiceType == 1) {
                if (i == position) option.selected = !option.selected
            } else {
                option.selected = i == position
            }
        }
        optionAdapter?.notifyDataSetChanged()
    }

    private fun confirm() {
        val picked = ArrayList<String>()
        for (option in options) {
            val bean = option as TargetSettingChildBean
            if (bean.selected) picked.add(bean.title)
        }
        if (picked.isEmpty()) {
            ToastUtils.show(if (choiceType == 4) "请选择坚持天数" else "请选择打卡频次")
            return
        }
        val result = ArrayList<String>()
        val resultStr: String
        when (choiceType) {
            1 -> {
                // All seven weekdays collapse to the single value 每天, used as both result and
                // text. Otherwise names are joined, e.g. "周一, 周三".
                if (picked.size == WEEKDAYS.size) result.add("每天") else result.addAll(picked)
                resultStr = result.joinToString(", ")
            }
            2 -> {
                // A label such as 3次 yields the result 3 and the text 每周3次.
                result.add(picked[0].removeSuffix("次"))
                resultStr = "每周${picked[0]}"
            }
            3 -> {
                result.add(picked[0].removeSuffix("次"))
                resultStr = "每月${picked[0]}"
            }
            else -> {
                // A label such as 30天 yields the result 30 and the text 30天.
                result.add(picked[0].removeSuffix("天"))
                resultStr = picked[0]
            }
        }
        // The dialog is not dismissed here.
        listener?.onItemSelected(choiceType, result, resultStr)
    }

    /**
     * Type 2 offers 1 to 6 times, type 3 offers 1 to 20; any other type offers the keep-day
     * counts.
     */
    private fun optionLabels(type: Int): List<String> = when (type) {
        1 -> WEEKDAYS
        2 -> (1..6).map { "${it}次" }
        3 -> (1..20).map { "${it}次" }
        else -> KEEP_DAYS.map { "${it}天" }
    }

    /**
     * Returns this so calls can chain after newInstance().
     */
    fun setChoiceType(type: Int): ChoiceDialog {
        choiceType = type
        return this
    }

    fun setOnChoiceListener(onChoiceListener: OnChoiceListener): ChoiceDialog {
        listener = onChoiceListener
        return this
    }

    interface OnChoiceListener {
        fun onItemSelected(type: Int, result: ArrayList<String>, resultStr: String)
    }

    companion object {
        private val MODE_TITLES = arrayOf("固定日期", "每周", "每月")
        private val WEEKDAYS = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
        private val KEEP_DAYS = intArrayOf(7, 14, 21, 30, 60, 90, 100, 180, 365)

        fun newInstance(): ChoiceDialog {
            return ChoiceDialog()
        }
    }
}
