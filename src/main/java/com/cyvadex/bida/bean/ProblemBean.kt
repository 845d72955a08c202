/*
 * Holds one problem entry as an id, name and content, and implements NoProguard without adding
 * members.
 */
package com.cyvadex.bida.bean

import com.cyvadex.bida.bean.data.NoProguard

class ProblemBean : NoProguard {

    var id: String = ""
    var name: String = ""
    var content: String = ""

}
