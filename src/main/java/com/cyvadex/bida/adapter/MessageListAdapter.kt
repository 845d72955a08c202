/*
 * Binds a mixed list of message entries to five row layouts, one per view type held in the
 * companion. convert reads the holder's view type, casts the item to MessageListBean and hands it
 * to the matching bind method, which fills text, time and images from the bean's content_data.
 * Times are parsed to seconds, scaled to milliseconds and shown as relative time. Buttons and
 * avatars listed in the init block report taps through the adapter's child click listener, so the
 * screen that owns the adapter handles those actions.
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
import com.cyvadex.bida.bean.MessageListBean
import com.cyvadex.bida.util.DateUtils
import com.cyvadex.bida.util.DensityUtils
import com.cyvadex.bida.util.HtmlTextUtils
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.RateUtils
import com.cyvadex.bida.view.ExpandableTextView

class MessageListAdapter(items: MutableList<MultiItemEntity>) : BaseListAdapter(items) {
    /**
     * Each view type is tied to its row layout here, before any row is bound.
     */
    init {
        addItemType(contentType, R.layout.item_msg_content)
        addItemType(zanType, R.layout.item_msg_zan)
        addItemType(friendType, R.layout.item_msg_friend)
        addItemType(inviteType, R.layout.item_msg_invite)
        addItemType(applyType, R.layout.item_msg_apply)
        // Taps on these ids, in whichever row layout has them, go to the child click listener
        // instead of the row click.
        addChildClickViewIds(
            R.id.btn_type,
            R.id.ly_click,
            R.id.btn_accept,
            R.id.btn_refund,
            R.id.avatar,
            R.id.rt_title,
            R.id.group_home,
            R.id.user_avatar
        )
    }

    /**
     * 系统消息
     */
    private fun bindContent(holder: BaseViewHolder, msg: MessageListBean) {
        val data = msg.content_data
        val imgContent = holder.getView<ImageView>(R.id.img_content)
        val titleTV = holder.getView<TextView>(R.id.title)
        val contentTV = holder.getView<TextView>(R.id.content)
        val btnType = holder.getView<TextView>(R.id.btn_type)
        val timeTV = holder.getView<TextView>(R.id.time)
        // A picture is shown only for a non-empty image URL, with corners rounded by 8 dp
        // converted to pixels. Otherwise the view is removed from layout.
        if (!TextUtils.isEmpty(data?.img_url)) {
            ImageLoader
                .getInstance()
                .loadRoundedImage(
                    context,
                    imgContent, data?.img_url, DensityUtils.dp2px(8))
            imgContent.visibility = View.VISIBLE
        } else {
            imgContent.visibility = View.GONE
        }
        titleTV.text = data?.title
        // The parsed value is in seconds and is scaled to milliseconds for formatting, so 90
        // seconds becomes 90000 ms.
        val timeMillis =
            DateUtils.instance.parseDateTimeToSeconds(msg.msg_time) * 1000
        timeTV.text = DateUtils.instance.formatRelativeTime(timeMillis)
        // The action button appears only when the message carries a link.
        if (TextUtils.isEmpty(data?.link)) {
            btnType.visibility = View.GONE
        } else {
            btnType.visibility = View.VISIBLE
        }
        // type_son picks the body text; a value with no branch here leaves the content text unset.
        when (msg.type_son) {
            //普通公告
            0, 1 -> {
                contentTV.text = "内容描述：${data?.content}"
            }
            /*
                      typeSon : 3，契约组加入信息，有拒绝原因时一并显示
                  */
            3 -> {
                // A null or empty reason list gives the three-line text. Otherwise the reasons are
                // joined with spaces on a fourth line.
                if (data?.reason == null || data.reason!!.isEmpty()) {
                    contentTV.text =
                        "契约组名称：${data?.contract_name}\n创建人：${data?.contract_create_user}\n加入时间：${data?.time}"
                } else {
                    contentTV.text =
                        "契约组名称：${data.contract_name}\n创建人：${data.contract_create_user}\n加入时间：${data.time}\n拒绝原因：${
                            data.reason?.joinToString(
                                " "
                            )
                        }"
                }
            }
            /*
                        typeSon : 4，契约组付费信息
                    */
            4 -> {
                // Renewal details are built line by line, with amounts followed by the yuan unit.
                val sb = StringBuilder()
                sb.append("契约组名称：${data?.contract_name}")
                sb.append("\n创建目标：${data?.target}")
                sb.append("\n每日契约金：${data?.day_amount}元")
                sb.append("\n付费金额：${data?.pay_money}元")
                sb.append("\n目标挑战时间：${data?.target_time}")
                sb.append("\n续费时间：${data?.time}")
                contentTV.text = sb.toString()
            }
            /*
               typeSon : 2 提现到账，显示提现账户、提现金额、提现方式、提现时间等消息内容。
           */
            2 -> {
                val sb = StringBuilder()
                sb.append("到账账户：${data?.account}")
                sb.append("\n提现金额：${data?.money}元")
                sb.append("\n提现方式：${data?.way}")
                sb.append("\n提现时间：${data?.time}")
                contentTV.text = sb.toString()

            }
            // Report results reuse the reason list as the report reasons and relabel the action
            // button.
            5 -> {
                contentTV.text =
                    "被举报人：${data?.user}\n举报原因：${data?.reason?.joinToString(" ")}\n处理结果：${data?.ret}"
                btnType.text = "查看举报详情 >>>"
                if (TextUtils.isEmpty(data?.link)) {
                    btnType.visibility = View.GONE
                } else {
                    btnType.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun bindZan(holder: BaseViewHolder, msg: MessageListBean) {
        val data = msg.content_data
        val avatar = holder.getView<ImageView>(R.id.avatar)
        val imgContent = holder.getView<ImageView>(R.id.img_content)
        val nicknameTV = holder.getView<TextView>(R.id.nickname)
        val timeTV = holder.getView<TextView>(R.id.tv_zan_time)
        val mood = holder.getView<ImageView>(R.id.mood)
        nicknameTV.text = data?.zan_nickname
        // This row's time is read from content_data.time, not msg_time as in the other rows.
        val time = DateUtils.instance.parseDateTimeToSeconds(data?.time) * 1000
        timeTV.text = DateUtils.instance.formatRelativeTime(time)
        // A null mood_img_url counts as none; an icon id of 0 means there is no icon, so the view is
        // hidden.
        if (RateUtils.getMoodIcon(data?.mood_img_url ?: "") == 0) {
            mood.visibility = View.GONE
        } else {
            mood.setImageResource(RateUtils.getMoodIcon(data!!.mood_img_url))
            mood.visibility = View.VISIBLE
        }

        // content_data must be present for this row; the !! throws if it is null.
        ImageLoader.getInstance().loadFadeImage(context, data!!.zan_avatar, avatar)
        ImageLoader.getInstance().loadRoundedImage(context, imgContent, data.img_url, 10)
    }

    /**
     * Shows a join request with the applicant's details, the verification text, and either the
     * accept and refund controls or a final status label, chosen by ret.
     */
    private fun bindApply(holder: BaseViewHolder, msg: MessageListBean) {
        val data = msg.content_data
        val titleTV = holder.getView<TextView>(R.id.tv_apply_title)
        val timeTV = holder.getView<TextView>(R.id.tv_apply_time)
        val contentTV = holder.getView<TextView>(R.id.content)
        val avatar = holder.getView<ImageView>(R.id.img_content)
        ImageLoader.getInstance().loadImage(context, avatar, data?.img_url)
        val timeMillis =
            DateUtils.instance.parseDateTimeToSeconds(msg.msg_time) * 1000
        timeTV.text = DateUtils.instance.formatRelativeTime(timeMillis)
        titleTV.text = data?.title
        val sb = StringBuilder()
        sb.append("用户昵称：${data?.apply_nickname}")
        sb.append("\nID：${data?.apply_uid}")
        sb.append("\n加入类型：")
        // Join type codes map to free, paid, spectator and operations labels. Any other code, null
        // included, adds nothing after the label.
        when (data?.type) {
            "1" -> sb.append("免费")
            "2" -> sb.append("付费")
            "3" -> sb.append("围观")
            "4" -> sb.append("运营")
            else -> sb.append("")
        }
        sb.append("\n契约金：${data?.amount}")
        contentTV.text = sb.toString()
        val verifyTV = holder.getView<ExpandableTextView>(R.id.verify)
        verifyTV.setContent("验证信息：${RateUtils.formatVerifyText(data?.verify_txt)}")
        verifyTV.setNeedSelf(true)
        // Link taps in the verification text go to a listener that does nothing.
        verifyTV.setLinkClickListener(NoOpLinkClickListener)
        val btnStatus = holder.getView<TextView>(R.id.btn_apply_status)
        val ly_accept_refund = holder.getView<LinearLayout>(R.id.ly_accept_refund)
        val ly_verify = holder.getView<LinearLayout>(R.id.ly_verify)
        // Set visible on every bind, so a recycled row that hid it in the pending case shows it
        // again.
        ly_verify.visibility = View.VISIBLE
        // ret is the request state: 0 pending, 1 approved, -1 refused. Any other value hides both
        // the status label and the controls.
        when (data?.ret) {
            //申请加入中 还需要操作
            "0" -> {
                btnStatus.visibility = View.GONE
                ly_accept_refund.visibility = View.VISIBLE
                // Pending requests show the controls only when is_join_check is "1". Otherwise the
                // verification block is hidden and its text replaced.
                if ("1" == data?.is_join_check) {
                    ly_accept_refund.visibility = View.VISIBLE
                } else {
                    ly_accept_refund.visibility = View.GONE
                    ly_verify.visibility = View.GONE

                    verifyTV.setContent("验证信息：无需验证")
                }
            }
            //同意
            "1" -> {
                btnStatus.text = "已通过审核"
                btnStatus.visibility = View.VISIBLE
                ly_accept_refund.visibility = View.GONE
            }
            //拒绝
            "-1" -> {
                btnStatus.text = "已拒绝"
                btnStatus.visibility = View.VISIBLE
                ly_accept_refund.visibility = View.GONE
            }
            else -> {
                btnStatus.visibility = View.GONE
                ly_accept_refund.visibility = View.GONE
            }
        }
    }

    private fun bindFriend(holder: BaseViewHolder, msg: MessageListBean) {
        val data = msg.content_data
        val titleTV = holder.getView<TextView>(R.id.title)
        val contentTV = holder.getView<TextView>(R.id.content)
        val msg_friend_content = holder.getView<TextView>(R.id.msg_friend_content)
        val timeTV = holder.getView<TextView>(R.id.time)
        titleTV.text = data?.title
        contentTV.text =
            "好友昵称：${data?.friend_nickname}\nID：${data?.friend_uid}\n所属契约组：${data?.contract_name}\n目标任务：${data?.target}"
        val content = data?.content ?: ""
        // The keyword is not_punch_day with the 天 suffix; for example, 3 highlights "3天" in
        // #FF4A68 before the HTML becomes styled text.
        msg_friend_content.text = HtmlTextUtils.toSpanned(
            HtmlTextUtils.highlightKeywords("#FF4A68", content, arrayListOf("${data?.not_punch_day}天"))
        )
        val timeMillis =
            DateUtils.instance.parseDateTimeToSeconds(msg.msg_time) * 1000
        timeTV.text = DateUtils.instance.formatRelativeTime(timeMillis)
    }

    /**
     * Shows an invitation with the inviter's name and id, the group and an explanation, timed from
     * msg_time.
     */
    private fun bindInvite(holder: BaseViewHolder, msg: MessageListBean) {
        val data = msg.content_data
        val titleTV = holder.getView<TextView>(R.id.title)
        val contentTV = holder.getView<TextView>(R.id.content)
        val timeTV = holder.getView<TextView>(R.id.time)
        titleTV.text = data?.title
        contentTV.text =
            "邀请人：${data?.invite_nickname}\n邀请人ID：${data?.invite_uid}\n所属契约组：${data?.contract_name}\n说明：${data?.content}"
        val timeMillis =
            DateUtils.instance.parseDateTimeToSeconds(msg.msg_time) * 1000
        timeTV.text = DateUtils.instance.formatRelativeTime(timeMillis)
    }

    /**
     * Each branch casts the item to MessageListBean, and the cast throws for any other class. A
     * view type with no branch leaves the row unbound.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val viewType = helper.itemViewType
        if (viewType == contentType) {
            bindContent(helper, item as MessageListBean)
        } else if (viewType == zanType) {
            bindZan(helper, item as MessageListBean)
        } else if (viewType == inviteType) {
            bindInvite(helper, item as MessageListBean)
        } else if (viewType == friendType) {
            bindFriend(helper, item as MessageListBean)
        } else if (viewType == applyType) {
            bindApply(helper, item as MessageListBean)
        }
    }


    /**
     * These view type ids are var. init registers layouts under the values it reads at
     * construction, while convert compares against their current values.
     */
    companion object {
        var contentType = 530
        var zanType = 531
        var friendType = 532
        var inviteType = 533
        var applyType = 534

    }

    /**
     * The companion's view types under the short names NoticeListActivity uses.
     */
    object TYPES {
        /**
         * The getters read the companion on every access, so they follow any change to its values.
         */
        val content get() = contentType
        val zan get() = zanType
        val friend get() = friendType
        val invite get() = inviteType
        val apply get() = applyType
    }


}
