/*
 * Returns the first ad, in list order, whose adv_type is "normal" and whose show window contains
 * the given epoch-second time (current time when zero); otherwise null.
 */
package com.cyvadex.bida.util

import com.cyvadex.bida.bean.StartRet

/**
 * 广告位选取逻辑
 */
object AdPicker {

    fun pickAd(ads: ArrayList<StartRet.AdsBean>, timeSeconds: Long = 0) : StartRet.AdsBean? {
        var time = timeSeconds
        if (time == 0L) {
            time = System.currentTimeMillis() / 1000
        }
        ads.forEach {
            if (it.adv_type == "normal" && DateUtils.isInRange(it.show_start_time, it.show_end_time, time)) {
                return it
            }
        }

        return null
    }
}
