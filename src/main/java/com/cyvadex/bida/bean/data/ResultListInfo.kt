/*
 * A paged API result: total starts at 0 and data at an empty list.
 */
package com.cyvadex.bida.bean.data

open class ResultListInfo<T> : APIReturn() {

    var total = 0
    var data: MutableList<T> = arrayListOf()

}
