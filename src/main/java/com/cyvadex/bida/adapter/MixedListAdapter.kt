/*
 * Binds a paged list of five row kinds: news posts, blank placeholders, cash records, past goals
 * and remind entries. init maps each private type id to a layout, and convert casts each row to
 * the bean for its type before calling that type's bind routine. News rows hide their bottom
 * divider at the last position. addData therefore binds the previous last row again after
 * appending, so its divider comes back when a new page arrives.
 */
package com.cyvadex.bida.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.BlankDataBean
import com.cyvadex.bida.bean.ContractGroupHomePageNewsBean
import com.cyvadex.bida.bean.HistoricalGoalBean
import com.cyvadex.bida.bean.MyPennyBean
import com.cyvadex.bida.bean.RemindClockBean
import com.cyvadex.bida.util.DateUtils
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.Logger

class MixedListAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>, LoadMoreModule {
    companion object {
        private const val TYPE_NEWS = 1540
        private const val TYPE_BLANK = 1537
        private const val TYPE_PENNYTOT = 1538
        private const val TYPE_GOAL = 1539
        private const val TYPE_CLOCK = 1541
    }

    init {
        addItemType(TYPE_NEWS, R.layout.item_goal_news_new)
        addItemType(TYPE_BLANK, R.layout.item_goal_default_data)
        addItemType(TYPE_PENNYTOT, R.layout.item_my_penny)
        addItemType(TYPE_GOAL, R.layout.item_historical_goal)
        addItemType(TYPE_CLOCK, R.layout.item_remind_clock)
    }

    constructor(items: MutableList<MultiItemEntity>) : super(items)

    // A later page appended under the last row binds that row again, so its divider shows.
    override fun addData(newData: Collection<MultiItemEntity>) {
        super.addData(newData)
        // Example: a page of 5 appended to 10 rows gives size 15 and rebinds index 15 − 5 − 1 = 9,
        // the old last row. If the list was empty before, size equals the page size and nothing is
        // rebound.
        if (data.size > newData.size) notifyItemChanged(data.size - newData.size - 1)
    }

