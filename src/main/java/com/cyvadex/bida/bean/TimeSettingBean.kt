/*
 * A selectable time-option row whose itemType is read from TimeSettingAdapter.viewType, so adapter
 * and rows share one type.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cyvadex.bida.adapter.TimeSettingAdapter

class TimeSettingBean(var title:String = "",var selected:Boolean = false) : MultiItemEntity {
    override val itemType: Int get() {
        return TimeSettingAdapter.viewType;
    }
}
