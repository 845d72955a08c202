/*
 * Plain holder of a contract member's profile and counters, all kept as strings that default to
 * empty.
 */
package com.cyvadex.bida.bean

class ContractMemberBean {

    var uid = ""
    var nickname = ""
    var avatar = ""
    var intro = ""
    var punch_day = ""
    var news_total = ""
    var favour_total = ""
}
