package com.cyvadex.bida.view.web

import android.app.Activity
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cyvadex.bida.WebSchemeRedirect

/**
 * For pages shown inside a screen (HTML text from the server): a tapped link does not replace the
 * page but is routed like any other app link, to a bida:// screen or to the web page screen.
 */
open class CommonWebViewClient(private val activity: Activity) : WebViewClient() {

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return WebSchemeRedirect.handleUrl(activity, url)
    }
}
