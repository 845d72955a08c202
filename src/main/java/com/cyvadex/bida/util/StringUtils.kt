package com.cyvadex.bida.util

/**
 * 字符串与集合判空工具
 */
object StringUtils {

    fun isNotEmpty(str: String?): Boolean {
        return str != null && str.isNotEmpty()
    }

    fun isNotEmpty(collection: Collection<*>?): Boolean {
        return collection != null && collection.isNotEmpty()
    }

    /**
     * null and an empty list both count as empty.
     */
    fun isEmpty(list: List<*>?): Boolean {
        return list == null || list.isEmpty()
    }

    /**
     * A usable text is one with at least one non-blank character; callers still check their own
     * special values (for example a WebView's "about:blank" title).
     */
    fun isValid(str: String?): Boolean {
        // Unlike isNotEmpty, a string of only spaces such as "  " is not valid here.
        return str != null && str.isNotBlank()
    }
}
