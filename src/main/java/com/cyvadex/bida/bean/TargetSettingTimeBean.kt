package com.cyvadex.bida.bean

import c.g.a.c.a.e.a

class TargetSettingTimeBean (var title: String = "00:00" ,var timestamp :Long = 0) : a {
    override fun getItemType(): Int {
        // The type 1282 is written here as a literal, so any adapter that shows this bean must
        // register the same value.
        return 1282
    }
}
