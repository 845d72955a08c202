/*
 * Shows the "more" screen for one contract group, identified by the id that start puts in the
 * launch bundle. onCreate registers for EventBus and then initViews reads that id, requests the
 * group through getContract and binds the rows. In loadContractGroup the response fills the header
 * and counts and decides which rows are visible. Most rows open another screen with the same id;
 * the exit row asks for confirmation and calls deleteContract. A SET_CONTRACT_DATA event reloads
 * the group, so registration in onCreate must be matched by the unregister in onDestroy.
 */
package com.cyvadex.bida.ui.activity.contract

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import app.net.api.ResponseObserver
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.ContractGroupSingleBean
import com.cyvadex.bida.bean.SuccessfulBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.TrackEvent
import com.cyvadex.bida.view.setNoDoubleClickListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_contract_group_more.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContractGroupMoreActivity : BaseActivity() {
    /**
     * Filled only after a successful load; until then the exit dialog receives an empty name.
     */
    var groupName = ""
    var contractId: String? = null
    /**
     * Kept in a field so the confirm handler created with it can dismiss it later.
     */
    var dialog: DialogFactory.CustomDialog? = null
    companion object Navigator {
        fun start(context: Context, id: String) {
            ActivityJumper.startActivity(context, ContractGroupMoreActivity::class.java, false, Bundle().apply {
                putString("contract_id", id)
            })
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_group_more)
        // The guard is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setStatusBarColor(R.color.color_white)
        hideLine()
        tv_title.text = "更多"
        initViews()
    }

    private fun initViews() {
        // Every click handler below reuses this value with !!, so the activity expects to be
        // launched with contract_id, as start does.
        contractId = intent.extras?.getString("contract_id")
        loadContractGroup(contractId!!)
        rl_members_authority.setNoDoubleClickListener {
            MembersAuthorityActivity.start(this, contractId!!)
        }

        rl_information.setNoDoubleClickListener {
            AccordingContractGroupDataActivity.start(this, contractId!!)
        }

        rl_my_penny.setNoDoubleClickListener {
            MobclickAgent.onEvent(context, TrackEvent.click_more_money_btn.eventName)
            MyPennyActivity.start(this, contractId!!)
        }

        rl_exit_contract_group.setNoDoubleClickListener {
            // Deletion runs only from the dialog's confirm listener, and the dialog is dismissed
            // right after the request is sent, not after it completes.
            dialog = DialogFactory.showExitConfirmDialog(this, groupName, View.OnClickListener {
                deleteGroup(contractId!!)
                dialog?.dismiss()
            })
            dialog?.show()
        }

        rl_historical_goal.setOnClickListener {
            HistoricalGoalActivity.start(this, contractId!!)
        }
    }
    @SuppressLint("SetTextI18n")
    private fun loadContractGroup(id: String) {
        ApiClient.request(App.api.getContract(id), object : ResponseObserver<ContractGroupSingleBean>(this, false, true) {
            override fun onNext(response: Response<ContractGroupSingleBean>) {
                super.onNext(response)
                if (response.code == 200) {
                    val data = response.data
                    ImageLoader.getInstance().loadFadeImage(this@ContractGroupMoreActivity, data?.img, iv_head_portrait)
                    // Kotlin's toString on a null receiver returns "null", so a missing data or
                    // name shows and stores that literal text.
                    groupName = data?.name.toString()
                    tv_name.text = groupName
                    // The fixed prefix is shown before the id, so id 42 reads "ID: bida05 42"
                    // without the space, that is "ID: bida0542".
                    tv_id.text = "ID: bida05${data?.id}"
                    if (data?.is_leader == "0") { //0 普通成员
                        rl_members_authority.visibility = View.GONE
                        rl_exit_contract_group.visibility = View.VISIBLE
                    } else {
                        rl_members_authority.visibility = View.VISIBLE
                        rl_exit_contract_group.visibility = View.GONE
                    }
                    // Only type "1" hides the row; a null data or type keeps it visible.
                    rl_my_penny.visibility = if (data?.type == "1") View.GONE  else View.VISIBLE
                    tv_membership.text = data?.member_total
                    tv_dynamic_number.text = data?.news_total
                    // The raw rate string gets a percent sign, so "85" shows as "85%".
                    tv_clock_rate.text = "${data?.yest_punch_rate}%"
                    tv_creation_time.text = data?.subtitle
                }
            }
            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, 0L)
    }

    private fun deleteGroup(contractId: String) {
        ApiClient.request(App.api.deleteContract(contractId), object : ResponseObserver<SuccessfulBean>(this, false, true) {
            override fun onNext(response: Response<SuccessfulBean>) {
                super.onNext(response)
                if (response.code == 200) {
                    // Other subscribers refresh on this event, and so does this activity while it
                    // is still registered.
                    EventBus.getDefault().post(CmdEvent.SET_CONTRACT_DATA)
                    // Rebuilds the channels on the main activity, when it is open.
                    App.getInstance().mainActivity?.initChannel()
                    // Finished only on code 200; any other code leaves the user on the screen.
                    finish()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, 0L)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        // Compared by reference, so only the shared SET_CONTRACT_DATA instance triggers a reload;
        // other commands are ignored.
        if (event === CmdEvent.SET_CONTRACT_DATA) {
            Log.i("hhh--", "CmdEvent ==1111")
            loadContractGroup(contractId!!)
        }
    }
}
