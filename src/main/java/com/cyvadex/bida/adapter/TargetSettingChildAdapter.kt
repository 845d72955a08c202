/*
 * Binds rows of a multi-type list adapter: only rows of view type 1281 are registered, each
 * inflated from item_target_setting and filled from a TargetSettingChildBean. The row's single
 * TextView shows the bean's title, and its selected flag drives both the view's selected state and
 * a bold or normal typeface. Taps on that TextView are reported as child clicks for the host to
 * handle.
 */
package com.cyvadex.bida.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.TargetSettingChildBean

class TargetSettingChildAdapter(data: MutableList<MultiItemEntity>, type: Int) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        /**
         * convert matches rows against this value, but addItemType reads it once in init, so
         * changing it after construction leaves existing rows unbound.
         */
        var  viewType : Int = 1281
    }
    init {
        addItemType(viewType, R.layout.item_target_setting)

        addChildClickViewIds(R.id.tv)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            viewType -> {
                // Items of this view type must be TargetSettingChildBean, otherwise the cast
                // throws ClassCastException.
                initItem(helper, item as TargetSettingChildBean)

            }
        }
    }

    private fun initItem(helper: BaseViewHolder, data : TargetSettingChildBean) {
        val tv = helper.getView<TextView>(R.id.tv)
        tv.text = data.title
        tv.isSelected = data.selected
        tv.setTypeface(null, if (data.selected) Typeface.BOLD else Typeface.NORMAL)
    }

}
