/*
 * Marks a list row that has no fields of its own and is told apart by view type 1539.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class AboutInitializeDataTopBean : MultiItemEntity {
    override val itemType: Int get() = 1539
}
