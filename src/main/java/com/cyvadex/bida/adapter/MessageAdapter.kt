/*
 * Binds the message tab list: a marquee row asking for notification permission, message-category
 * rows and contract-group message rows. Each type is keyed by an id built as (1 shl 8) or n.
 * convert picks a binder from the holder's view type, and all five message kinds share
 * list_msg_layout, so bindMessage and bindContractMsg fill the same view ids. Both binders end in
 * showBadge, which reuses a badge already next to the unread-count view or creates one the first
 * time.
 */
package com.cyvadex.bida.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.ContractsMsgBean
import com.cyvadex.bida.bean.MessageBean
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.PermissionUtils
import com.cyvadex.bida.view.MyCustomMarquee
import com.cyvadex.bida.view.marquee.MarqueeItem
import com.cyvadex.bida.view.marquee.MarqueeView
import q.rorbin.badgeview.QBadgeView

class MessageAdapter(data:MutableList<MultiItemEntity>):BaseListAdapter(data){
    companion object{
        fun getMarqueeType(): Int {
            return marqueeType
        }
        fun getLastMsgType(): Int {
            return lastMsgType
        }
        fun getSystemMsgType(): Int {
            return systemMsgType
        }
        fun getPushMsgType(): Int {
            return pushMsgType
        }
        fun getRemindMsgType(): Int {
            return remindMsgType
        }
        fun getContractMsgType(): Int {
            return contractMsgType
        }
        fun getBannerType(): Int {
            return bannerType
        }
        /**
         * With left-to-right infix grouping these come to 256 or n: contract 278, marquee 272,
         * banner 273, system 274, push 275, remind 276, last 277.
         */
        private var contractMsgType = 1 and 0xff shl 8 or 22

        private var marqueeType = 1 and 0xff shl 8 or 16
        private var bannerType = 1 and 0xff shl 8 or 17
        private var systemMsgType = 1 and 0xff shl 8 or 18
        private var pushMsgType = 1 and 0xff shl 8 or 19
        private var remindMsgType = 1 and 0xff shl 8 or 20
        private var lastMsgType = 1 and 0xff shl 8 or 21
    }
    init {
        addItemType(marqueeType,R.layout.list_marquee_layout)
        addItemType(bannerType,R.layout.list_banner_layout)
        addItemType(systemMsgType,R.layout.list_msg_layout)
        addItemType(pushMsgType,R.layout.list_msg_layout)
        addItemType(remindMsgType,R.layout.list_msg_layout)
        addItemType(lastMsgType,R.layout.list_msg_layout)
        addItemType(contractMsgType,R.layout.list_msg_layout)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when(holder.itemViewType){
            // The four MessageBean kinds differ only in how bindMessage treats lastMsgType.
            systemMsgType,pushMsgType,remindMsgType,lastMsgType->{
                bindMessage(holder,item as MessageBean)
            }
            contractMsgType->{
                bindContractMsg(holder,item as ContractsMsgBean)
            }
            marqueeType->{
                // Each bind builds a fresh one-item list with fixed text and sets the click
                // listener again.
                val marquee = holder.getView<MyCustomMarquee>(R.id.marquee)
                val messages = ArrayList<MarqueeItem>()
                val message = MarqueeItem()
                message.setContent("开启消息推送通知,及时查看消息")
                message.setActionText("去开启")
                messages.add(message)
                marquee?.setData(messages)
                marquee!!.setOnItemClickListener(object : MarqueeView.OnItemClickListener {
                    override fun onItemClick(position: Int, view: View?) {
                        // A click opens the notification settings and then the app details screen,
                        // in that order.
                        PermissionUtils.openNotificationSettings(context)
                        PermissionUtils.openAppDetails(context)
                    }

                })
            }
            else->{}
        }
    }

    private fun bindContractMsg(helper: BaseViewHolder?, item: ContractsMsgBean){
        val avatar = helper?.getView<ImageView>(R.id.avatar)
        // msg_content is written into the view with id date and msg_time into the one with id
        // last_news, the same mapping bindMessage uses. The content view is hidden when
        // msg_content is null or empty.
        ImageLoader.getInstance().loadFadeImage(context,item.img,avatar)
        val name = helper?.getView<TextView>(R.id.name)
        val content = helper?.getView<TextView>(R.id.date)
        val time = helper?.getView<TextView>(R.id.last_news)
        val badge = helper?.getView<TextView>(R.id.no_read)
        name?.text = item.name
        content?.text = item.msg_content
        if (TextUtils.isEmpty(item.msg_content)){
            content?.visibility = View.GONE
        }else{
            content?.visibility = View.VISIBLE
        }
        time?.text = item.msg_time
        showBadge(badge!!, item.no_read)
    }

    private fun bindMessage(helper: BaseViewHolder?,item: MessageBean){
        val avatar = helper?.getView<ImageView>(R.id.avatar)
        // Only a positive resource id loads an icon. Zero or a negative id leaves the avatar as it
        // was, which on a recycled row is the previous row's image.
        if (item.iconResid>0){
            ImageLoader.getInstance().loadResourceFade(context,item.iconResid,avatar)
        }
        val name = helper?.getView<TextView>(R.id.name)
        val content = helper?.getView<TextView>(R.id.date)
        val time = helper?.getView<TextView>(R.id.last_news)
        val divider = helper?.getView<View>(R.id.divider)
        val badge = helper?.getView<TextView>(R.id.no_read)
        // Rows whose bean carries lastMsgType hide their divider, and every other message kind
        // shows it. The check reads the bean's _itemType, not the holder's view type.
        if (item._itemType == lastMsgType){
            divider?.visibility = View.GONE
        }else{
            divider?.visibility = View.VISIBLE
        }
        name?.text = item.type_name
        if (TextUtils.isEmpty(item.msg_content)){
            content?.visibility = View.GONE
        }else{
            content?.visibility = View.VISIBLE
        }
        content?.text = item.msg_content
        time?.text = item.msg_time
        showBadge(badge!!, item.no_read)
    }

    /**
     * 数字标记
     */
    private fun showBadge(target: TextView, badgeNumber: Int) {
        // The loop scans every child of target's parent and keeps the last QBadgeView it finds, so
        // a rebound row updates its existing badge rather than adding another.
        var badgeView: QBadgeView? = null
        val targetParent: ViewGroup = target.parent as ViewGroup
        var i = 0
        val count: Int = targetParent.childCount
        while (i < count) {
            val childView: View = targetParent.getChildAt(i)
            if (childView is QBadgeView) {    //用viewParent可以getChildCount
                badgeView = childView
            }
            i++
        }

        // A new badge is bound to target and styled once. A found badge only gets padding and the
        // new number, so the gravity, shadow and colour set here carry over to later binds.
        if (badgeView == null) {
            badgeView = QBadgeView(context)
            badgeView.bindTarget(target)
            badgeView.setBadgeGravity(Gravity.CENTER)
            badgeView.setShowShadow(false)
            badgeView.setBadgeBackgroundColor(Color.parseColor("#F1493A"))
            badgeView.setBadgePadding(3f, true)
            badgeView.setBadgeNumber(badgeNumber)
        } else {
            badgeView.setBadgePadding(3f, true)
            badgeView.setBadgeNumber(badgeNumber)
        }
    }
}
