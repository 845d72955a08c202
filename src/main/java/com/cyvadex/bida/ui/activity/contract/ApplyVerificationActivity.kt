/*
 * Shows a confirmation screen for joining a contract group and collects a verification message
 * from the user. The inviter's name and the group name come in as intent extras put there by
 * start, and initViews binds them to the labels. A tap on continue checks that the message is not
 * empty, posts it inside a DataEvent on the default EventBus and then finishes. The event goes to
 * whatever subscriber listens for DataEvent, so this screen returns nothing through the activity
 * result.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.event.DataEvent
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.view.setNoDoubleClickListener
import org.greenrobot.eventbus.EventBus

/**
 * 申请验证信息
 * */
class ApplyVerificationActivity : BaseActivity() {
    companion object {
        /**
         * Extra keys "user_name" and "contract_name" must match the keys read back in
         * initViews; a rename on one side leaves the screen showing null.
         */
        fun start(context: Context, name: String, contractName: String) {
            val bundle = Bundle()
            bundle.putString("user_name", name)
            bundle.putString("contract_name", contractName)
            ActivityJumper.startActivity(context, ApplyVerificationActivity::class.java, false, bundle)
        }
    }

    private fun initViews() {
        val bundle = intent.extras
        // Both extras may be null; the string template below then prints the literal text "null"
        // between the quotes.
        val userName: String? = bundle?.getString("user_name")
        val contractName: String? = bundle?.getString("contract_name")

        findViewById<TextView>(R.id.tv_instructions).text = "请确认是否加入“${userName}”的契约组"
        findViewById<TextView>(R.id.tv_name).text = contractName

        findViewById<ImageView>(R.id.iv_back_finish).setNoDoubleClickListener {
            finish()
        }

        // The continue button is put in the selected state once and never cleared here, so its
        // look does not follow the text length.
        findViewById<RelativeLayout>(R.id.rl_continue).isSelected = true
        findViewById<RelativeLayout>(R.id.rl_continue).setNoDoubleClickListener {
            val content = findViewById<EditText>(R.id.et_information).text
            // Only a zero-length field is refused; a message of just spaces, such as "  ", passes
            // and is sent as is.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show("请输入验证信息!")
                return@setNoDoubleClickListener
            }
            val event = DataEvent()
            event.context = content.toString()
            // The event is posted before finish, so the text leaves this screen before it closes.
            EventBus.getDefault().post(event)
            finish()
        }

        findViewById<EditText>(R.id.et_information).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Updates the counter on each edit, so typing "abc" shows 3. A null sequence would
                // show "null". Before the first edit the counter keeps whatever the layout sets.
                findViewById<TextView>(R.id.tv_et_number).text = s?.length.toString()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_verification)
        setStatusBarColor(R.color.c_white)
        hideToolbar()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
