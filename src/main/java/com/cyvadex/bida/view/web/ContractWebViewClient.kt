package com.cyvadex.bida.view.web

import android.app.Activity
import android.webkit.WebView

/**
 * The contract pages' client: links are routed as in CommonWebViewClient, and once a page has
 * loaded its title goes to the TitleListener, if one was given.
 */
class ContractWebViewClient @JvmOverloads constructor(
    activity: Activity,
    private val titleListener: TitleListener? = null
) : CommonWebViewClient(activity) {

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        val title = view.title ?: return
        titleListener?.onTitleReceived(title)
    }

    interface TitleListener {
        fun onTitleReceived(title: String)
    }
}
