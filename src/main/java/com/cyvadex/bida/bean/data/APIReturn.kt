/*
 * Base type for API responses; toString renders the object as JSON through a new Gson.
 */
package com.cyvadex.bida.bean.data

import com.google.gson.Gson

open class APIReturn : JsonInterface {
    override fun toString(): String = Gson().toJson(this)
}
