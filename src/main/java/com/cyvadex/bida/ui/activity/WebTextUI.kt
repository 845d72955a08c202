/*
 * Shows agreement and rule text fetched from the server by key inside a WebView. launch passes the
 * key and a title. onCreate sets a fixed title for the privacy policy and user agreement keys and
 * uses the passed title for the rest. loadContent then installs a ContractWebViewClient that may
 * replace the title with the page's own, requests the HTML for the key, and loads it wrapped by
 * buildPageHtml.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.HtmlBean
import com.cyvadex.bida.network.ApiRequester
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.LogUtils
import com.cyvadex.bida.util.StringUtils
import com.cyvadex.bida.view.web.ContractWebViewClient
import app.net.api.ResponseObserver

/**
 * 用于显示协议、条款信息等网页文字内容
 */
class WebTextUI : BaseActivity() {

    private var key = ""
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_text)
        val bundle = intent.extras
        LogUtils.d("bundle=$bundle")
        // Both extras are force-unwrapped, so the activity must be started with both "key" and
        // "title". launch always supplies both, with the title defaulting to an empty string.
        key = bundle?.getString("key")!!
        title = bundle?.getString("title")!!
        setStatusBarColor(R.color.white)
        if ("privacyPolicy" == key) {
            setTitleText("隐私政策")
        } else if ("userAgreement" == key) {
            setTitleText("用户协议")
        } else {
            setTitleText(title)
        }
        loadContent()
    }

    private fun loadContent() {
        findViewById<WebView>(R.id.text_web).webViewClient =
            ContractWebViewClient(
                this,
                object : ContractWebViewClient.TitleListener {
                    override fun onTitleReceived(title: String) {
                        // Titles rejected by StringUtils.isValid, and "about:blank", which a page
                        // loaded without a base URL can report, leave the current title in place.
                        if (StringUtils.isValid(title) && title != "about:blank") {
                            setTitleText(title)
                        }
                    }
                }
            )
        ApiRequester.request(
            App.getApiService().getProtocol(
                key
            ),
            object : ResponseObserver<HtmlBean>(this, false, true) {
                override fun onNext(response: Response<HtmlBean>) {
                    super.onNext(response)
                    // Only code 200 loads content; any other code leaves the WebView empty.
                    if (response.code==200) {
                        // 设置网页的缩放空间
                        val data = response.data.content
                        // With a null base URL, relative links and images in the returned HTML
                        // have no site to resolve against.
                        findViewById<WebView>(R.id.text_web).loadDataWithBaseURL(null, "" + buildPageHtml(data), "text/html", "utf-8", null)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            },
            0L
        )


    }

    private fun buildPageHtml(content: String): String {
        // The viewport fits the page to the device width and turns off user zooming, and the style
        // shrinks any image wider than the screen to the screen width.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>$content</body></html>"
    }

    /**
     * These keys are the values callers pass to launch and that are sent to getProtocol. Only the
     * user agreement and privacy policy keys get fixed titles in onCreate.
     */
    companion object {
        /**
         * 用户协议
         */
        val userAgreementKey: String = "userAgreement"
        /**
         * 隐私政策
         */
        val privacyPolicyKey: String = "privacyPolicy"
        /**
         * 提现说明
         */
        val withdrawalNoteKey: String = "withdrawalNote"
        /**
         * 【付款】说明
         */
        val contractPayDescKey: String = "contractPayDesc"
        /**
         * 合约规则
         */
        val contractMoneyRulesKey: String = "contractMoneyRules"
        /**
         * 拼团合约规则
         */
        val contractGroupRulesKey: String = "contractGroupRules"
        /**
         * 拼团合约总规则
         */
        val contractGroupMoneyRulesKey: String = "contractGroupMoneyRules"

        /**
         * title is only used for keys other than the two with fixed titles, and may still be
         * replaced by the page's own title.
         */
        fun launch(context: Context, key: String, title: String = "") {
            val bundle = Bundle()
            bundle.putString("key", key)
            bundle.putString("title", title)
            ActivityJumper.startActivity(context, WebTextUI::class.java, false, bundle)
        }
    }
}
