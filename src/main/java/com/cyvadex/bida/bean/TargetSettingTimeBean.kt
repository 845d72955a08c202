/*
 * A time-of-day list row that defaults to "00:00" and timestamp 0; its itemType is a fixed
 * constant.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class TargetSettingTimeBean (var title: String = "00:00" ,var timestamp :Long = 0) : MultiItemEntity {
    override val itemType: Int get() {
        return 1282
    }
}
