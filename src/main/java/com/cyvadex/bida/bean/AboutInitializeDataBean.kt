package com.cyvadex.bida.bean

import c.g.a.c.a.e.a

class AboutInitializeDataBean(
        var imageId: Int,
        var title: String,
        var content: String
) : a {

    /**
     * Item type 1538; the other beans here use 1537 and 1539, so keep these values distinct.
     */
    override fun getItemType(): Int = 1538

}
