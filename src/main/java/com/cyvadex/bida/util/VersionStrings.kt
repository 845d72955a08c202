package com.cyvadex.bida.util

/**
 * 版本信息里字符串的安全读取
 */
object VersionStrings {

    fun nonNull(str: String?): String {
        return str ?: ""
    }

    /**
     * One part of a version number; a part that is not a plain number counts as 0.
     */
    fun toInt(str: String): Int {
        // " 7 " gives 7; "7b", "" and a number too large for Int give 0.
        return str.trim().toIntOrNull() ?: 0
    }
}
