package com.cyvadex.bida.util

import android.content.Context
import android.content.SharedPreferences
import com.cyvadex.bida.App

/**
 * 本地键值存储（SharedPreferences），保存分享信息、弹窗是否已展示等标记
 */
class SpHelper private constructor(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Returns null when nothing was stored under the key.
     */
    fun getString(key: String): String? {
        return prefs.getString(key, null)
    }

    fun put(key: String, value: String) {
        // apply() updates the in-memory map at once, so a following getString sees the value; the
        // disk write happens in the background and its outcome is not reported.
        prefs.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return prefs.getBoolean(key, defValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val PREFS_NAME = "bida_sp"

        @Volatile
        private var instance: SpHelper? = null

        /**
         * The store is opened on the application context, so it can be used from any screen.
         */
        @JvmStatic
        fun getInstance(): SpHelper {
            // The unlocked read costs nothing once the instance exists. @Volatile makes an
            // instance built inside the lock visible to other threads, and the second check stops
            // two threads each building one.
            return instance ?: synchronized(this) {
                instance ?: SpHelper(App.instance).also { instance = it }
            }
        }
    }
}
