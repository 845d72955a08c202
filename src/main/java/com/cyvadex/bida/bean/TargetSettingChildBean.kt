/*
 * A list row with a title and a selection flag; itemType ties each row to
 * TargetSettingChildAdapter's view type.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cyvadex.bida.adapter.TargetSettingChildAdapter

class TargetSettingChildBean(var title: String = "", var selected: Boolean = false) : MultiItemEntity {
    override val itemType: Int get() {
        return TargetSettingChildAdapter.viewType
    }
}
