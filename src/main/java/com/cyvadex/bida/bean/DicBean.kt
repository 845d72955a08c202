/*
 * Key-value dictionary entry with a flag, a sort value and a check state that starts unchecked.
 */
package com.cyvadex.bida.bean

class DicBean {

    var key: String = ""
    var value: String = ""
    var flag: String = ""
    var sort: String = ""
    var check: Boolean = false
}
