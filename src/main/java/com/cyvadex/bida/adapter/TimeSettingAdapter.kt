/*
 * Renders time-setting rows in a multi-type list adapter: rows of view type 1282 use
 * item_time_setting and are filled from a TimeSettingBean. The bean's title goes into the row's
 * TextView, and selected sets both the view's selected state and a bold typeface. Taps on that
 * TextView are raised as child clicks.
 */
package com.cyvadex.bida.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.TimeSettingBean

class  TimeSettingAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        var  viewType = 1282
    }

    init {
        addItemType(viewType, R.layout.item_time_setting)

        addChildClickViewIds(R.id.tv)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Rows of any other view type are not bound.
        when (helper.itemViewType) {
            viewType -> {
                // A row of this type holding anything other than a TimeSettingBean fails the cast.
                initItem(helper, item as TimeSettingBean)
            }
        }
    }

    private fun initItem(helper: BaseViewHolder, item: TimeSettingBean) {
        val tv = helper.getView<TextView>(R.id.tv)
        tv.text = item.title
        tv.isSelected = item.selected
        tv.setTypeface(null, if (item.selected) Typeface.BOLD else Typeface.NORMAL)
    }
}
