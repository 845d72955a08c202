package com.cyvadex.bida.bean

import c.g.a.c.a.e.a

class BlankDataBean : a {

    /**
     * Fixed item type 1537, lowest of the three constant types here.
     */
    override fun getItemType(): Int = 1537
}
