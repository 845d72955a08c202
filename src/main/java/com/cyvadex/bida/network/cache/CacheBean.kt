/*
 * Holds one cached response body together with the time it was stored.
 */
package com.cyvadex.bida.network.cache

class CacheBean constructor(var time: Long = -1, var content: String = "") {
    override fun toString(): String {
        return "CacheBean(time=$time, content='$content')"
    }


}
