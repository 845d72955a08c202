/*
 * Binds a detail list that mixes cash records and target rows, choosing a layout from each row's
 * itemType and a bind routine in convert. Cash rows also read the adapter-wide status from
 * setStatus, so that call has to come before binding for their colours and labels to be right.
 * Target rows show a tag when a contract is attached, and taps on the remind and tag views go to
 * the child-click listener.
 */
package com.cyvadex.bida.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.CoinDetailsBean
import com.cyvadex.bida.bean.TargetProgressBean

class DetailListAdapter constructor(items: MutableList<MultiItemEntity>) : BaseListAdapter(items) {

    // 状态
    private var status: String = ""

    /**
     * These ids are read in init when each adapter is built and again by convert on every bind, so
     * they must keep their values once any adapter exists.
     */
    companion object {
        var TYPE_COIN = 2320
        var TYPE_TARGET = 2321
        var TYPE_PROGRESS_ONE = 2322
        var TYPE_PROGRESS_TWO = 2323

        fun getTypeTarget(): Int {
            return TYPE_TARGET
        }

        fun getTypeCoin(): Int {
            return TYPE_COIN
        }

        fun getTypeProgressOne(): Int {
            return TYPE_PROGRESS_ONE
        }

        fun getTypeProgressTwo(): Int {
            return TYPE_PROGRESS_TWO
        }
    }

    init {
        addItemType(TYPE_COIN, R.layout.item_detail)
        addItemType(TYPE_TARGET, R.layout.item_target_tabel)
        addItemType(TYPE_PROGRESS_ONE, R.layout.item_target_man_day)
        // Both progress types share one layout and one bind routine; only the type id differs.
        addItemType(TYPE_PROGRESS_TWO, R.layout.item_target_man_day)
        // Clicks on views with these ids go to the item-child click listener instead of the row's
        // click listener.
        addChildClickViewIds(R.id.remind, R.id.targetTag)
    }

    /**
     * Nothing here refreshes the list, so only rows bound after this call use the new status.
     */
    fun setStatus(status: String) {
        this.status = status
    }

    /**
     * Each type expects its own bean class, and a row whose class doesn't match its itemType makes
     * the cast throw. A type outside the four ids binds nothing.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val itemType = item.itemType
        if (itemType == TYPE_COIN) {
            bindCoin(helper, item as CoinDetailsBean)
        } else if (itemType == TYPE_TARGET) {
            bindTarget(helper, item as TargetProgressBean)
        } else if (itemType == TYPE_PROGRESS_ONE || itemType == TYPE_PROGRESS_TWO) {
            bindProgress(helper, item as TargetProgressBean)
        }
    }

    private fun bindCoin(holder: BaseViewHolder, bean: CoinDetailsBean) {
        val title = holder.getView<TextView>(R.id.title)
        val time = holder.getView<TextView>(R.id.time)
        val money = holder.getView<TextView>(R.id.num)
        val type = holder.getView<TextView>(R.id.type)
        title.setText(bean.name)
        time.setText(bean.created_at)
        // Status "2" colours the amount red and leaves the type label untouched. "3" marks every
        // row as received, and "1" takes the label from each bean's own status. Any other value
        // sets neither view. With cash 12.50 the amount reads "+￥12.50".
        if (status == "2") {
            money.setTextColor(Color.parseColor("#FF4A68"))
            money.setText("+￥${bean.cash}")
        } else if (status == "3") {
            money.setTextColor(Color.parseColor("#333333"))
            money.setText("+￥${bean.cash}")
            type.setTextColor(Color.parseColor("#999999"))
            type.setText("已到账")
        } else if (status == "1") {
            money.setTextColor(Color.parseColor("#333333"))
            money.setText("+￥${bean.cash}")
            // Bean status 0 gets the orange pending label and 2 the grey received label; every
            // other value gets the red failure label.
            if (bean.status == 0) {
                type.setText("审核中")
                type.setTextColor(Color.parseColor("#FF9C00"))
            } else if (bean.status == 2) {
                type.setText("已到账")
                type.setTextColor(Color.parseColor("#999999"))
            } else {
                type.setText("提现失败")
                type.setTextColor(Color.parseColor("#FF4A68"))
            }
        }

    }

    private fun bindTarget(holder: BaseViewHolder, bean: TargetProgressBean) {
        val name = holder.getView<TextView>(R.id.targetTitle)
        val high_day = holder.getView<TextView>(R.id.high_day)
        val add_up_day = holder.getView<TextView>(R.id.add_up_day)
        val redue_day = holder.getView<TextView>(R.id.redue_day)
        val days = holder.getView<TextView>(R.id.days)
        name.setText(bean.name)
        high_day.setText(bean.high_day)
        add_up_day.setText(bean.add_up_day)
        redue_day.setText(bean.redue_day)
        // With days 21 this reads "距21天目标(天)".
        days.setText("距" + bean.days + "天目标(天)")
        //支付标签
        val targetTag = holder.getView<TextView>(R.id.targetTag)
        // Both branches set visibility, so a recycled row never keeps a tag from a contract it no
        // longer has.
        if (bean.contract != null) {
            targetTag.setText(bean.contract?.name)
            targetTag.setVisibility(View.VISIBLE)
        } else {
            targetTag.setVisibility(View.GONE)
        }
    }

    private fun bindProgress(holder: BaseViewHolder, bean: TargetProgressBean) {
        val name = holder.getView<TextView>(R.id.targetTitle)
        val data = holder.getView<TextView>(R.id.data)
        name.setText(bean.name)
        // With 10, 4 and 30 this reads "累计打卡10 | 最高连续天数4 | 坚持天数30".
        data.setText("累计打卡${bean.add_up_day} | 最高连续天数${bean.series_day} | 坚持天数${bean.days}")
    }
}
