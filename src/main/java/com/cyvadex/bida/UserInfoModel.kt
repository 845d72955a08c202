package com.cyvadex.bida

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.cyvadex.bida.bean.ShareInfo
import com.cyvadex.bida.bean.StartRet
import com.cyvadex.bida.bean.UserInfoBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.util.ShareHelper
import com.cyvadex.bida.util.SpHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The session and settings kept on the device: the login token and state, the signed-in user's
 * fields, the device, push token, versions, ads, the privacy choice and a few dates. Names that mean
 * the same value read and write one key.
 */
object UserInfoModel {
    private const val TOKEN = "token"
    private const val NEED_LOGIN = "need_login"
    private const val DEVICE = "device"
    private const val PUSH_TOKEN = "push_token"
    private const val UID = "uid"
    private const val ROLE = "role"
    private const val NICKNAME = "nickname"
    private const val AVATAR = "avatar"
    private const val INTRO = "intro"
    private const val MOBILE = "mobile"
    private const val OPENID = "openid"
    private const val NEWS_COUNT = "news_count"
    private const val FAVOUR_COUNT = "favour_count"
    private const val PUNCH_COUNT = "punch_count"
    private const val MONEY = "money"
    private const val MIN_CASH_MONEY = "min_cash_money"
    private const val RECHARGE_MONEY = "recharge_money"
    private const val NEWEST_VERSION = "newest_version"
    private const val IGNORED_VERSION = "ignored_version"
    private const val ADS = "ads"
    private const val PRIVACY_STATUS = "privacy_status"
    private const val PUSH_DIALOG_DATE = "push_dialog_date"

    /** The session's keys: what a logout removes. */
    private val SESSION_KEYS = listOf(
        TOKEN, UID, ROLE, NICKNAME, AVATAR, INTRO, MOBILE, OPENID, NEWS_COUNT, FAVOUR_COUNT, PUNCH_COUNT,
        MONEY, MIN_CASH_MONEY, RECHARGE_MONEY
    )

    private val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("user_info", Context.MODE_PRIVATE)

    private fun get(key: String): String = prefs.getString(key, "") ?: ""

