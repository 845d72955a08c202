/*
 * Shows one contract group, fetched by the id passed in the extras, then loads a rules page into a
 * WebView with the group's day amount filled in. onCreate registers with EventBus and calls
 * initViews, which starts loadContractGroup. A successful load fills the header views, sets button
 * visibility and calls loadRulesHtml. contractGroup holds the last loaded group and feeds the edit
 * dialog opened from rl_continue. A SET_CONTRACT_DATA event reloads the same id, so the page is
 * redrawn with fresh data.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.ContractGroupSingleBean
import com.cyvadex.bida.bean.HtmlBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.WebTextUI
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.util.HtmlTextUtils
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.view.web.ContractWebViewClient
import com.cyvadex.bida.view.setNoDoubleClickListener
import app.net.api.ResponseObserver
import kotlinx.android.synthetic.main.ac_according_contract_group_data_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccordingContractGroupDataActivity : BaseActivity() {
    private var contractId: String? = null
    /**
     * Null until the first successful load, and replaced by every reload.
     */
    private var contractGroup: ContractGroupSingleBean? = null

    companion object {
        /**
         * Passes the id under the key contract_id, which initViews reads back.
         */
        fun start(context: Context, contractId: String) {
            val bundle = Bundle()
            bundle.putString("contract_id", contractId)
            ActivityJumper.startActivity(
                context, AccordingContractGroupDataActivity::class.java, false,
                bundle
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_according_contract_group_data_activity)
        // The check keeps the activity from being registered twice with the default bus; onDestroy
        // undoes it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        hideToolbar()
        // Lays the toolbar out below the status bar and uses dark status-bar icons.
        ImmersionBar.with(this).titleBar(
            findViewById<RelativeLayout>(R.id.toolbar)
        ).statusBarDarkFont(true).init()

        initViews()

    }

    private fun initViews() {
        contractId = this.intent.extras?.getString("contract_id")

        // The unwrap needs the contract_id extra, which start() always supplies.
        loadContractGroup(contractId!!)

        iv_back_finish.setNoDoubleClickListener {
            finish()
        }
        // Depends on contractGroup being loaded; a tap before loadContractGroup succeeds throws on
        // the !! unwrap.
        rl_continue.setNoDoubleClickListener {
            DialogFactory.showContractEditDialog(
                this,
                getContractId()!!, contractGroup!!
            ).show()
        }
    }


    /**
     * Called after each successful group load. It re-applies the WebView settings, fetches the
     * rules text by WebTextUI.contractGroupRulesKey and shows it with every ** replaced by
     * day_amount inside a colored span. Example: day_amount "30" turns "earn ** a day" into "earn
     * <span ...>30</span> a day".
     */
    fun loadRulesHtml(day_amount: String) {
        webView.setWebViewClient(ContractWebViewClient(this))
        val webSettings: WebSettings = webView!!.getSettings()
        //支持js
        webSettings.javaScriptEnabled = true
        //设置字体比例大小
        webSettings.textZoom = 100

        webView!!.settings.defaultFontSize = 13 //设置字体大小


        webSettings.useWideViewPort = true

        webSettings.loadWithOverviewMode = true

        webSettings.domStorageEnabled = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //支持缩放
        webSettings.setSupportZoom(true)
        // Rules are fetched fresh each time rather than served from the WebView cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        webView!!.setBackgroundColor(
            getColor(R.color.common_colorTransparent)
        )
        webView!!.settings.setAppCacheEnabled(false)

        ApiClient.ApiRequester.request(
            App.apiService
                .getProtocol(
                    WebTextUI.contractGroupRulesKey
                ), object : ResponseObserver<HtmlBean>(this@AccordingContractGroupDataActivity, false, true) {
                override fun onNext(response: Response<HtmlBean>) {
                    super.onNext(response)
                    // Any code other than 200 leaves the WebView as it was.
                    if (response.code != 200) {
                        return
                    }
                    val htmlString = response.data!!.content
                    val sb = StringBuilder()
                    sb.append(HtmlTextUtils.wrapHtmlBody(htmlString))
                    Logger.info("sb.toString()2=" + sb.toString())
                    // Loaded as utf-8 HTML text rather than from a URL.
                    webView.loadDataWithBaseURL(
                        null,
                        sb.toString().replace("**",
                            "<span style=\"color: #ffb100;\">$day_amount</span>"), "text/html", "utf-8", null)

                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }, 0)

    }

    /**
     * The contract id passed to the edit dialog; it can be
     * null if the extra was missing.
     */
    fun getContractId(): String? {
        return contractId
    }


    /**
     * Fetches the group by id. It runs on first show and again on each SET_CONTRACT_DATA event,
     * redrawing the header, buttons and rules each time.
     */
    private fun loadContractGroup(contractId: String) {
        ApiClient.ApiRequester.request(
            App.apiService
                .getContract(
                    contractId
                ), object : ResponseObserver<ContractGroupSingleBean>(
                this,
                false,
                true
            ) {
                override fun onNext(response: Response<ContractGroupSingleBean>) {
                    super.onNext(response)
                    if (response.code != 200) {
                        return
                    }
                    // response.data may be null on a 200 reply; the views use safe calls, and the
                    // rules are loaded only for a group.
                    contractGroup = response.data
                    ImageLoader.getInstance().loadImage(
                        this@AccordingContractGroupDataActivity,
                        contractGroup?.getImg(),
                        findViewById(R.id.iv_head_portrait)
                    )
                    findViewById<TextView>(R.id.tv_name).text =
                        contractGroup?.getName()
                    // An empty or missing intro shows a fixed placeholder text.
                    findViewById<TextView>(R.id.tv_intro).text =
                        if (TextUtils.isEmpty(contractGroup?.getIntro())) "该契约组编辑简介！" else contractGroup?.getIntro()

                    // Only leaders can continue to editing; "0" (or no group) hides the button.
                    findViewById<RelativeLayout>(R.id.rl_continue).visibility =
                        if ((contractGroup?.getIs_leader() ?: "0") == "0") View.GONE else View.VISIBLE
                    // The mode row is hidden only for type "1". With no group the comparison is
                    // null != "1", so the row shows.
                    findViewById<LinearLayout>(R.id.ll_contract_mode).visibility =
                        if (contractGroup?.getType() != "1") View.VISIBLE else View.GONE
                    // The continue button is always marked selected, whether or not it is visible.
                    rl_continue.isSelected=true

                    contractGroup?.let { loadRulesHtml(it.day_amount) }

                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

            }, 0
        )


    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread. Only SET_CONTRACT_DATA acts, reloading the group with the
     * stored id; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        if (event == CmdEvent.SET_CONTRACT_DATA) {
            Log.i("hhh--", "CmdEvent ==1111")
            loadContractGroup(contractId!!)
        }
    }

}
