/*
 * Shows a feedback web page in a WebView, opening it with a POST whose form body carries the
 * nickname, avatar and openid taken from UserInfoModel. Any URL the page navigates to is then
 * loaded in the same WebView.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.util.ActivityJumper
import kotlinx.android.synthetic.main.activity_feedback.*
import java.net.URLEncoder

class FeedbackActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context) {
            ActivityJumper.startActivity(context, FeedbackActivity::class.java, false, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setStatusBarColor(R.color.color_952EFF)
        setTitleText("意见反馈")
        // Both settings are applied before postUrl so that the first page load already runs with
        // script and DOM storage enabled.
        webview_feedback.settings.javaScriptEnabled = true
        webview_feedback.settings.domStorageEnabled = true
        val openid = UserInfoModel.getOpenId()
        val nickname = UserInfoModel.getNickname()
        val headimgurl = UserInfoModel.getAvatar()
        // Form values are encoded so that '&' or '=' in a value cannot add or change parameters
        val extraInformation = "nickname=${URLEncoder.encode("$nickname", "UTF-8")}" +
                "&avatar=${URLEncoder.encode("$headimgurl", "UTF-8")}" +
                "&openid=${URLEncoder.encode("$openid", "UTF-8")}"
        // Installed before the POST so that redirects and link taps from the very first page
        // already go through it.
        webview_feedback.webViewClient = FeedbackWebViewClient()
        webview_feedback.postUrl(
            "https://support.qq.com/product/YOUR_PRODUCT_ID",
            extraInformation.toByteArray()
        )
    }

    class FeedbackWebViewClient : WebViewClient() {

        /**
         * Each URL is loaded into the same view and true is returned, so navigation stays inside
         * this WebView instead of going to the system default handler.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            super.shouldOverrideUrlLoading(view, url)
            view.loadUrl(url)
            return true
        }
    }

}
