/*
 * Shows the result of one target. It reads the target, contract and state ids from the launch
 * extras, fetches the target's details from the server and fills the name, day counts and date
 * range into the layout. A stateType of "5" picks the failure icon and any other value picks the
 * success icon. The back, more, again and create controls each finish or open another screen,
 * passing on the contractId and, for again, also the targetId. The screen is subscribed to the
 * default EventBus between onCreate and onDestroy, and the one event it matches is only logged.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.net.api.ResponseObserver
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.TargetDetailBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.RequestManager
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.CreateTargetActivity
import com.cyvadex.bida.ui.activity.TargetSettingActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.StatusBarUtils
import com.cyvadex.bida.view.setNoDoubleClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContractDetailActivity : BaseActivity() {

    /**
     * Both ids come from the extras written by start. When the caller gives no contractId it is
     * stored as "" rather than null, so the getContractId()!! calls below pass.
     */
    private var targetId: String? = null
    private var contractId: String? = null

    private fun initView() {
        targetId = intent.extras?.getString("target_id")
        contractId = intent.extras?.getString("contract_id")
        val stateType = intent.extras?.getString("state_type")
        // targetId must be in the extras. The !! throws here, before any view is wired, if it is
        // missing.
        loadTargetDetail(targetId!!)
        // The literal is the receiver, so a null stateType compares false and gets the success
        // icon instead of throwing.
        if ("5".equals(stateType)) {
            findViewById<ImageView>(R.id.icon_challenge_succeeds).setImageResource(R.mipmap.icon_challenge_failure)
        } else {
            findViewById<ImageView>(R.id.icon_challenge_succeeds).setImageResource(R.mipmap.icon_challenge_succeeds)
        }
        findViewById<ImageView>(R.id.iv_black).setNoDoubleClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_more_more).setNoDoubleClickListener {
            HistoricalGoalActivity.start(this, getContractId()!!)
        }
        findViewById<Button>(R.id.bt_again).setNoDoubleClickListener {
            TargetSettingActivity.start(this, targetId!!, null, getContractId()!!)
        }
        findViewById<TextView>(R.id.tv_create).setNoDoubleClickListener {
            CreateTargetActivity.start(this, getContractId()!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because every findViewById there and in the
        // request callback looks up views in it.
        this.setContentView(R.layout.activity_challenge_detail)
        hideToolbar()
        // EventBus throws if the same subscriber registers twice, so the check guards against
        // that; onDestroy mirrors it before unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        StatusBarUtils.setTitleBarImmersion(
            this,
            findViewById<Toolbar>(R.id.me_toolbar),
            false
        )
        initView()
    }

    //加载目标详情
    fun loadTargetDetail(targetId: String) {
        RequestManager.request(
            App.api.getTargetDetail(targetId), object : ResponseObserver<TargetDetailBean>(this, false, true) {
                override fun onNext(response: Response<TargetDetailBean>) {
                    super.onNext(response)
                    // On a non-200 code or missing data, the views keep what the layout shows, and
                    // this method reports nothing.
                    if (response.code == 200 && response.data != null) {
                        findViewById<TextView>(R.id.tv_target_name).text =
                            response.data.getName()
                        findViewById<TextView>(R.id.tv_membership).text =
                            response.data.getAdd_up_day()          //累计成就
                        findViewById<TextView>(R.id.tv_dynamic_number).text =
                            response.data.getSeries_day()           //坚持天数
                        findViewById<TextView>(R.id.tv_clock_rate).text =
                            response.data.getRedue_day()             //打卡率
                        // The two values are joined with a single hyphen and no spaces.
                        findViewById<TextView>(R.id.tv_target_time).text =
                            response.data.getStart_time() + "-" + response.data.getEnd_time()
                    }
                }
            }, 0L
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        // Only SET_CONTRACT_DATA is matched, and it is only logged. Every other CmdEvent value is
        // ignored.
        if (event == CmdEvent.SET_CONTRACT_DATA) {
            Log.i("hhh--", "CmdEvent ==2222")
        }
    }

     /**
      * The contractId, which is the value passed on to the screens
      * opened from here.
      */
     fun getContractId(): String? {
        return contractId
    }

     fun getTargetId(): String? {
        return targetId
    }

    companion object {

        /**
         * contractId defaults to "", so callers that omit it still give the detail screen a
         * non-null id that its buttons can pass on.
         */
        fun start(context: Context, targetId: String, stateType: String, contractId: String = "") {
            val bundle = Bundle()
            bundle.putString("target_id", targetId)
            bundle.putString("contract_id", contractId)
            bundle.putString("state_type", stateType)
            ActivityJumper.startActivity(context, ContractDetailActivity::class.java, false, bundle)
        }
    }
}
