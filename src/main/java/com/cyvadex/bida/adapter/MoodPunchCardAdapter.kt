/*
 * Binds the mood choices for a dynamic check-in, using one row type 1282, which is (5 shl 8) or 2.
 * Each row's emoji view is registered for child clicks, so a tap on it reaches the child click
 * listener. Each row shows its title and the emoji chosen by mood_id.
 */
package com.cyvadex.bida.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.MoodPunchCardBean

/**
 * 动态打卡,选择心情列表
 */
class MoodPunchCardAdapter(data:MutableList<MultiItemEntity>):BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(data){
    companion object{
        fun getMoodType():Int {
            return moodType
        }
        private var moodType = 5 and 0xff shl 8 or 2

    }
    init {
        addItemType(moodType,R.layout.list_mood_punch_layout)
        addChildClickViewIds(R.id.mood)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when(helper.itemViewType){
            moodType->{
                bindMoodCard(helper,item as MoodPunchCardBean)
            }
            else->{}
        }
    }

    private fun bindMoodCard(helper: BaseViewHolder?, item: MoodPunchCardBean){
        val title = helper?.getView<TextView>(R.id.mood_title)
        val mood = helper?.getView<ImageView>(R.id.mood)
        title?.text = item.title
        // mood_id is matched as a string from "1" to "5". Any other value sets no image, so the
        // view keeps what it showed before.
        when(item.mood_id){
            "1"->{
                mood?.setImageResource(R.mipmap.mini_emoji_1)
            }
            "2"->{
                mood?.setImageResource(R.mipmap.mini_emoji_2)
            }
            "3"->{
                mood?.setImageResource(R.mipmap.mini_emoji_3)
            }
            "4"->{
                mood?.setImageResource(R.mipmap.mini_emoji_4)
            }
            "5"->{
                mood?.setImageResource(R.mipmap.mini_emoji_5)
            }
        }
    }
}
