package com.cyvadex.bida.network

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * How long the last finished or failed HTTP call took, in milliseconds (HttpLogger records it).
     */
    @Volatile
    var lastElapsedTime = 0L
        private set

    @JvmStatic
    fun recordElapsedTime(elapsed: Long) {
        lastElapsedTime = elapsed
    }

    fun isConnected(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    /**
     * Whether the device is online over Wi-Fi.
     */
    fun isWifiDataEnable(context: Context): Boolean {
        val info = activeNetwork(context)
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }

    @Suppress("DEPRECATION")
    private fun activeNetwork(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
}
