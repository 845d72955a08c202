/*
 * Binds a settings list with two row kinds, picked by each item's view type: data rows show a
 * description and time rows show a title. convert casts by type, so a TYPE_DATA item must be a
 * VhData and a TYPE_TIME item a TargetSettingTimeBean.
 */
package com.cyvadex.bida.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.TargetSettingTimeBean
import com.cyvadex.bida.bean.data.VhData

class TargetSettingAdapter(items: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {

    init {
        addItemType(TYPE_DATA, R.layout.item_target_setting)
        addItemType(TYPE_TIME, R.layout.item_target_setting_time)
        // Child clicks on these ids are sent to the adapter's child click listener: the add tile,
        // a time's title and its remove button.
        addChildClickViewIds(R.id.btn_more)
        addChildClickViewIds(R.id.btn_commit)
        addChildClickViewIds(R.id.tv_time_title)
        addChildClickViewIds(R.id.btn_set_time, R.id.ib_remove)
    }


    /**
     * View types other than the two below fall through the when and are left unbound.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TYPE_DATA -> {
                bindData(helper, item as VhData)
            }
            TYPE_TIME -> {
                bindTitle(helper, item as TargetSettingTimeBean)
            }
        }
    }

    private fun bindTitle(holder: BaseViewHolder, bean: TargetSettingTimeBean) {
        holder.setText(R.id.tv_time_title, bean.title)
    }


    private fun bindData(holder: BaseViewHolder, data: VhData) {
        holder.setText(R.id.tv, data.describe)
    }

    companion object {
        /**
         * The same ids register the layouts and select the bind method, so an item needs one of
         * these types to get a layout and be bound.
         */
        const val TYPE_DATA: Int = 1281;
        const val TYPE_TIME: Int = 1282;
    }
}
