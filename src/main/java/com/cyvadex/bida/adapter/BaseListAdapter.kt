package com.cyvadex.bida.adapter

import c.g.a.c.a.h.d_2
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Shared base for multi-type lists; subclasses register item types and bind each one in convert.
 */
abstract class BaseListAdapter constructor(items: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity,
        BaseViewHolder>(items), d_2
