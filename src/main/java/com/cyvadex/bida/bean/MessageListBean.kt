/*
 * Holds one entry of a message list in a form a multi-type list adapter can sort by view type. The
 * outer fields carry the message's type codes, id, time and contract id, while the nested
 * MsgContent carries every payload field any message kind might use. Only the fields a given kind
 * needs are expected to be filled. The view type comes only from _itemType, not from type or
 * type_son.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class MessageListBean : MultiItemEntity {
    var type: Int = 0
    var type_son: Int = 0
    var msg_id: String = ""
    var msg_time: String = ""
    /**
     * Nullable, so any reader must check for null before reaching a payload field.
     */
    var content_data: MsgContent? = null
    var contract_id: Int = 0

    /**
     * Every field defaults to an empty string or an empty list, so unset fields read as blank
     * rather than null.
     */
    class MsgContent {
        var account: String = ""
        var money: String = ""
        var way: String = ""
        var contract_create_user: String = ""
        var day_amount: String = ""
        var pay_money: String = ""
        var target_time: String = ""
        var user: String = ""
        var reason: ArrayList<String> = arrayListOf()
        var num: String = ""
        var title: String = ""
        var content: String = ""
        var img_url: String = ""
        var link: String = ""
        var friend_nickname: String = ""
        var friend_uid: String = ""
        var target: String = ""
        var not_punch_day: String = ""
        var invite_nickname: String = ""
        var invite_uid: String = ""
        var contract_name: String = ""
        var verify_ret: String = ""
        var zan_nickname: String = ""
        var zan_avatar: String = ""
        var zan_uid: String = ""
        var time: String = ""
        var mood_img_url: String = ""
        var apply_nickname: String = ""
        var apply_uid: String = ""
        var type: String = ""
        var amount: String = ""
        var verify_txt: String = ""
        var apply_time: String = ""
        var ret: String = ""
        var nopass_link: String = ""
        var pass_link: String = ""
        var is_join_check: String = ""
    }

    /**
     * Starts at 0 and must be assigned before the adapter asks for itemType, or every entry
     * reports view type 0.
     */
    var _itemType: Int = 0
    override val itemType: Int
        get() = _itemType

}
