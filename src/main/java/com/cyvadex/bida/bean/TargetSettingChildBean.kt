package com.cyvadex.bida.bean

import c.g.a.c.a.e.a
import com.cyvadex.bida.adapter.TargetSettingChildAdapter

class TargetSettingChildBean(var title: String = "", var selected: Boolean = false) : a {
    override fun getItemType(): Int {
        // The view type is taken from TargetSettingChildAdapter, so the bean and its adapter
        // cannot drift apart.
        return TargetSettingChildAdapter.itemType()
    }
}
