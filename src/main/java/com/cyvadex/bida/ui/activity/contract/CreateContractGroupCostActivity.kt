/*
 * Lets the user either set a daily contract amount and create a contract group, or pay the fee for
 * an existing contract through WeChat Pay. Callers open the screen through start, which copies a
 * string map and two ids into intent extras. onCreate inflates the layout, registers on EventBus
 * and calls readIntentExtras, which fills the shared params map, picks the mode from whether
 * target_id and contract_id are set, and wires the views. In create mode the confirm button sends
 * params to createContract. In pay mode payOrder requests WeChat order fields, and the finished
 * payment comes back as a CmdEvent handled in onEvent.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.webkit.WebSettings
import android.widget.EditText

import androidx.annotation.Dimension

import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.HtmlBean
import com.cyvadex.bida.bean.OrdersBean
import com.cyvadex.bida.bean.SuccessfulBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiRequester
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.WebTextUI
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.HtmlTextUtils
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.WeChatShare
import com.cyvadex.bida.view.RegionNumberEditText
import com.cyvadex.bida.view.web.ContractWebViewClient
import com.cyvadex.bida.view.setNoDoubleClickListener

import app.net.api.ResponseObserver

import kotlinx.android.synthetic.main.activity_create_contract_group_cost.*

import okhttp3.MediaType
import okhttp3.RequestBody

import java.util.Timer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 契约群契约金设置页
 */
class CreateContractGroupCostActivity : BaseActivity() {
    /**
     * Request fields for createContract: type, name and img are filled in readIntentExtras, and
     * amount is added just before submitting.
     */
    val params = HashMap<String, String>()
    private val timer = Timer()
    /**
     * Both ids are empty in create mode; when both are non-empty the screen shows the pay-mode
     * layout.
     */
    var contractId: String = ""
        private set
    var mTarget_id: String = ""
        private set
    private var contract_day: String = ""
    private var contract_name: String = ""
    private var contract_amount_day: String = ""
    /**
     * Copied from the amount extra; payOrder sends it as money and onEvent passes it to the
     * success screen.
     */
    var amount: String = ""
        private set
    /**
     * Must run after setContentView, because it touches the synthetic layout views. Calling
     * toString on a missing extra yields the text null, while target_id and contract_id fall back
     * to the empty string through getString's default.
     */
    private fun readIntentExtras() {
        val extras = intent.extras
        contract_name = extras?.getString("contract_name").toString()
        val contract_mode = extras?.getString("contract_mode")
        val contract_img = extras?.getString("contract_img")
        contract_day = extras?.getString("contract_day").toString()
        contract_amount_day = extras?.getString("contract_amount_day").toString()
        amount = extras?.getString("amount").toString()
        mTarget_id = extras?.getString("target_id", "").toString()
        contractId = extras?.getString("contract_id", "").toString()

        // Throws if the caller supplied no type or img, because of the non-null assertions.
        params["type"] = contract_mode!!
        params["name"] = contract_name
        params["img"] = contract_img!!
        // Pay mode: the amount field is locked, showing the daily amount, and the total from the
        // extras is shown instead of being computed.
        if (!TextUtils.isEmpty(mTarget_id) && !TextUtils.isEmpty(contractId)) {
            et_challenge_gold.isEnabled = false
            et_challenge_gold.setText(contract_amount_day)
            tv_number_amount.text = amount
            bt_confirm.text = "缴纳契约金"
        }
        iv_back_finish.setNoDoubleClickListener { finish() }
        //规则说明界面
        tv_cost_right.setNoDoubleClickListener {
            ContractGroupRulesActivity.start(this@CreateContractGroupCostActivity, WebTextUI.contractMoneyRulesKey,"契约金规则")

        }
        setupWebView()
        // 改变默认选项
        et_challenge_gold.setHintWithSize("1~100",56)
        et_challenge_gold.setRange(100, 1)
        et_challenge_gold.setTextWatcher(object : RegionNumberEditText.OnValueChangedListener {
            override fun onValueChanged(value: Int) {
                // The total is the entered value times 21; for example, typing 5 shows 105.
                tv_number_amount.text = (value * 21).toString()
            }

        })
        bt_confirm.setNoDoubleClickListener {
            // A contract is created only when both ids are empty and the input is not blank. Every
            // other combination, including just one id set, goes to payOrder.
            if (TextUtils.isEmpty(mTarget_id) && TextUtils.isEmpty(contractId)) {
                if (!TextUtils.isEmpty(et_challenge_gold.text.toString())) {
                    params["amount"] = et_challenge_gold.text.toString()
                    submitContract(params)
                }
            } else {
                //支付
                payOrder(contractId, mTarget_id, amount)
            }
        }
    }

