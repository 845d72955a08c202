package com.cyvadex.bida.network.cache

import android.content.Context
import com.google.gson.Gson

/**
 * Offline cache of GET response bodies, keyed by the request URL (CacheSignInterceptor answers from
 * it when there is no network).
 */
class CacheManager(context: Context) {
    private val prefs = context.getSharedPreferences("http_cache", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun put(key: String, bean: CacheBean) {
        prefs.edit().putString(key, gson.toJson(bean)).apply()
    }

    /**
     * The cached body of key, or an empty CacheBean when nothing is cached.
     */
    fun get(key: String): CacheBean =
        prefs.getString(key, null)?.let { gson.fromJson(it, CacheBean::class.java) } ?: CacheBean()
}
