package com.cyvadex.bida.util

/**
 * 微信分享的目标
 */
enum class ShareChannel {
    /** WeChat Moments (timeline). */
    WEIXIN,
    /** A WeChat chat. */
    WEIXIN_FRIEND,
    /** A WeChat chat, for an invitation. */
    WEIXIN_FRIEND_INVITE,
    /** No fixed target. */
    ALL
}
