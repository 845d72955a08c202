/*
 * Opens a URL in a JavaScript-enabled WebView, with the passed name as its title. In adsMode,
 * leaving by the toolbar back button or the back key first starts MainActivity. Otherwise the back
 * key steps through the WebView history before finishing. The invite query string of the launching
 * intent and of any later intent is logged through InviteManager, and page scripts can call
 * JsBridge under the name "demo".
 */
package com.cyvadex.bida.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.util.ActivityJumper
import app.share.web.InviteManager

class WebViewHtmlUI
    : BaseActivity() {
    private var webView: WebView? = null
    private var url: String? = null
    private var title: String? = null
    private var adsMode = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // The extras are force-unwrapped, and launch always supplies name, url and adsBoolean.
        val extras: Bundle = intent.extras!!
        title = extras.getString("name")
        adsMode = extras.getBoolean("adsBoolean")
        url = extras.getString("url")
        setStatusBarColor(R.color.white)
        findViewById<TextView>(R.id.tv_title).text = title
        initView()
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener {
            // Unlike the back key, the toolbar back button never steps through WebView history; it
            // always finishes, after opening MainActivity in adsMode.
            if(adsMode){
                MainActivity.start(this)
            }
            finish()
        }
        Log.i("hhh---", "onNewIntent wakeInfo:" + InviteManager.getInstance().getQueryString(getIntent()))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        webView = findViewById(R.id.webView)
        webView!!.webChromeClient = WebChromeClient()
        webView!!.setWebViewClient(WebViewClient())
        val webSettings = webView!!.getSettings()
        webSettings.javaScriptEnabled = true
        // A text zoom of 100 keeps the system font scale from resizing page text. The default font
        // size applies only to text whose size the page does not set.
        webSettings.textZoom = 100
        //字体大小
        webSettings.defaultFontSize = 36
        // Together with overview mode, the wide viewport zooms pages out to fit the screen width.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        // Every page is fetched from the network.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // This replaces the WebView's own user agent with the http.agent system property.
        webSettings.userAgentString = System.getProperty("http.agent")
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView!!.settings.setAppCacheEnabled(true)
        // Page scripts reach JsBridge as window.demo, and only methods marked @JavascriptInterface
        // are callable from them.
        webView!!.addJavascriptInterface(JsBridge(), "demo")
        webView!!.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This relies on initView having set webView in onCreate; child views are removed before
        // the WebView is destroyed, and the field is cleared afterwards.
        webView!!.removeAllViews()
        webView!!.destroy()
        webView = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The checks run in a fixed order: adsMode first, then WebView history, then finish. Every
        // back press is consumed, and any other key returns false without reaching the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(adsMode){
                MainActivity.start(this)
                finish()
                return true
            }
            if (webView!!.canGoBack()) {
                webView!!.goBack()
                return true
            }
            finish()
            return true
        }
        return false
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent is only logged; the page is not reloaded with it.
        Log.i("hhh---", "onNewIntent wakeInfo:" + InviteManager.getInstance().getQueryString(intent))
    }

    class JsBridge {
        @JavascriptInterface
        fun shareWeXin(order: String) {
            ToastUtils.show("-----------------------------")
        }
    }


    companion object {
        /**
         * adsMode marks the page as opened from outside the normal flow, so leaving it returns to
         * MainActivity.
         */
        fun launch(context: Context, name:String,url:String,adsMode:Boolean) {
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("url", url)
            bundle.putBoolean("adsBoolean", adsMode)

            ActivityJumper.startActivity(context, WebViewHtmlUI::class.java, false, bundle)
        }
    }
}
