/*
 * Extends APIReturn with a share's name, content, link and image url.
 */
package com.cyvadex.bida.bean

import com.cyvadex.bida.bean.data.APIReturn

class ShareInfo : APIReturn() {
    var name: String = ""
    var content: String = ""
    var link_url: String = ""
    var img_url: String = ""
}
