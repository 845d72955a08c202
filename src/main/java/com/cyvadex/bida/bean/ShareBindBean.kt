/*
 * Pairs an exist flag with invitation details of the inviting person.
 */
package com.cyvadex.bida.bean

class ShareBindBean {
    var exist: Int = 0
    /**
     * Starts as a blank InvitationBean, so data is never null even when exist is 0.
     */
    var data: InvitationBean = InvitationBean()

    class InvitationBean {
        var id: String = ""
        var img: String = ""
        var sid: String = ""
        var name: String = ""
        var realname: String = ""
        var avatar: String = ""
    }
}
