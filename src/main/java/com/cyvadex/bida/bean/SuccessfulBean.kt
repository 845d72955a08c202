package com.cyvadex.bida.bean

/**
 * Answer of a contract group's create, update or delete: the group's id.
 */
class SuccessfulBean {
    var id: String = ""
}
