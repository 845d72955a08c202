package com.cyvadex.bida.util

import android.content.Context
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.CacheResourcesEngine

/**
 * PictureSelector 的缓存资源引擎：网络图片先由 Glide 下载到它的磁盘缓存，再把本地路径交给选择器
 */
object CacheCallbackProvider {

    fun create(): CacheResourcesEngine {
        // Every call returns the same engine.
        return GlideCacheEngine
    }

    private object GlideCacheEngine : CacheResourcesEngine {
        /**
         * Blocks until Glide has the file (PictureSelector calls this off the main thread); a
         * failed download gives "".
         */
        override fun onCachePath(context: Context, url: String): String {
            return try {
                // get() waits for the download; any failure, an interrupt included, ends in the
                // catch.
                Glide.with(context).downloadOnly().load(url).submit().get().absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }
}
