package com.cyvadex.bida.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.cyvadex.bida.App
import com.umeng.commonsdk.statistics.common.DeviceConfig
import java.net.NetworkInterface

/**
 * 设备标识：请求签名里带上的 oaId / imei / mac / androidId
 */
object DeviceIds {

    /**
     * The OAID that the Umeng SDK has read and cached; null or empty until it has one.
     */
    fun getOaId(): String? {
        // The OAID is read through App.instance, not a context passed by the caller.
        return DeviceConfig.getOaid(App.instance)
    }

    /**
     * The IMEI, or "" when the system refuses it (no READ_PHONE_STATE, or Android 10+ where apps
     * may no longer read it).
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String {
        return try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // getImei exists only from Android 8, so older versions use deviceId.
            val imei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.imei else manager.deviceId
            // A null answer from the system also gives "".
            imei ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", or "" when there is none.
     */
    fun getMac(context: Context): String {
        return try {
            // Only wlan0 is looked at, with the name matched ignoring case; other interfaces are
            // ignored.
            val wlan = NetworkInterface.getNetworkInterfaces()?.toList()?.firstOrNull { it.name.equals("wlan0", true) }
            val address = wlan?.hardwareAddress ?: return ""
            // Each byte becomes two lowercase hex digits, with negative bytes printed unsigned
            // (0xAB gives "ab").
            address.joinToString(":") { String.format("%02x", it) }
        } catch (e: Exception) {
            ""
        }
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        // A null ANDROID_ID becomes "".
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
