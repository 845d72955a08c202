package com.cyvadex.bida.bean

import c.g.a.c.a.e.a
import com.cyvadex.bida.adapter.TimeSettingAdapter

class TimeSettingBean(var title:String = "",var selected:Boolean = false) : a {
    override fun getItemType(): Int {
        // The view type is taken from TimeSettingAdapter, keeping it in step with that adapter.
        return TimeSettingAdapter.itemType();
    }
}
