/*
 * Plain holder for a user's profile, counts and balances; every field defaults to empty or zero.
 */
package com.cyvadex.bida.bean

class UserInfoBean {
    var id: String = ""
    var coin: Int = 0
    var uid: String = ""
    /** The user's role; with "0" the home screen shows fewer kinds of notice. */
    var role: String = ""
    var is_guest: String = ""
    var nickname: String = ""
    var intro: String = ""
    var mobile: String = ""
    var realname: String = ""
    var avatar: String = ""
    var city: String = ""
    var created_at: String = ""
    var updated_at: String = ""
    var openid: String = ""
    var platform: String = ""
    var unionid: String = ""
    /**
     * These counts and money amounts are strings, unlike coin and age, so parse them before doing
     * arithmetic.
     */
    var punch_count: String = ""
    var news_count: String = ""
    var favour_count: String = ""
    var recharge_money: String = ""
    var cash_money: String = ""
    var min_cash_money: String = ""
    var money: String = ""
    var amount: String = ""
    var gender: String = ""
    var age: Int = 0
}
