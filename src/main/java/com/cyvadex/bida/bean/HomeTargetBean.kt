/*
 * Groups the targets of one contract as a contract id and name plus a mutable, initially empty
 * list of nested HomePageTarget entries.
 */
package com.cyvadex.bida.bean

import java.util.ArrayList

class HomeTargetBean {

    var contract_id: String = ""
    var name: String = ""
    var list: MutableList<HomePageTarget> = ArrayList()

    class HomePageTarget {
        var id: String = ""
        var name: String = ""
        var contract_id: String = ""
    }
}
