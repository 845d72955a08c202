/*
 * Empty list row that carries no data and is identified only by view type 1537.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class BlankDataBean : MultiItemEntity {

    override val itemType: Int get() = 1537
}
