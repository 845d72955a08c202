/*
 * Message-center row whose view type is the writable _itemType, which defaults to 0. It also holds
 * an icon resource, an unread count and the message text.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class MessageBean : MultiItemEntity {
    override val itemType: Int get() = _itemType
    var _itemType: Int = 0
    var iconResid: Int = 0
    var no_read: Int = 0
    var type: Int = 0
    var type_name: String = ""
    var msg_content: String = ""
    var msg_time: String = ""
}
