/*
 * Text helpers that make a substring of a TextView clickable, parse HTML into Spanned, wrap search
 * keywords in font-color tags and wrap a body fragment in a full HTML page.
 */
package com.cyvadex.bida.util

import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.TextView

object HtmlTextUtils {

    /**
     * 设置TextView部分文字点击事件
     * tv 显示带有部分可点击的textview
     * content 显示的全部文字
     * clickStr 需要点击的子字符串
     * clickableSpan 设置点击事件后逻辑
     */
    fun setClickableSpan(
        tv: TextView, content: Spanned, clickStr: String,
        clickableSpan: ClickableSpan
    ) {
        val spannableString = SpannableString(content)
        // clickStr must occur in content, and only its first occurrence is covered, from its index
        // to that index plus its length.
        spannableString.setSpan(
            clickableSpan,
            content.indexOf(clickStr),
            content.indexOf(clickStr) + clickStr.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.text = spannableString
    }

    fun toSpanned(htmlStr: String): Spanned {
        // FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices use the one-argument overload.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                htmlStr,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            Html.fromHtml(htmlStr)
        }
    }


    /**
     * 计物搜索结果颜色高亮
     */
    fun highlightKeywords(color: String, str: String, searchStrs: ArrayList<String>): String {
        var spanStr = str
        var lightColor = color
        if (lightColor.trim().isEmpty()) {
            lightColor = "#fcbd00"
        }
        if (str.isEmpty()) {
            return ""
        }
        // Each keyword is replaced at every occurrence, in list order; e.g. "apple pie" with
        // ["pie"] and a blank color gives apple <font color="#fcbd00">pie</font>.
        for (search in searchStrs) {
            spanStr =
                spanStr.replace(search, "<font color=\"$lightColor\">$search</font>")
        }
        LogUtils.log("str=$str--\nspanStr=$spanStr")
        return spanStr
    }

    fun wrapHtmlBody(bodyHTML: String): String {
        // The viewport tag and img max-width:100% keep the page and its images within the screen
        // width.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, "
                .plus("initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; ")
                .plus("width:auto; height:auto;}</style></head><body>").plus(bodyHTML)
                .plus("</body></html>")
    }

}
