/*
 * Shows the result screen after a contract group has been created, with the group's name taken
 * from an intent extra. It offers two ways forward, both keyed by the group id that start passes
 * in. Skip opens the group's home page and confirm opens the edit screen for the group's data.
 * Each button finishes this activity after starting the next screen, so back does not return here.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.view.setNoDoubleClickListener

/**
 * 契约组创建成功页面
 * */
class ContractCreatSuccessActivity : BaseActivity() {
    companion object {
        fun start(context: Context, name: String, id: String) {
            val bundle = Bundle()
            bundle.putString("contract_name", name)
            bundle.putString("contract_id", id)
            ActivityJumper.startActivity(
                context,
                ContractCreatSuccessActivity::class.java,
                false,
                bundle
            )
        }
    }

    private fun initViews() {
        val bundle = intent.extras
        val contractName: String? = bundle?.getString("contract_name")
        // The id is only unwrapped with !! inside the two click handlers, so a missing extra
        // throws on the first of those taps, not when the screen opens.
        val contractId: String? = bundle?.getString("contract_id")

        findViewById<TextView>(R.id.tv_contract_name).text = contractName
        // Back only closes this screen and does not open either next page.
        findViewById<ImageView>(R.id.iv_back).setNoDoubleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_skip).setNoDoubleClickListener {
            ContractGroupHomePageActivity.launcher.launch(this@ContractCreatSuccessActivity, contractId!!)
            finish()
        }

        findViewById<Button>(R.id.bt_confirm).setNoDoubleClickListener {
            EditContractGroupDataActivity.start(this@ContractCreatSuccessActivity, contractId!!)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_creat_success)
        setStatusBarColor(R.color.c_white)
        hideLine()
        initViews()
    }
}
