/*
 * Lets the user view and change a contract's join-check setting. It loads the contract, mirrors
 * its join-check flag in a switch, and sends a changed flag back to the server. The params map
 * also marks the first load: while it is empty, a loaded response sets the switch. Once it is
 * filled, switch changes that differ from the stored value call updateSettings, which reloads the
 * contract on success. The loaded name, join notice and content are kept for the auto-reply
 * screen, and a SET_CONTRACT_DATA event from the EventBus also triggers a reload.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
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
import com.cyvadex.bida.view.setNoDoubleClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MembersAuthorityActivity : BaseActivity() {
    var contractId: String? = null
        private set
    /**
     * Holds "1" or "0" once the switch has changed, and is sent as is_join_check.
     */
    var joinCheck = ""
    var joinNotice = ""
    var content = ""
    /**
     * Request body for updateContract, and it only ever holds is_join_check.
     */
    val params = hashMapOf<String, String>()
    var name = ""

    companion object {
        fun start(context: Context, contractId: String) {
            val bundle = Bundle()
            bundle.putString("contract_id", contractId)
            ActivityJumper.startActivity(
                context,
                MembersAuthorityActivity::class.java,
                false,
                bundle
            )
        }
    }

    private fun loadContractGroup(contractId: String) {
        val service = App.apiService.getContract(contractId)
        ApiClient.request(service, object : ResponseObserver<ContractGroupSingleBean>(this, false, true) {
            override fun onNext(response: Response<ContractGroupSingleBean>) {
                super.onNext(response)
                if (response.code == 200) {
                    val data = response.data
                    // Only the first successful load sets the switch, so later reloads do not
                    // overwrite what the user toggled. Any value other than "0" counts as on.
                    if (params.isEmpty()) {
                        val switchCompat: SwitchCompat = findViewById(R.id.sc_switch_compat)
                        switchCompat.isChecked = data.is_join_check != "0"
                    }

                    name = data.name
                    joinNotice = data.is_join_notice

                    // Stores the current switch value, which makes params non-empty and lets the
                    // listener send updates from now on.
                    params["is_join_check"] = joinCheck

                    content = data.content

                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, 0L)
    }

    private fun initContractData() {
        val extras: Bundle? = intent.extras
        contractId = extras?.getString("contract_id")

        loadContractGroup(contractId!!)



        val relativeLayout = findViewById<RelativeLayout>(R.id.rl_reply)
        relativeLayout.setNoDoubleClickListener {
            // Passes the values from the last load, so a tap before any load finishes passes the
            // initial empty strings.
            AutoReplySetActivity.start(this, contractId!!, joinNotice, content, name)
        }

        val switchCompat = findViewById<SwitchCompat>(R.id.sc_switch_compat)
        switchCompat.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
                joinCheck = if (isChecked) "1" else "0"

                // Skips the update while no load has filled params, and when the value equals the
                // one already stored. For example, switching on while params holds "1" sends
                // nothing.
                if (params.isNotEmpty() && params["is_join_check"] != joinCheck) {
                    params["is_join_check"] = joinCheck
                    updateSettings(contractId!!, params)
                }
            }
        })
    }

    private fun updateSettings(contractId: String, map: Map<String, String>) {
        val service = App.apiService.updateContract(contractId, map)
        ApiClient.request(service, object : ResponseObserver<SuccessfulBean>(this, false, true) {
            override fun onNext(response: Response<SuccessfulBean>) {
                super.onNext(response)
                if (response.code == 200) {
                    // Reloads after a successful change so the stored fields match the server.
                    loadContractGroup(contractId)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, 0L)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_members_authority)

        // The isRegistered check keeps the same subscriber from being registered twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        setStatusBarColor(R.color.white)
        val titleTextView: TextView = findViewById(R.id.tv_title)
        titleTextView.text = ""
        initContractData()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {

        // Other CmdEvent values are ignored, and the reload uses the id already read from the
        // intent.
        if (event == CmdEvent.SET_CONTRACT_DATA) {
            Log.i("", "CmdEvent ==1111")
            loadContractGroup(contractId!!)
        }
    }

}