    /**
     * A type outside the five ids binds nothing, and a bean whose class doesn't fit its type makes
     * the cast throw.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        val itemType = item.itemType
        when (itemType) {
            TYPE_NEWS -> bindNews(holder, item as ContractGroupHomePageNewsBean)
            TYPE_BLANK -> bindBlank(holder, item as BlankDataBean)
            TYPE_PENNYTOT -> bindPenny(holder, item as MyPennyBean.DataBeanX.DataBean)
            TYPE_GOAL -> bindGoal(holder, item as HistoricalGoalBean)
            TYPE_CLOCK -> bindClock(holder, item as RemindClockBean)
        }
    }

    private fun bindNews(holder: BaseViewHolder, bean: ContractGroupHomePageNewsBean) {
        Logger.debug("BaseViewHolder" + bean.id)
        val headImg = holder.getView<ImageView>(R.id.headImg)
        val image = holder.getView<ImageView>(R.id.image)
        val favour_mood = holder.getView<ImageView>(R.id.favour_mood)
        val content = holder.getView<LinearLayout>(R.id.content)
        val mood = holder.getView<ImageView>(R.id.mood)
        val edit = holder.getView<ImageView>(R.id.edit)
        val name = holder.getView<TextView>(R.id.name)
        val group = holder.getView<TextView>(R.id.group)
        val like = holder.getView<TextView>(R.id.like)
        val intro = holder.getView<TextView>(R.id.intro)
        val time = holder.getView<TextView>(R.id.time)
        // With no user, the avatar and name are cleared, so a recycled view shows no earlier user.
        if (bean.user != null) {
            ImageLoader.getInstance().loadFadeImage(context, bean.user!!.avatar, headImg)
            name.text = bean.user!!.nickname
        } else {
            ImageLoader.loadPlaceholder(headImg)
            name.text = ""
        }
        // The edit image is loaded even when img is empty; the view just stays hidden.
        edit.visibility = if (TextUtils.isEmpty(bean.img)) View.GONE else View.VISIBLE
        ImageLoader.getInstance().loadImage(context, edit, bean.img)

        intro.text = bean.intro
        // An empty subtitle falls back to a fixed placeholder text.
        group.text = if (TextUtils.isEmpty(bean.subtitle)) "未创建目标" else bean.subtitle

        // Only the exact string "0" shows the like label. Any other favour value, an empty one
        // included, is shown as the count.
        like.text = if (bean.favour == "0") "赞" else bean.favour
        mood.visibility = if (TextUtils.isEmpty(bean.img)) View.GONE else View.VISIBLE
        content.visibility = if (TextUtils.isEmpty(bean.img)) View.GONE else View.VISIBLE
        // created_at is parsed to seconds and multiplied by 1000 because the formatter takes
        // milliseconds; 90 seconds becomes 90000.
        val createdSeconds = DateUtils.parseDateTimeToSeconds(bean.created_at)
        time.text = DateUtils.formatRelativeTime(createdSeconds * 1000)

        val view = holder.getView<View>(R.id.lineView)
        // Hides the divider under the last row; addData binds the former last row again.
        if (holder.layoutPosition == data.size - 1) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
        // Whether image shows follows img, but the picture put into it comes from mood.
        image.visibility = if (!TextUtils.isEmpty(bean.img)) View.VISIBLE else View.GONE
        ImageLoader.getInstance().loadImage(context, image, bean.mood)
        // Values outside 1 to 5 (not liked) show the layout's unliked star, not a recycled row's mood.
        when (bean.favour_mood) {
            "1" -> favour_mood.setImageResource(R.mipmap.final_last)
            "2" -> favour_mood.setImageResource(R.mipmap.final_well)
            "3" -> favour_mood.setImageResource(R.mipmap.final_very_well)
            "4" -> favour_mood.setImageResource(R.mipmap.final_good)
            "5" -> favour_mood.setImageResource(R.mipmap.do_not_talk)
            else -> favour_mood.setImageResource(android.R.drawable.star_off)
        }
    }

    /**
     * Blank rows show their layout unchanged, so there is nothing to bind.
     */
    private fun bindBlank(holder: BaseViewHolder, bean: BlankDataBean) {}
    private fun bindPenny(holder: BaseViewHolder, bean: MyPennyBean.DataBeanX.DataBean) {
        val name = holder.getView<TextView>(R.id.pennyName)
        val time = holder.getView<TextView>(R.id.time)
        val cash = holder.getView<TextView>(R.id.cash)
        name.text = bean.name
        time.text = bean.created_at
        // For cash 8.00 this reads "￥8.00".
        cash.text = "￥${bean.cash}"
    }

    private fun bindGoal(holder: BaseViewHolder, bean: HistoricalGoalBean) {
        val name = holder.getView<TextView>(R.id.goalTitle)
        val data = holder.getView<TextView>(R.id.goalData)
        name.text = bean.name
        // The third figure comes from rate.
        data.text = "累计打卡${bean.add_up_day} | 最高连续天数${bean.series_day}| 坚持天数${bean.rate}"
        val rate = holder.getView<ImageView>(R.id.rate)
        // Status "3" shows the failure icon; every other value shows the normal goal icon.
        if (bean.status == "3") {
            rate.setImageResource(R.mipmap.targed_fail)
        } else {
            rate.setImageResource(R.mipmap.historical_goal)
        }
    }

    private fun bindClock(holder: BaseViewHolder, bean: RemindClockBean) {
        val head = holder.getView<ImageView>(R.id.headImg)
        val send = holder.getView<TextView>(R.id.isSend)
        ImageLoader.getInstance().loadFadeImage(context, bean.avatar, head)
        val titles = holder.getView<TextView>(R.id.title)
        val subtitle = holder.getView<TextView>(R.id.subtitle)
        subtitle.text = bean.subtitle
        titles.text = bean.nickname
        // Only is_send "0" shows the empty remind button. Any other value shows the sent label on
        // the green background.
        if (bean.is_send == "0") {
            send.text = ""
            send.setBackgroundResource(R.mipmap.remore_diaog_btn)
        } else {
            send.text = "已提醒"
            send.setBackgroundResource(R.mipmap.shape_tv_remain_green)
        }
    }
}
