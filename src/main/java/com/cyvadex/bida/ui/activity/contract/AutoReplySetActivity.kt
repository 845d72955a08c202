/*
 * Edits a contract group's join notice, which is an on/off flag plus an auto-reply message, and
 * saves both with updateContract. The group id, the current flag, the current text and the group
 * name come from intent extras. joinNotice is the state that the switch listener and the continue
 * button share: the switch writes "1" or "0", and the button reads it to decide whether to check
 * the text. On a 200 response the screen posts CmdEvent.SET_CONTRACT_DATA on EventBus and closes;
 * otherwise it stays open.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.net.api.ResponseObserver
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.SuccessfulBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.view.setNoDoubleClickListener
import org.greenrobot.eventbus.EventBus

/**
 * 设置自动回复
 * */
class AutoReplySetActivity : BaseActivity() {
    companion object {
        fun start(context: Context, contractId: String, isJoinNotice: String, content: String, contractName: String) {
            val bundle = Bundle()
            bundle.putString("contract_id", contractId)
            bundle.putString("is_join_notice", isJoinNotice)
            bundle.putString("contract_content", content)
            bundle.putString("contract_name", contractName)
            ActivityJumper.startActivity(context, AutoReplySetActivity::class.java, false, bundle)
        }
    }

    /**
     * Kept as a field and reused on every tap; each tap overwrites the same two keys, so no
     * entries from an earlier tap remain.
     */
    val requestParams = HashMap<String, String>()
    var joinNotice: String = ""

    private fun initData() {
        val bundle = intent.extras
        val contractId: String? = bundle?.getString("contract_id")
        // toString on a missing extra gives the string "null", not an empty string; that value
        // counts as switched on below, because only "0" counts as off.
        joinNotice = bundle?.getString("is_join_notice").toString()
        val contractContent: String? = bundle?.getString("contract_content")
        val contractName: String? = bundle?.getString("contract_name")

        // This runs before the change listener is attached, so the listener does not fire here and
        // joinNotice keeps the extra's raw value until the user toggles the switch.
        findViewById<SwitchCompat>(R.id.sc_switch_compat).isChecked = joinNotice != "0"

        // A null or empty saved text is replaced by a default greeting. That greeting wraps the
        // group name in 「」, which showFirstMessage then colours.
        if (TextUtils.isEmpty(contractContent)) {
            showFirstMessage("您好，欢迎加入「${contractName}」，希望大家在契约组里交流愉快，收获丰厚，能够实现你的目标。")
        } else {
            showFirstMessage(contractContent.toString())
        }

        // Sets the counter once by hand, because the TextWatcher is attached only after
        // showFirstMessage has filled the field and did not see that text.
        findViewById<TextView>(R.id.tv_et_number).text = findViewById<EditText>(R.id.et_information).text!!.length.toString()
        findViewById<ImageView>(R.id.iv_back_finish).setNoDoubleClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.rl_continue).isSelected = true
        findViewById<RelativeLayout>(R.id.rl_continue).setNoDoubleClickListener {
            val content: String?
            if (joinNotice == "0") {
                content = ""
            } else {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_information).text)) {
                    ToastUtils.show("请输入自动回复内容!")
                    return@setNoDoubleClickListener
                }
                content = findViewById<EditText>(R.id.et_information).text.toString()
            }

            requestParams.put("is_join_notice", joinNotice)
            requestParams.put("content", content!!)
            // Throws if the contract_id extra was missing; the request is then never made.
            postAutoReply(contractId!!, requestParams)
        }

        // The switch only rewrites joinNotice. The field stays editable, and nothing is sent until
        // continue is tapped.
        findViewById<SwitchCompat>(R.id.sc_switch_compat).setOnCheckedChangeListener { compoundButton, isOpen ->
            if (isOpen) {
                joinNotice = "1"
            } else {
                joinNotice = "0"
            }
        }

        findViewById<EditText>(R.id.et_information).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tv_et_number).text = s?.length.toString()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
    }

    fun showFirstMessage(firstMes: String) {
        val builder = SpannableStringBuilder()
        builder.append(firstMes)
        // indexOf gives -1 for a missing mark. For "欢迎加入「AB」", first is 4 and second is 7, so the
        // span covers indices 4 to 8 exclusive, which is 「AB」 together with both marks.
        val first: Int = firstMes.indexOf("「")
        val second: Int = firstMes.indexOf("」")
        val spanColorFirst = ForegroundColorSpan(Color.parseColor("#FFB100"))
        // Highlight the part between 「 and 」 only when both marks are present
        if (first >= 0 && second >= first) {
            builder.setSpan(spanColorFirst, first, second + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<EditText>(R.id.et_information).movementMethod = LinkMovementMethod.getInstance()
        // Sets the text as a spannable so the coloured span survives; a plain String would lose
        // it.
        findViewById<EditText>(R.id.et_information).setText(builder)
        disableHighlight(findViewById<EditText>(R.id.et_information))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_reply_set)
        setStatusBarColor(R.color.c_white)
        hideToolbar()
        initData()
    }

    private fun disableHighlight(textView: View) {
        if (textView is TextView) {
            // Makes the selection background transparent, so a selected range in the field shows
            // no highlight.
            textView.highlightColor = textView.getResources().getColor(android.R.color.transparent)
        }
    }

    private fun postAutoReply(contractId: String, requestParams: Map<String, String>) {
        ApiClient.request(App.apiService().updateContract(contractId, requestParams), object : ResponseObserver<SuccessfulBean>(this, showLoading = false, showToast = true) {
            override fun onNext(response: Response<SuccessfulBean>) {
                super.onNext(response)
                // A non-200 code keeps the screen open with its input intact, so the user can tap
                // continue again.
                if (response.code != 200) {
                    return
                }
                // Subscribers to CmdEvent on the default EventBus receive SET_CONTRACT_DATA only
                // after a successful save.
                EventBus.getDefault().post(CmdEvent.SET_CONTRACT_DATA)
                finish()
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
            }
        }, 0L)
    }
}
