/*
 * Names the commands that screens can compare on, one constant per case. Each constant's own
 * comment gives its meaning, and a constant carries nothing beyond its name and ordinal.
 */
package com.cyvadex.bida.bean.event

enum class CmdEvent {
    /**
     * 登录了
     */
    LOGIN,

    /**
     * 微信登录取消
     */
    WX_LOGIN_CANCEL,

    /**
     * 用户信息更改了
     */
    UPDATE_USERINFO,

    /**
     * 微信支付成功了
     */
    WXPAY_SUCCESS,

    /**
     * 首页通知刷新
     */
    UPDATE_HOME,

    /**
     * 监听权限更新
     */
    LISTENER_POWER,

    /**
     * 通知合约页面重新设置数据
     */
    SET_CONTRACT_DATA,

    /**
     * 刷新我的目标详情数据
     */
    REFRENSH_TARGET_DETAIL,

    /**
     * 关闭我的目标详情页面
     */
    FINISH_TARGET_DETAIL,

    /**
     * 关闭Activity
     */
    SHUT_DOWN_ACTIVITY

}
