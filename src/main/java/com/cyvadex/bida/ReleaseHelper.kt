package com.cyvadex.bida

import com.bumptech.glide.Glide

/**
 * 启动页退出时释放它占用的资源
 */
object ReleaseHelper {

    /**
     * Drops Glide's in-memory images, chiefly the full-screen splash ad, which no later screen
     * shows again. Must run on the main thread (the splash calls it from onDestroy).
     */
    fun release() {
        Glide.get(App.instance).clearMemory()
    }
}
