/*
 * Shows the rules for a contract key in a web view and returns agreement to the caller once the
 * user confirms. start launches it for a result with RulesRequest.code, passing the key and title
 * in the bundle. setupViews starts a countdown that labels the agree button and enables it when it
 * runs out, installs the web client and then loads the rules. loadRules fetches HTML via
 * getProtocol and wraps it in a page shell before display. The timer is cancelled in onDestroy so
 * it stops touching the button after the activity is gone.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import app.net.api.ResponseObserver
import com.cyvadex.bida.App
import com.cyvadex.bida.AppConstants
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.HtmlBean
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.view.web.ContractWebViewClient
import com.cyvadex.bida.view.setNoDoubleClickListener
import kotlinx.android.synthetic.main.activity_contract_group_rules.*

class ContractGroupRulesActivity : BaseActivity() {
    private var title = ""
    private var contractKey = ""
    private var timer: CountDownTimer? = null
    companion object Navigator {
        fun start(context: Context, key: String, title: String) {
            ActivityJumper.startActivityForResult(context, ContractGroupRulesActivity::class.java, false, Bundle().apply {
                putString("key", key)
                putString("title", title)
            }, AppConstants.RulesRequest.code)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_group_rules)
        setStatusBarColor(R.color.color_white)
        // getString with a default never gives null, but the !! still requires extras to exist,
        // which start guarantees.
        contractKey = intent.extras?.getString("key", "")!!
        title = intent.extras?.getString("title", "")!!
        setTitleText(title)
        setupViews()
    }

    private fun setupViews() {
        // The extra 100 ms makes the first tick read 5s (5100 / 1000 = 5); with 5000, a few
        // milliseconds of delay would give 4999 / 1000 = 4.
        timer = object : CountDownTimer(5100, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                bt_agreement.text = "我已了解(${millisUntilFinished / 1000}s)"
            }
            override fun onFinish() {
                timer?.cancel()
                bt_agreement.text = "我已了解"
                // This is the only place the button is enabled in this code, so agreement is
                // possible only after the countdown.
                bt_agreement.isEnabled = true
            }
        }.start()
        iv_back.setNoDoubleClickListener {
            finish()
        }
        bt_agreement.setNoDoubleClickListener {
            val intent = Intent()
            intent.putExtra("data", "1")
            // The result code is the request code constant rather than RESULT_OK, so the caller
            // must test for that value and read "data" = "1".
            setResult(AppConstants.RulesRequest.code, intent)
            finish()
        }
        web_introduction.webViewClient = ContractWebViewClient(this)
        loadRules()
    }

    private fun loadRules() {
        // Loads the rules HTML for contractKey into the web view.
        ApiClient.request(App.api.getProtocol(contractKey), object : ResponseObserver<HtmlBean>(this, false, true) {
            override fun onNext(response: Response<HtmlBean>) {
                super.onNext(response)
                if (response.code == 200) {
                    // No content leaves the body empty rather than showing the text "null".
                    val html: String? = response.data.content ?: ""
                    val richText: String = wrapHtml(html)
                    // A null base URL means relative links and images in the HTML are not resolved
                    // against any server.
                    web_introduction.loadDataWithBaseURL(null, "" + richText, "text/html", "utf-8", null)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, 0L)
    }

    private fun wrapHtml(html: String?): String {
        // The viewport fixes the page to device width without zoom, and the img rule scales wide
        // images down to the screen width.
        val style: String =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>"
        // A null argument would be printed as "null", which is why loadRules substitutes an empty
        // string first.
        return "$style$html</body></html>"
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}
