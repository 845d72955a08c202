/*
 * Lists the app's analytics events, grouped by screen: launch ad, bottom menu, clock-in home,
 * contract groups, messages and the user's own page. Each constant holds the event name sent to
 * tracking. A constant that carries one value also holds the key that value goes under. The
 * Chinese description is accepted by the constructors but not stored. Callers read getEventName
 * for the event id, and for keyed events call toMap with the value to get the parameter map.
 */
package com.cyvadex.bida.util;

import java.util.HashMap;

public enum TrackEvent {
    //启动页
    show_start_ad("show_start_ad", "展示启动页广告"),
    click_start_ad("click_start_ad", "点击启动页广告"),
    click_start_skipad("click_start_skipad", "启动页点击跳过广告"),

    //底部菜单
    click_clockin_menu("click_clockin_menu", "点击打卡菜单"),
    click_group_menu("click_group_menu", "点击契约组菜单"),
    click_message_menu("click_message_menu", "点击消息菜单"),
    click_mine_menu("click_mine_menu", "点击我的菜单"),

    //打卡首页
    click_create_goals_icon("click_create_goals_icon", "打卡点击顶部创建图标"),
    click_create_custom_btn("click_create_custom_btn", "创建目标点击自定义创建按钮"),
    /**
     * A three-argument constant carries a parameter key, here for the chosen recommended category
     * name.
     */
    click_classify_recommend_icon("click_classify_recommend_icon", "创建目标点击推荐分类", "classificationName"),
    click_data_icon("click_data_icon", "打卡点击顶部数据图标"),
    click_data_share_btn("click_data_share_btn", "数据总览点击分享按钮"),
    click_list_clockin_icon("click_list_clockin_icon", "点击打卡列表打卡图标"),
    click_list_details_txt("click_list_details_txt", "点击打卡列表目标详情"),
    click_details_share_btn("click_details_share_btn", "打卡目标详情点击分享"),
    click_details_edit_icon("click_details_edit_icon", "打卡目标详情点击编辑图标"),
    click_delete_target_btn("click_delete_target_btn", "目标编辑点击删除目标按钮"),

    //契约组
    click_create_group_icon("click_create_group_icon", "契约组点击顶部创建图标"),
    /**
     * The key for the group mode chosen when a contract group is created.
     */
    click_classify_group("click_classify_group", "契约组创建选择模式", "contractGroupPattern"),
    click_group_share_icon("click_group_share_icon", "契约组主页点击邀请图标"),
    click_group_more_icon("click_group_more_icon", "契约组主页点击更多图标"),
    click_group_member_icon("click_group_member_icon", "契约组主页点击全部成员图标"),
    click_group_remind_btn("click_group_remind_btn", "契约组主页点击提醒按钮"),
    click_group_target_card("click_group_target_card", "契约组主页点击我的目标"),
    click_trends_like_icon("click_trends_like_icon", "契约组动态点击花式点赞"),
    click_classify_like_icon("click_classify_like_icon", "花式点赞点击选项", "thumbType"),
    click_trends_report_icon("click_trends_report_icon", "契约组动态点击举报"),
    click_trends_avatar_img("click_trends_avatar_img", "契约组动态点击用户头像"),
    click_classify_invite_icon("click_classify_invite_icon", "邀请选择邀请方式", "invitationWay"),
    click_more_money_btn("click_more_money_btn", "契约组更多点击我的分钱"),

    //消息
    click_classify_message_icon("click_classify_message_icon", "消息点击消息类型", "messageType"),

    //我的
    click_mine_homepage_icon("click_mine_homepage_icon", "我的点击主页按钮"),
    click_mine_wallet_icon("click_mine_wallet_icon", "我的点击我的钱包"),
    click_wallet_cashout_btn("click_wallet_cashout_btn", "我的钱包点击提现按钮"),
    click_mine_progress_btn("click_mine_progress_btn", "我的点击目标进度"),
    click_mine_set_btn("click_mine_set_btn", "我的点击设置"),
    click_mine_help_btn("click_mine_help_btn", "我的设置点击帮助中心"),
    click_mine_opinion_btn("click_mine_opinion_btn", "我的设置点击意见反馈");

    /**
     * The two-argument form leaves paramKey null, so toMap on these events stores its value under
     * a null key, which HashMap allows.
     */
    TrackEvent(String eventName, String eventCName) {
        this.eventName = eventName;
    }

    /**
     * The paramKey given here is the only key that toMap writes.
     */
    TrackEvent(String eventName, String eventCName, String paramKey) {
        this.eventName = eventName;
        this.paramKey = paramKey;
    }

    /**
     * In every constant this equals the constant's own name.
     */
    private String eventName;
    private String paramKey;

    public String getEventName() {
        return eventName;
    }

    /**
     * Each call builds its own map, as enum constants are singletons shared by every thread. The
     * returned map always has exactly one entry.
     */
    public HashMap<String, String> toMap(String paramValue) {
        HashMap<String, String> params = new HashMap<String, String>();
        // For click_classify_group and a value X, the result is {contractGroupPattern=X}.
        params.put(paramKey, paramValue);
        return params;
    }

}
