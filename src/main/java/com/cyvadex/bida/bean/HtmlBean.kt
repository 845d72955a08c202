/*
 * Holds one tagged HTML content record with its id, name and app type.
 */
package com.cyvadex.bida.bean

class HtmlBean {

    var id: String = ""
    var tag: String = ""
    var name: String = ""
    var app_type: String = ""
    var content: String = ""

}
