package com.cyvadex.bida.bean

import c.g.a.c.a.e.a

class AboutInitializeDataTopBean : a {
    /**
     * Fixed item type 1539, one above AboutInitializeDataBean's 1538.
     */
    override fun getItemType(): Int = 1539
}
