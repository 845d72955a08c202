package com.cyvadex.bida.view.model

/**
 * What kind of link was tapped in an ExpandableTextView: a web address found in the text, or a
 * self-defined link written as [text](target).
 */
enum class LinkType {
    LINK_TYPE,
    SELF
}