    private fun put(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    // ---- session

    fun getToken(): String = get(TOKEN)

    /**
     * Stores the access token of a login; the session counts as logged in from now on.
     */
    fun saveToken(token: String) {
        prefs.edit().putString(TOKEN, token).putBoolean(NEED_LOGIN, false).apply()
    }

    fun setAccessToken(token: String) = saveToken(token)

    fun isLogin(): Boolean = getToken().isNotEmpty() && !prefs.getBoolean(NEED_LOGIN, false)

    /**
     * true ends the session: the next start asks for a login.
     */
    fun setNeedLogin(needLogin: Boolean) {
        prefs.edit().putBoolean(NEED_LOGIN, needLogin).apply()
    }

    fun setLogout(logout: Boolean) = setNeedLogin(logout)

    /**
     * Removes the token and the user's fields.
     */
    fun clearSession() {
        val editor = prefs.edit()
        SESSION_KEYS.forEach { editor.remove(it) }
        editor.apply()
    }

    fun getRole(): String = get(ROLE)

    // ---- device and request

    /** The device id the start config hands out; null until it has. */
    fun getDeviceId(): String? = prefs.getString(DEVICE, null)

    fun setDevice(device: String) = put(DEVICE, device)

    /** Sent with every request; the version and the device don't change while the app runs. */
    private val userAgentHeader by lazy { "bida/${App.instance.getVersionName(App.instance)} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})" }

    fun getUserAgent(): String = userAgentHeader

    fun getJpushToken(): String = get(PUSH_TOKEN)

    fun setJpushToken(token: String) = put(PUSH_TOKEN, token)

    // ---- user

    /**
     * Stores the signed-in user's fields; with refresh, open screens are told (CmdEvent.UPDATE_USERINFO)
     * that the user changed. A null user stores nothing.
     */
    fun saveUserInfo(user: UserInfoBean?, refresh: Boolean) {
        if (user == null) return
        prefs.edit()
            .putString(UID, user.uid)
            .putString(ROLE, user.role)
            .putString(NICKNAME, user.nickname)
            .putString(AVATAR, user.avatar)
            .putString(INTRO, user.intro)
            .putString(MOBILE, user.mobile)
            .putString(OPENID, user.openid)
            .putString(NEWS_COUNT, user.news_count)
            .putString(FAVOUR_COUNT, user.favour_count)
            .putString(PUNCH_COUNT, user.punch_count)
            .putString(MONEY, user.money)
            .putString(MIN_CASH_MONEY, user.min_cash_money)
            .putString(RECHARGE_MONEY, user.recharge_money)
            .apply()
        if (refresh) {
            EventBus.getDefault().post(CmdEvent.UPDATE_USERINFO)
        }
    }

    fun getUserId(): String = get(UID)

    fun getUid(): String = getUserId()

    fun getNickname(): String = get(NICKNAME)

    fun getNickName(): String = getNickname()

    fun getUserNick(): String = getNickname()

    fun setUserNick(nickname: String) = put(NICKNAME, nickname)

    fun getAvatar(): String = get(AVATAR)

    fun getAvatarurl(): String = getAvatar()

    fun setAvatarurl(avatar: String) = put(AVATAR, avatar)

    fun getIntro(): String = get(INTRO)

    fun getUserIntro(): String = getIntro()

    fun setUserIntro(intro: String) = put(INTRO, intro)

    fun getPhone(): String = get(MOBILE)

    fun getOpenId(): String = get(OPENID)

    fun getNewsTotal(): String = get(NEWS_COUNT)

    fun getFavourTotal(): String = get(FAVOUR_COUNT)

    fun getPunchDay(): String = get(PUNCH_COUNT)

    // ---- wallet

    fun getBalance(): String = get(MONEY)

    /** The least a single withdrawal may be. */
    fun getLowMoney(): Any = get(MIN_CASH_MONEY)

    /** The contract money paid back into the wallet. */
    fun getDeposit(): String = get(RECHARGE_MONEY)

    /** The unit of the wallet's amounts. */
    fun getDepositUnit(): String = "元"

    // ---- versions, ads, settings

    fun getNewVersion(): String = get(NEWEST_VERSION)

    fun setNewestVersion(version: String) = put(NEWEST_VERSION, version)

    /**
     * The version whose update dialog the user chose not to see again.
     */
    fun getIgnoredVersion(): String = get(IGNORED_VERSION)

    /**
     * Flips "don't remind me of this version" for label (a version number) in the update dialog.
     */
    fun toggleIgnoredVersion(label: String) = put(IGNORED_VERSION, if (getIgnoredVersion() == label) "" else label)

    /** Stores the ads of the start config; null removes them. */
    fun setAds(ads: ArrayList<StartRet.AdsBean>?) {
        if (ads == null) prefs.edit().remove(ADS).apply() else put(ADS, Gson().toJson(ads))
    }

    fun getScreenAdInfo(): ArrayList<StartRet.AdsBean> {
        val json = get(ADS)
        if (json.isEmpty()) return arrayListOf()
        return Gson().fromJson(json, object : TypeToken<ArrayList<StartRet.AdsBean>>() {}.type)
    }

    /** "0" privacy not accepted yet, "1" accepted on this launch (no ad shown), "2" accepted earlier. */
    fun getPrivacyStatus(): String = prefs.getString(PRIVACY_STATUS, "0") ?: "0"

    fun setPrivacyStatus(status: String) = put(PRIVACY_STATUS, status)

    fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    /**
     * The day the main screen last checked for an update; reading it records today, so comparing it
     * with getCurrentDate() is true once a day.
     */
    fun getPushDialogDate(): String {
        val last = get(PUSH_DIALOG_DATE)
        put(PUSH_DIALOG_DATE, getCurrentDate())
        return last
    }

    // ---- WeChat share texts: the share info of the start config

    private fun shareInfo(): ShareInfo {
        val json = SpHelper.getInstance().getString(ShareHelper.shareInfoKey)
        if (json.isNullOrEmpty()) return ShareInfo()
        return Gson().fromJson(json, ShareInfo::class.java)
    }

    fun getWxTitle(): String = shareInfo().name

    fun getWxContent(): String = shareInfo().content

    fun getWxImaurl(): String = shareInfo().img_url

    fun getWxLinkurl(): String = shareInfo().link_url
}
