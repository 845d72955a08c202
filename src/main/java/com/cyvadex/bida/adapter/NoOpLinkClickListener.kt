/*
 * Link click listener with an empty callback, used where tapping a link should do nothing.
 */
package com.cyvadex.bida.adapter

import com.cyvadex.bida.view.ExpandableTextView
import com.cyvadex.bida.view.model.LinkType

internal object NoOpLinkClickListener:ExpandableTextView.OnLinkClickListener {
    override fun onLinkClick(type: LinkType?, content: String?, selfContent: String?) {}
}
