/*
 * Describes an available app version and holds a list of download entries, each pairing a channel
 * with a url.
 */
package com.cyvadex.bida.bean

import java.util.ArrayList

class VersionBean {
    var content: String = ""
    var version_no: String = ""
    var update_area: String = ""
    var update_type: String = ""
    var apk_size: String = ""
    var down_content = ArrayList<DownContent>()

    class DownContent {
        var channel: String = ""
        var url: String = ""
    }
}
