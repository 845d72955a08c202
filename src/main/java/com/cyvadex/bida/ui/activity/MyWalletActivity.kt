/*
 * Shows the wallet balance and the returned deposit, takes a withdrawal amount and submits it to
 * the server. Every amount check goes through compareAmounts: it gates the confirm button as the
 * user types, and it checks the lower and upper bounds again on tap. After a successful
 * withdrawal, fetchUserInfo reloads the profile into UserInfoModel and updateWalletViews redraws
 * from that shared model. A WebView below the form shows an HTML note that is fetched by key.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import app.net.api.ResponseObserver
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.HtmlBean
import com.cyvadex.bida.bean.UserInfoRet
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.TrackEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.HtmlTextUtils
import com.cyvadex.bida.view.web.CommonWebViewClient
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_my_wallet.*

class MyWalletActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because every findViewById and synthetic view
        // reference there depends on it.
        setContentView(R.layout.activity_my_wallet)
        setStatusBarColor(R.color.white)
        setTitleText("")
        setRightTitle("")
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_wx_nickname).text = UserInfoModel.getNickname()
        // This first redraw runs before the TextWatcher is attached, so the field it clears does
        // not yet re-run the confirm check.
        updateWalletViews()
        rightView.setOnClickListener {
            CoinDetailsActivity.launch(this)
        }
        findViewById<EditText>(R.id.et_withdrawal_money).hint = UserInfoModel.getLowMoney().toString() + ""

        findViewById<TextView>(R.id.tv_cash_all).setOnClickListener {
            // Setting the text fires the watcher below; because the field now equals the balance,
            // the comparison returns 0 and confirm is enabled. The cursor is then moved to the
            // end.
            findViewById<EditText>(R.id.et_withdrawal_money).setText(UserInfoModel.getBalance().toString())
            findViewById<EditText>(R.id.et_withdrawal_money).setSelection(UserInfoModel.getBalance().toString().length)
        }

        findViewById<EditText>(R.id.et_withdrawal_money).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The button is enabled only when the balance is at least the typed amount. For
            // example, with a balance of "120.50", typing "200" gives -1 and confirm is disabled,
            // while "120.5" gives 0, because BigDecimal comparison ignores scale.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Logger.log("et_withdrawal_money.text.toString()=" + et_withdrawal_money.text.toString())
                val money = findViewById<EditText>(R.id.et_withdrawal_money).text.toString()

                if (TextUtils.isEmpty(money)) {
                    confirm.isEnabled = false
                    confirm.alpha = 0.3f
                } else {
                    if (compareAmounts(UserInfoModel.getBalance(), money) >= 0) {
                        confirm.isEnabled = true
                        confirm.alpha = 1f
                    } else {
                        confirm.isEnabled = false
                        confirm.alpha = 0.3f
                    }
                }
            }
        })

        findViewById<TextView>(R.id.confirm).setOnClickListener {
            MobclickAgent.onEvent(this, TrackEvent.click_wallet_cashout_btn.eventName)
            // 提现
            val money = findViewById<EditText>(R.id.et_withdrawal_money).text.toString()
            // The tap path re-checks bounds the watcher never tests: below getLowMoney or above
            // 5000 shows a toast and returns before any request. For example, "6000" is rejected
            // here.
            if (compareAmounts(money, UserInfoModel.getLowMoney().toString()) < 0) {
                ToastUtils.show("单次提现金额不可低于" + UserInfoModel.getLowMoney().toString() + "")
                return@setOnClickListener
            } else if (compareAmounts(money, "5000") > 0) {
                ToastUtils.show("单次提现金额不可高于5000元")
                return@setOnClickListener
            }
            ApiClient.ApiRequester.request(App.api.withdraw(money), object : ResponseObserver<JsonObject>(this, false, true) {
                override fun onNext(t: Response<JsonObject>) {
                    super.onNext(t)
                    // Only code 200 shows the success toast and reloads user info; other codes go
                    // only to the base observer.
                    if (t.code == 200) {
                        ToastUtils.show("提现申请成功")
                        fetchUserInfo()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }, 0L)
        }

        // JavaScript is on and text zoom is pinned at 100 so the note renders at its own font
        // sizes; the wide viewport and overview mode together fit the content to the screen width.
        val webView = findViewById<WebView>(R.id.webView)
        webView.webViewClient = CommonWebViewClient(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.textZoom = 100
        val mWebSettings = webView.settings
        mWebSettings.defaultFontSize = 12
        //设置自适应屏幕，两者合用
        webView.settings.useWideViewPort = true //将图片调整到适合webview的大小
        webView.settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        mWebSettings.domStorageEnabled = false

        mWebSettings.javaScriptCanOpenWindowsAutomatically = true//用于设置js可以打开新窗口
        // 缓存模式
        mWebSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        mWebSettings.setAppCacheEnabled(false)

        // The note's HTML is fetched by key, wrapped by HtmlTextUtils.wrapHtmlBody and loaded as
        // inline data with a null base URL.
        ApiClient.ApiRequester.request(App.api.getProtocol(WebTextUI.withdrawalNoteKey), object : ResponseObserver<HtmlBean>(this, false, true) {
            override fun onNext(t: Response<HtmlBean>) {
                super.onNext(t)
                if (t.code == 200) {
                    var sb = StringBuilder()
                    sb.append(HtmlTextUtils.wrapHtmlBody(t.data.content))

                    Logger.log("sb.toString()2=" + sb.toString())

                    findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null)

                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, 0L)
    }

    // Confirm is enabled here only if the balance is at least 1; a balance of "0.80" leaves it
    // disabled. Clearing the input comes last, so once the watcher is attached it re-evaluates the
    // button against the emptied field.
    private fun updateWalletViews() {
        findViewById<TextView>(R.id.tv_money).text = UserInfoModel.getBalance().toString()
        findViewById<TextView>(R.id.tv_money_recharge_mpt).text = "已返回契约金: " + UserInfoModel.getDeposit() + "" + UserInfoModel.getDepositUnit() + ""
        if (compareAmounts(UserInfoModel.getBalance(), "1") >= 0) {
            findViewById<TextView>(R.id.confirm).isEnabled = true
            findViewById<TextView>(R.id.confirm).alpha = 1f
        } else {
            findViewById<TextView>(R.id.confirm).isEnabled = false
            findViewById<TextView>(R.id.confirm).alpha = 0.3f
        }
        findViewById<EditText>(R.id.et_withdrawal_money).text.clear()
    }

    // 金额按数值比较，无法解析时按文本比较
    private fun compareAmounts(first: String?, second: String?): Int {
        // If either side fails to parse, the comparison falls back to plain string order. For
        // example, "1,000" against "5000" compares '1' with '5' and returns a negative value. A
        // null argument is compared as the text "null".
        val firstValue = first?.toBigDecimalOrNull()
        val secondValue = second?.toBigDecimalOrNull()
        if (firstValue != null && secondValue != null) return firstValue.compareTo(secondValue)
        return first.toString().compareTo(second.toString())
    }

    // Runs after a successful withdrawal; on code 200 it stores the fresh user info in
    // UserInfoModel and then redraws balance, deposit and button state from it.
    private fun fetchUserInfo() {
        ApiClient.ApiRequester.request(App.api.getUserInfo(), object : ResponseObserver<UserInfoRet>(this@MyWalletActivity, false, false) {
            override fun onNext(t: Response<UserInfoRet>) {
                Logger.log("hhh---,getUserInfoBd-" + t.data.user_info.intro)
                super.onNext(t)
                if (t.code == 200) {
                    UserInfoModel.saveUserInfo(t.data.user_info, false)
                    updateWalletViews()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    companion object {
        /**
         * Starts this screen through ActivityJumper from any Context.
         */
        fun launch(context: Context) {
            ActivityJumper.startActivity(context, MyWalletActivity::class.java, false, null)
        }
    }
}
