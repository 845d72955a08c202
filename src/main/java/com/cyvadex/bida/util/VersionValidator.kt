package com.cyvadex.bida.util

/**
 * 版本号格式检查
 */
object VersionValidator {
    /** "x.y.z" with numeric parts, optionally written "v1.2.3". */
    private val VERSION = Regex("^[vV]?\\d+\\.\\d+\\.\\d+$")

    fun isValidVersion(version: String): Boolean {
        return VERSION.matches(version.trim())
    }
}
