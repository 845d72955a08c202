package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of "my contract groups" (MyContractTeamAdapter's type 17). type "1" hides the admin mark.
 */
class MyContractTeamListBean : MultiItemEntity {
    override val itemType: Int get() = 17
    var id: String = ""
    var img: String = ""
    var name: String = ""
    var member_total: String = ""
    var news_total: String = ""
    var type: String = ""
}
