/*
 * Binds the check-in detail list: a description header, check-in target rows and pending target
 * rows, with type ids 1281, 1285 and 1286 from (5 shl 8) or n. bindTarget and bindPendingTarget
 * fill the same views in the same way, switching on item.type among three display modes: mood (1),
 * counted days (2) and streak (3). The two binders differ only in that the pending row also shows
 * contract_name.
 */
package com.cyvadex.bida.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.TargetBean
import com.cyvadex.bida.bean.data.VhData
import com.cyvadex.bida.util.RateUtils

/**
 * 打卡详情界面,打卡列表适配器
 */
class TargetPunchAdapter(data:MutableList<MultiItemEntity>):BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(data),LoadMoreModule{
    companion object{
        fun getTargetType():Int{
            return itemType
        }

        fun getDescribeType():Int{
            return describeType
        }
        fun getPendingType():Int{
            return pendingType
        }
        /**
         * describeType comes out as 1281, the same number CreateTargetAdapter uses. Type ids only
         * need to be distinct within one adapter, because each adapter keeps its own
         * type-to-layout map.
         */
        private var itemType:Int = 5 and 0xff shl 8 or 5
        private var describeType:Int = 5 and 0xff shl 8 or 1
        private var pendingType:Int = 5 and 0xff shl 8 or 6
    }
    init {
        addItemType(describeType,R.layout.list_describe_layout)
        addItemType(itemType,R.layout.list_contract_detail_target_layout)
        addItemType(pendingType,R.layout.list_pending_target_layout)
        // Clicks on the details link and on the punch area go to the child click listener rather
        // than the row click.
        addChildClickViewIds(R.id.tv_gotoCompleted)
        addChildClickViewIds(R.id.view_punch)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // The switch reads the holder's view type, so a bean whose class doesn't match the type it
        // reports fails the cast here.
        when(helper.itemViewType){
            describeType->{
                bindDescribe(helper,item as VhData)
            }
            itemType->{
                bindTarget(helper,item as TargetBean.No_PunchBean)
            }
            pendingType->{
                bindPendingTarget(helper,item as TargetBean.No_PunchBean)
            }
            else->{}
        }
    }

    private fun bindDescribe(helper: BaseViewHolder, item: VhData) {
        helper.setText(R.id.describe,item.describe)
    }

    private fun bindPendingTarget(helper: BaseViewHolder, item: TargetBean.No_PunchBean){
        val divider = helper.getView<View>(R.id.divider)
        val progress = helper.getView<ProgressBar>(R.id.progress)
        val progressLabel = helper.getView<TextView>(R.id.progress_label)
        val des = helper.getView<TextView>(R.id.sub_title)
        val moodIcon = helper.getView<ImageView>(R.id.mood_icon)
        val punchCardIcon = helper.getView<ImageView>(R.id.punch_card)
        val contractName = helper.getView<TextView>(R.id.contract_name)
        helper.setText(R.id.title,item.name)
        contractName.text = item.contract_name
        // Each mode sets the visibility of the progress bar, label, subtitle and mood icon itself,
        // because holders are recycled across modes. A type outside 1 to 3 changes none of them.
        when(item.type){
            1->{
                progress.visibility = View.GONE
                progressLabel.visibility = View.GONE
                des.visibility = View.VISIBLE
                // Mode 1 hides the progress pair and shows the subtitle with RateUtils' label for
                // mood, plus the matching emoji for "1" to "5".
                des.text = RateUtils.getMoodLabel(item.mood)
                moodIcon.visibility = View.VISIBLE
                punchCardIcon.setImageResource(R.mipmap.icon)
                when(item.mood){
                    "1"-> moodIcon.setImageResource(R.mipmap.mini_emoji_1)
                    "2"-> moodIcon.setImageResource(R.mipmap.mini_emoji_2)
                    "3"-> moodIcon.setImageResource(R.mipmap.mini_emoji_3)
                    "4"-> moodIcon.setImageResource(R.mipmap.mini_emoji_4)
                    "5"-> moodIcon.setImageResource(R.mipmap.mini_emoji_5)
                }
            }
            2->{
                // Mode 2 draws per on the bar against whatever maximum the layout sets. The label
                // reads 已打卡, then add_up_day in orange, a slash, days and 天. For add_up_day 3 and
                // days 21 it reads 已打卡3/21天, with the 3 highlighted.
                progress.progressDrawable = context.getDrawable(R.drawable.target_punch_progress_2)
                progress.visibility = View.VISIBLE
                progressLabel.visibility = View.VISIBLE
                des.visibility = View.GONE
                moodIcon.visibility = View.GONE
                progress.progress = item.per
                progressLabel.text = Html.fromHtml("${"已打卡"}<font color=\"#FFB305\">${item.add_up_day}</font>/${item.days}${"天"}")
                punchCardIcon.setImageResource(R.mipmap.icon_2)
                moodIcon.visibility = View.GONE
            }
            // Type 3 shows an empty label and series_day as the progress value.
            3->{
                progress.visibility = View.VISIBLE
                progressLabel.visibility = View.VISIBLE
                progressLabel.text = ""
                des.visibility = View.GONE
                moodIcon.visibility = View.GONE
                progress.progressDrawable = context.getDrawable(R.drawable.target_punch_progress_1)
                progress.progress = item.series_day
                punchCardIcon.setImageResource(R.mipmap.icon_3)
            }
            else->{}
        }
    }

