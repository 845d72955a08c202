/*
 * Keeps app-wide settings in one singleton: a channel any code can reassign, nested objects whose
 * values everyone can read but only code inside each object can change, and an enum that pairs
 * Android permission names with the message shown when that permission has been refused.
 */
package com.cyvadex.bida

object AppConstants {


    /**
     * A public var, so any caller can replace the channel at runtime; until then it reads
     * "default".
     */
    var channel = "default"



    object RulesRequest{
        /**
         * The private setter means only code inside RulesRequest can change this, and none does,
         * so every reader sees 12.
         */
        var code = 12
            private set
    }

    object VersionInfo {
        var version = "v1.0.0"
            private set
    }

    object WechatConfig{
        val appId="YOUR_WECHAT_APP_ID"
    }

    object ScreenSize{
        /**
         * Unlike its neighbours this has a public setter, so any caller can write the height; it
         * starts at 0.
         */
        var heightPixels = 0

        fun onWidthChanged(width: Int) {}
    }


    object DialogTypeHolder{
        /**
         * Nullable, so readers must handle null, although nothing inside this object ever assigns
         * one.
         */
        var dialogType: String? = "TargetHintDialogType"
            private set
    }

    object PushCredentials{
        var appId = "YOUR_PUSH_APP_ID"
            private set
        var appKey = "YOUR_PUSH_APP_KEY"
            private set

    }

    /**
     * Each constant pairs a manifest permission string with its denial text. A permission string
     * may appear under more than one constant. WRITE_EXTERNAL_STORAGE is shared by EXTRA_STORAGE
     * and EXTRA_STORY, and ACCESS_FINE_LOCATION by FINE_LOCATION and ACCESS_FINE_LOCATION, with
     * different messages.
     */
    enum class PermissionMessage(val permission:String,val message: String) {
        READ_CALENDAR("android.permission.READ_CALENDAR", "你已拒绝日历读取权限，请在设置或安全中心里开启"),
        WRITE_CALENDAR("android.permission.WRITE_CALENDAR", "你已拒绝日历写入权限，请在设置或安全中心里开启"),
        EXTRA_STORAGE(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "你已拒绝存储权限，请在设置或安全中心里开启"
        ),
        RECORD("android.permission.RECORD_AUDIO", "你已拒绝录音权限，请在设置或安全中心里开启"),
        LOCATION(
            "android.permission.ACCESS_COARSE_LOCATION",
            "你已拒绝定位权限，请在设置或安全中心里开启"
        ),
        FINE_LOCATION(
            "android.permission.ACCESS_FINE_LOCATION",
            "你已拒绝定位权限，请在设置或安全中心里开启"
        ),
        CAMERA("android.permission.CAMERA", "你已拒绝拍照权限，请在设置或安全中心里开启"),
        EXTRA_STORY(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "你已拒绝存储权限，请在设置或安全中心里开启"
        ),
        READ_PHONE_STATE(
            "android.permission.READ_PHONE_STATE",
            "你已拒绝读取手机状态的权限，请在设置或安全中心里开启"
        ),
        READ_EXTERNAL_STORAGE(
            "android.permission.READ_EXTERNAL_STORAGE",
            "你已拒绝读取手机存储的权限，请在设置或安全中心里开启"
        ),
        WRITE_SETTINGS(
            "android.permission.WRITE_SETTINGS",
            "你已拒绝了电话呼出监听权限，这影响到您播放故事时接到或打出电话时的体验，请在设置或安全中心里开启"
        ),
        ACCESS_FINE_LOCATION(
            "android.permission.ACCESS_FINE_LOCATION",
            "你已拒绝了定位信息权限，这影响到为您提供更好的位置服务体验，请在设置或安全中心里开启"
        ),
        PROCESS_OUTGOING_CALLS(
            "android.permission.PROCESS_OUTGOING_CALLS",
            "你已拒绝了电话呼出监听权限，这影响到您播放故事时接到或打出电话时的体验，请在设置或安全中心里开启"
        );
    }

}
