/*
 * Lets the user pick a recharge amount from a server-supplied grid, pay it by WeChat or Alipay,
 * and then refresh the stored user info. onCreate registers with EventBus, builds the grid, loads
 * the amounts, wires the clicks and fetches the user right away. Tapping a tile makes it the only
 * checked entry and stores its money times 100. Confirm goes through submitPayment, which needs a
 * nonzero amount and one of the two exclusive channel boxes. Alipay reports back through mHandler
 * and WeChat through a CmdEvent, and both end in onPaySuccess.
 */
package com.cyvadex.bida.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import app.net.api.ResponseObserver
import com.alipay.sdk.app.PayTask
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.bean.OrdersBean
import com.cyvadex.bida.bean.UserInfoRet
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.WeChatShare
import okhttp3.MediaType
import okhttp3.RequestBody
import com.cyvadex.bida.bean.RechargeBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.adapter.RechargeAdapter
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.util.PayResult
import com.cyvadex.bida.view.setNoDoubleClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RechargeActivity : BaseActivity() {

    /**
     * Created in initView. Each setNewData hands it a fresh copy of rechargeList, while the
     * isCheck flags live on the shared beans.
     */
    private var adapter: RechargeAdapter? = null
    /**
     * Stays null until loadData succeeds. The tile click handler relies on it, and tiles only
     * appear after it is set.
     */
    var rechargeList: List<RechargeBean.ListBean>? = null
        private set
    /**
     * Zero means nothing is chosen yet, and submitPayment rejects that. Otherwise it holds money ×
     * 100.
     */
    private var amount = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        // The guard prevents a second register call, which EventBus rejects for an already
        // registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        hideToolbar()
        setStatusBar(null)
        initView()
        loadData()
        setClickListeners()
        // Fetching the user on open keeps the stored user info current before any payment.
        fetchData()
    }

    private fun initView() {
        val rv_coin: RecyclerView = findViewById(R.id.rc_coin)
        rv_coin.layoutManager = GridLayoutManager(this, 3)

        adapter = RechargeAdapter(R.layout.recharge_item, null)
        adapter!!.addChildClickViewIds(R.id.line)

        val rv_ruled: RecyclerView = findViewById(R.id.rc_coin)
        rv_ruled.adapter = adapter

        // Clears every flag, checks the tapped index, then passes in a new list copy so the grid
        // redraws with a single selection.
        adapter!!.setOnItemChildClickListener { adapter, view, i ->
            for (mlistBean in rechargeList!!) {
                mlistBean.isCheck = false
            }
            rechargeList!![i].isCheck = true
            this.adapter!!.setNewData(rechargeList!!.toMutableList())

            val listBean = adapter.getItem(i) as RechargeBean.ListBean
            // For example, a tile with money "12.5" gives 1250f.
            setAmount(listBean.money.toFloat() * 100)
        }
    }

    private fun setClickListeners() {
        findViewById<ImageView>(R.id.recharge_back).setNoDoubleClickListener { finish() }
        findViewById<RelativeLayout>(R.id.confirm).setNoDoubleClickListener { submitPayment() }
        val cb_four: CheckBox = findViewById(R.id.checkbox_four)
        // The two boxes behave as a radio pair: checking one clears the other. Unchecking one
        // leaves both off, which submitPayment reports as no channel.
        cb_four.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val checkbox_zhifub: CheckBox = findViewById(R.id.checkbox_zhifub)
                checkbox_zhifub.isChecked = false
            }
        }
        val cb_zhifub: CheckBox = findViewById(R.id.checkbox_zhifub)
        cb_zhifub.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val checkbox_four: CheckBox = findViewById(R.id.checkbox_four)
                checkbox_four.isChecked = false
            }
        }
    }

    // 充值金额列表
    private fun loadData() {
        ApiClient.ApiRequester.request(App.api.getRechargeList(), object : ResponseObserver<RechargeBean>(this, false, true) {
            override fun onNext(t: Response<RechargeBean>) {
                super.onNext(t)
                if (t.code == 200 && t.data?.list != null) {
                    rechargeList = t.data.list
                    adapter!!.setNewData(rechargeList!!.toMutableList())
                }
            }
        }, 0L)
    }

    fun setAmount(amount: Float) {
        this.amount = amount
    }

    fun submitPayment() {
        // The amount is checked before the channel, and WeChat is tested first.
        when {
            amount == 0f -> {
                ToastUtils.show("请选择充值金额！")
            }
            findViewById<CheckBox>(R.id.checkbox_four).isChecked -> {
                payWechat()
            }
            findViewById<CheckBox>(R.id.checkbox_zhifub).isChecked -> {
                payAlipay()
            }
            else -> {
                ToastUtils.show("请选择支付渠道！")
            }
        }
    }

    /**
     * The order for the chosen amount (in fen) and channel, as multipart text parts.
     */
    private fun payParams(channel: String): Map<String, RequestBody> {
        val param: MutableMap<String, RequestBody> = HashMap()
        // toInt truncates the float, so 1250.0 is sent as "1250".
        param["money"] = RequestBody.create(MediaType.parse("text/plain"), amount.toInt().toString())
        param["channel"] = RequestBody.create(MediaType.parse("text/plain"), channel)
        return param
    }

    // Alipay's cashier blocks, so it runs off the main thread; its result reaches mHandler.
    private fun payAlipay() {
        ApiClient.ApiRequester.request(App.api.pay(payParams("alipay")), object : ResponseObserver<OrdersBean>(this, false, true) {
            override fun onNext(t: Response<OrdersBean>) {
                super.onNext(t)
                if (t.code != 200) {
                    return
                }
                val orderInfo = t.data.orderInfo
                // The raw result map travels as msg.obj with what 0, and handleMessage casts it
                // back.
                Thread {
                    val result = PayTask(this@RechargeActivity).payV2(orderInfo, true)
                    mHandler.sendMessage(Message.obtain(mHandler, 0, result))
                }.start()
            }
        }, 0L)
    }


    // The result comes back from WXPayEntryActivity as CmdEvent.WXPAY_SUCCESS.
    private fun payWechat() {
        ApiClient.ApiRequester.request(App.api.pay(payParams("wechat")), object : ResponseObserver<OrdersBean>(this, false, true) {
            override fun onNext(t: Response<OrdersBean>) {
                super.onNext(t)
                if (t.code != 200) {
                    return
                }
                WeChatShare.pay(this@RechargeActivity, t.data.partnerid, t.data.prepayid, t.data.packageX,
                    t.data.noncestr, t.data.timestamp, t.data.sign)
            }
        }, 0L)
    }

    /**
     * Handler() binds to the looper of the thread that creates it. This field is set up while the
     * activity is constructed on the main thread, so the toasts and onPaySuccess run there.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            @Suppress("UNCHECKED_CAST")
            val pair = msg.obj as Map<String, String>
            val payResult = PayResult(pair)
            payResult.parse()

            // 判断resultStatus 为9000则代表支付成功
            val resultStatus: String = payResult.resultStatus
            if (TextUtils.equals(resultStatus, "9000")) {

                onPaySuccess()

            } else if (TextUtils.equals(resultStatus, "6001")) {
                // Status 6001 gets its own toast; every other status shows the generic failure
                // toast.
                ToastUtils.show("取消支付！")
            } else {
                ToastUtils.show("支付失败！")
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. Only WXPAY_SUCCESS triggers anything, and every other command
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cmdEvent: CmdEvent) {
        when (cmdEvent) {
            CmdEvent.WXPAY_SUCCESS -> {
                onWechatPaySuccess()
            }
            else -> {
            }
        }
    }

    private fun onWechatPaySuccess() {
        onPaySuccess()
    }

    // The user as the backend has them now (coins, wallet); screens showing the user refresh.
    fun fetchData() {
        ApiClient.ApiRequester.request(App.api.getUserInfo(), object : ResponseObserver<UserInfoRet>(this, false, false) {
            override fun onNext(t: Response<UserInfoRet>) {
                super.onNext(t)
                if (t.code == 200 && t.data != null) {
                    UserInfoModel.saveUserInfo(t.data.user_info ?: t.data.data, true)
                }
            }
        }, 0L)
    }

    /**
     * Success only refreshes the user info. The screen stays open, and the amount and selection
     * keep their values.
     */
    fun onPaySuccess() {
        fetchData()
    }

    companion object
}