    /**
     * Wraps the hint in a SpannableString with an AbsoluteSizeSpan in dip units covering the whole
     * text; an empty text leaves the existing hint untouched.
     */
    fun EditText.setHintWithSize(text: String, @Dimension textSize: Int): Unit {
        if(!TextUtils.isEmpty(text)){

            val ss = SpannableString(text)
            val ass = AbsoluteSizeSpan(textSize, true)
            ss.setSpan(ass, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.hint  = SpannedString(ss)
        }
    }

    /**
     * Builds a text/plain part for the multipart map that payOrder sends.
     */
    fun createTextRequestBody(descriptionString: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), descriptionString)
    }


    /**
     * Configures the WebView, then loads the payment description fetched from the server; a
     * non-200 code leaves the view empty.
     */
    private fun setupWebView() {
        webView.apply {
            webViewClient = ContractWebViewClient(this@CreateContractGroupCostActivity)
            settings.apply {
                javaScriptEnabled = true//设置使用够执行JS脚本
                textZoom = 100//设置文本缩放倍数
                defaultFontSize = 13//设置默认字体大小
                useWideViewPort = true   //支持viewport
                loadWithOverviewMode = true  // 缩放至屏幕的大小
                setDomStorageEnabled(false)// 关闭 DOM storage API 功能
                javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
                setBackgroundColor(0)//背景色设置为透明
                cacheMode = WebSettings.LOAD_NO_CACHE//不使用缓存
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                webView.settings.setAppCacheEnabled(false)//关闭应用缓存
            }
        }
        ApiRequester.request(App.getApiService().getProtocol(WebTextUI.contractPayDescKey),
                object : ResponseObserver<HtmlBean>(this@CreateContractGroupCostActivity, false, true) {
                    override fun onNext(response: Response<HtmlBean>) {
                        super.onNext(response)
                        if (response.code != 200) {
                            return
                        }
                        val sb = StringBuilder()
                        sb.append(HtmlTextUtils.wrapHtmlBody(response.data.content))
                        Logger.log("sb.toString()2=" + sb.toString())
                        // With a null base URL the page is loaded as about:blank, so relative
                        // links in the fetched HTML have no origin to resolve against.
                        webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null)
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                    }
                }, 0L)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_contract_group_cost)

        // The guard avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setStatusBarColor(R.color.white)
        hideToolbar()
        // Called after setContentView so the layout exists before readIntentExtras accesses its
        // views.
        readIntentExtras()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Stops the Timer's background thread when the screen is destroyed.
        timer.cancel()
    }

    /**
     * Delivered on the main thread, so the handler can start activities and finish directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        when (event) {
            // Opens the success screen with the mode string 2 and the contract details. It then
            // posts sticky events so that subscribers registering later still receive them, and
            // closes this screen.
            CmdEvent.WXPAY_SUCCESS -> {
                SuccessfulContractActivity.start(this@CreateContractGroupCostActivity, "2", contractId, contract_name,contract_day,amount)
                EventBus.getDefault().postSticky(CmdEvent.SHUT_DOWN_ACTIVITY)
                EventBus.getDefault().postSticky(CmdEvent.SET_CONTRACT_DATA)
                finish()
            }
            else -> {
            }
        }
    }

    /**
     * 签约
     */
    fun submitContract(param: Map<String, String>) {
        // On a 200 response this opens the created-contract screen with the new id, notifies other
        // screens through non-sticky events and finishes. Other codes return after the observer's
        // default handling.
        ApiRequester.request(App.getApiService().createContract(param),
                object : ResponseObserver<SuccessfulBean>(this@CreateContractGroupCostActivity, false, false) {
                    override fun onNext(response: Response<SuccessfulBean>) {
                        super.onNext(response)
                        if (response.code != 200) {
                            return
                        }
                        // readIntentExtras always puts name into params, so the error branch,
                        // which throws IllegalStateException, is not reached from the confirm
                        // button.
                        ContractCreatSuccessActivity.start(this@CreateContractGroupCostActivity, param["name"] ?: error(""), response.data.id)
                        EventBus.getDefault().post(CmdEvent.SET_CONTRACT_DATA)
                        EventBus.getDefault().post(CmdEvent.SHUT_DOWN_ACTIVITY)
                        finish()
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        Log.i("throwable", throwable.toString())
                    }
                }, 0L)
    }

    /**
     * 支付
     */
    fun payOrder(contractId: String, mTarget_id: String, amount: String) {
        // Every value is sent as a text/plain multipart part, keyed contract_id, target_id and
        // money.
        val param: MutableMap<String, RequestBody> = HashMap()
        param["contract_id"] = createTextRequestBody(contractId)
        param["target_id"] = createTextRequestBody(mTarget_id)
        param["money"] = createTextRequestBody(amount)
        // The server returns WeChat Pay order fields, which are handed to WeChatShare.pay. The
        // payment outcome arrives later as a CmdEvent in onEvent.
        ApiRequester.request(App.getApiService().pay(param),
                object : ResponseObserver<OrdersBean>(this@CreateContractGroupCostActivity, false, false) {
                    override fun onNext(response: Response<OrdersBean>) {
                        super.onNext(response)
                        if (response.code != 200) {
                            return
                        }
                        val partnerid = response.data.partnerid
                        val prepayid = response.data.prepayid
                        val packageX = response.data.packageX
                        val noncestr = response.data.noncestr
                        val timestamp = response.data.timestamp
                        val sign = response.data.sign
                        WeChatShare.pay(this@CreateContractGroupCostActivity,partnerid, prepayid, packageX, noncestr,
                                timestamp, sign)
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        Log.i("throwable", throwable.toString())
                    }
                }, 0L)
    }

    companion object {
        /**
         * Maps the caller's keys to extra names; for example, amount_day becomes
         * contract_amount_day and type becomes contract_mode. Leaving both ids at their empty
         * defaults opens create mode.
         */
        fun start(context: Context, dataMap: Map<String, String>, target_id: String = "", contract_id: String = "") {
            val bundle = Bundle()
            bundle.putString("contract_mode", dataMap["type"])
            bundle.putString("contract_name", dataMap["name"])
            bundle.putString("contract_img", dataMap["img"])
            bundle.putString("contract_amount_day", dataMap["amount_day"])
            bundle.putString("contract_day", dataMap["contract_day"])
            bundle.putString("amount", dataMap["amount"])
            bundle.putString("target_id", target_id)
            bundle.putString("contract_id", contract_id)
            ActivityJumper.startActivity(context, CreateContractGroupCostActivity::class.java, false, bundle)
        }
    }
}
