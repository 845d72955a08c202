/*
 * Binds three kinds of rows (contract teams, about entries and setting entries) using the literal
 * type ids 17, 1538 and 1539, and supports load-more paging through LoadMoreModule. convert
 * switches on the item's own itemType, so a bean must report exactly one of these numbers to reach
 * a layout and a binder.
 */
package com.cyvadex.bida.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.AboutInitializeDataBean
import com.cyvadex.bida.bean.MyContractTeamListBean
import com.cyvadex.bida.util.ImageLoader

/**
 * 我的契约组,契约组,关于适配器
 */
class MyContractTeamAdapter(data:MutableList<MultiItemEntity>):BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(data),LoadMoreModule{
    companion object{
    }
    init {
        // 1538 and 1539 equal (6 shl 8) or 2 and (6 shl 8) or 3, the same high-byte and low-byte
        // form the other adapters compute.
        addItemType(17,R.layout.team_list_item_layout)
        addItemType(1538,R.layout.list_about_layout)
        addItemType(1539,R.layout.list_setting_layout)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when(item.itemType){
            17->{
                bindTeam(helper,item as MyContractTeamListBean)
            }
            1538->{
                bindAbout(helper,item as AboutInitializeDataBean)
            }
            else->{
            }
        }
    }
    private fun bindTeam(helper: BaseViewHolder?, item: MyContractTeamListBean){
        val isAdmin = helper?.getView<ImageView>(R.id.is_admin)
        val avatar = helper?.getView<ImageView>(R.id.team_avatar)
        val name = helper?.getView<TextView>(R.id.team_name)
        val people = helper?.getView<TextView>(R.id.people)
        val count = helper?.getView<TextView>(R.id.punch_count)
        ImageLoader.getInstance().loadFadeImage(context,item.img,avatar)
        name?.text = item.name
        people?.text = item.member_total
        count?.text = item.news_total
        // Only a type of exactly "1" hides the admin mark; any other value, null included, shows
        // it.
        if (item.type=="1"){
            isAdmin?.visibility = View.GONE
        }else{
            isAdmin?.visibility = View.VISIBLE
        }
    }
    private fun bindAbout(helper: BaseViewHolder?, item: AboutInitializeDataBean){
        val icon = helper?.getView<ImageView>(R.id.icon)
        val title = helper?.getView<TextView>(R.id.name)
        val des = helper?.getView<TextView>(R.id.description)
        // imageId is used as a drawable resource id, so about beans carry local resources rather
        // than image URLs.
        icon?.setImageResource(item.imageId)
        title?.text = item.title
        des?.text = item.content
    }
}
