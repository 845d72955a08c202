/*
 * Holds an image resource id, title and content for one list row reported with view type 1538.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class AboutInitializeDataBean(
        var imageId: Int,
        var title: String,
        var content: String
) : MultiItemEntity {

    override val itemType: Int get() = 1538

}
