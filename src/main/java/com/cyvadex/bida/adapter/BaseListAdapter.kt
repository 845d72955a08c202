/*
 * Gives the app's multi-type list adapters one base: the library's multi-item adapter over
 * MultiItemEntity rows, with the load-more module mixed in for paging.
 */
package com.cyvadex.bida.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseListAdapter constructor(items: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity,
        BaseViewHolder>(items), LoadMoreModule
