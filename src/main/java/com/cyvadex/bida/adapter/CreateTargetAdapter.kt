/*
 * Binds the list of check-in targets offered for creation, using one row type (5 and 0xff shl 8 or
 * 1, which is 1281) registered against its layout. convert binds only holders of that type,
 * filling a title, a subtitle, an intro label and a divider.
 */
package com.cyvadex.bida.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.CreateTargetBean

/**
 * 创建打卡适配器
 */
class CreateTargetAdapter(data: MutableList<MultiItemEntity>):BaseListAdapter(data){
    companion object{
        fun getViewType():Int {
            return itemType
        }
        private var itemType:Int = 5 and 0xff shl 8 or 1

    }

    init {
        addItemType(itemType,R.layout.list_create_target_list_layout)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when(helper.itemViewType){
            itemType->{
                bindTarget(helper,item as CreateTargetBean)
            }
            else->{}
        }
    }

    private fun bindTarget(helper: BaseViewHolder?, bean: CreateTargetBean){
        val divider = helper?.getView<View>(R.id.divider)
        helper?.setText(R.id.title,bean.name)
        helper?.setText(R.id.sub_title,bean.des)
        val intro = helper?.getView<TextView>(R.id.mood_icon)
        // The intro label is visible only when contractType is null or empty, but it is given
        // bean.intro either way.
        if (TextUtils.isEmpty(bean.contractType)){
            intro?.visibility = View.VISIBLE
        }else{
            intro?.visibility = View.GONE
        }
        intro?.text = bean.intro
        // Only the row at the last index of data shows its divider; every other row hides it.
        if (helper?.position == data.size-1){
            divider?.visibility = View.VISIBLE
        }else{
            divider?.visibility = View.GONE
        }
    }

}
