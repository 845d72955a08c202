/*
 * Binds contract-group news rows in a multi-type list, showing each row's date either as a today
 * label or as a day-and-month block. The row type id is kept in the companion so callers can build
 * beans whose itemType matches, and convert binds only rows of that type. bindNews compares each
 * row's date with the row just above it in data. When the two dates match, it clears this row's
 * date and hides the previous row's divider, so the rows of one day read as a group.
 */
package com.cyvadex.bida.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.ContractGroupHomePageNewsBean
import com.cyvadex.bida.util.DateUtils
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.Logger

class ContractNewsAdapter(data:MutableList<MultiItemEntity>):BaseListAdapter(data){
    companion object{
        fun getNewsType():Int{
            return newsType
        }
        /**
         * Kotlin infix calls group left to right, so this is ((16 and 0xff) shl 8) or 16, which is
         * 4096 or 16 = 4112.
         */
        private var newsType:Int = 16 and 0xff shl 8 or 16
    }

    init {
        addItemType(newsType,R.layout.list_contract_news_layout)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item.itemType == newsType){
            bindNews(helper,item as ContractGroupHomePageNewsBean)
        }
    }

    private fun bindNews(helper: BaseViewHolder?, item: ContractGroupHomePageNewsBean) {
        val today = helper?.getView<TextView>(R.id.today)
        val timeDes = helper?.getView<LinearLayout>(R.id.time_des)
        val day = helper?.getView<TextView>(R.id.day)
        val month = helper?.getView<TextView>(R.id.month)
        val img = helper?.getView<ImageView>(R.id.img)
        val mood = helper?.getView<ImageView>(R.id.news_mood)
        val title = helper?.getView<TextView>(R.id.news_title)
        val body = helper?.getView<TextView>(R.id.description)
        val divider = helper?.getView<View>(R.id.news_divider)
        // created_at is turned into epoch seconds, multiplied by 1000 for milliseconds and
        // formatted as yyyy-MM-dd. Splitting on '-' puts the month at index 1 and the day at index
        // 2, which the else branch reads.
        val createdSeconds = DateUtils.parseDateTimeToSeconds(item.created_at)
        val dateStr = DateUtils.formatTimestamp(createdSeconds * 1000,"yyyy-MM-dd")
        val arr = dateStr.split("-")
        if (DateUtils.isToday(dateStr)){
            today?.text = "今天"
            today?.visibility = View.VISIBLE
            timeDes?.visibility = View.INVISIBLE
        }else{
            today?.visibility = View.INVISIBLE
            day?.text = arr[2]
            month?.text = "${arr[1]}月"
            timeDes?.visibility = View.VISIBLE
        }
        // Only rows after the first are compared. When the row above is also a news bean with the
        // same formatted date, both date views on this row are hidden and the row above loses its
        // divider; a different date shows that divider again. If getViewByPosition gives no view,
        // the ?. call changes nothing.
        if (helper!!.adapterPosition - 1 >= 0){
            if (data[helper.adapterPosition-1] is ContractGroupHomePageNewsBean){
                val lastItem = data[helper.adapterPosition-1] as ContractGroupHomePageNewsBean
                val lastCreatedSeconds = DateUtils.parseDateTimeToSeconds(lastItem.created_at)
                val lastDateStr = DateUtils.formatTimestamp(lastCreatedSeconds * 1000,"yyyy-MM-dd")
                Logger.log("helper.adapterPosition=${helper.adapterPosition}"+"lastDateStr=$lastDateStr"+"---dateStr=$dateStr")
                val preDivider = getViewByPosition(helper.adapterPosition-1, R.id.news_divider)
                if (lastDateStr == dateStr){
                    today?.visibility = View.INVISIBLE
                    timeDes?.visibility = View.INVISIBLE
                    preDivider?.visibility = View.GONE
                }else{
                    preDivider?.visibility = View.VISIBLE
              }
            }
        }
        title?.text = item.intro
        body?.text = item.subtitle
        // A null or empty img hides the picture; otherwise the picture is shown and loaded. The
        // mood icon below follows the same rule.
        if (TextUtils.isEmpty(item.img)){
            img?.visibility = View.GONE
        }else{
            img?.visibility = View.VISIBLE
            ImageLoader.getInstance().loadImage(context,img,item.img)
        }
        if (TextUtils.isEmpty(item.mood)){
            mood?.visibility = View.GONE
        }else{
            mood?.visibility = View.VISIBLE
            ImageLoader.getInstance().loadImage(context,mood,item.mood)
        }
    }
}
