/*
 * Combined message-center result that holds message rows and contract message rows, with each list
 * starting empty.
 */
package com.cyvadex.bida.bean

import java.util.ArrayList

class MessageCenterReturn {

    var msgs: List<MessageBean> = ArrayList()
    var contracts: List<ContractsMsgBean> = ArrayList()
}