    private fun bindTarget(helper: BaseViewHolder, item: TargetBean.No_PunchBean) {
        val divider = helper.getView<View>(R.id.divider)
        val progress = helper.getView<ProgressBar>(R.id.progress)
        val progressLabel = helper.getView<TextView>(R.id.progress_label)
        val des = helper.getView<TextView>(R.id.sub_title)
        val moodIcon = helper.getView<ImageView>(R.id.mood_icon)
        val punchCardIcon = helper.getView<ImageView>(R.id.punch_card)
        helper.setText(R.id.title,item.name)
        // These are the same three modes as in bindPendingTarget: 1 shows the mood subtitle and
        // emoji, 2 shows the day-count bar and label, and 3 shows a bar at series_day with an
        // empty label.
        when(item.type){
            1->{
                progress.visibility = View.GONE
                progressLabel.visibility = View.GONE
                des.visibility = View.VISIBLE
                des.text = RateUtils.getMoodLabel(item.mood)
                moodIcon.visibility = View.VISIBLE
                punchCardIcon.setImageResource(R.mipmap.icon)
                // Mood ids other than "1" to "5" set no emoji, leaving the recycled image in
                // place.
                when(item.mood){
                    "1"-> moodIcon.setImageResource(R.mipmap.mini_emoji_1)
                    "2"-> moodIcon.setImageResource(R.mipmap.mini_emoji_2)
                    "3"-> moodIcon.setImageResource(R.mipmap.mini_emoji_3)
                    "4"-> moodIcon.setImageResource(R.mipmap.mini_emoji_4)
                    "5"-> moodIcon.setImageResource(R.mipmap.mini_emoji_5)
                }
            }
            2->{
                progress.progressDrawable = context.getDrawable(R.drawable.target_punch_progress_2)
                progress.visibility = View.VISIBLE
                progressLabel.visibility = View.VISIBLE
                des.visibility = View.GONE
                moodIcon.visibility = View.GONE
                // per is handed to the bar unchanged; the count label beside it shows add_up_day
                // out of days.
                progress.progress = item.per
                progressLabel.text = Html.fromHtml("${"已打卡"}<font color=\"#FFB305\">${item.add_up_day}</font>/${item.days}${"天"}")
                punchCardIcon.setImageResource(R.mipmap.icon_2)
                moodIcon.visibility = View.GONE
            }
            3->{
                progress.visibility = View.VISIBLE
                progressLabel.visibility = View.VISIBLE
                progressLabel.text = ""
                des.visibility = View.GONE
                moodIcon.visibility = View.GONE
                progress.progressDrawable = context.getDrawable(R.drawable.target_punch_progress_1)
                // The streak bar takes series_day as its progress and uses the progress_1
                // drawable, unlike the progress_2 drawable of mode 2.
                progress.progress = item.series_day
                punchCardIcon.setImageResource(R.mipmap.icon_3)
            }
            else->{}
        }
    }
}
