package com.cyvadex.bida.ui.activity.contract

import android.app.Activity
import android.os.Bundle
import app.net.api.ResponseObserver
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.ContractGroupMemberBean
import com.cyvadex.bida.bean.ShareBindBean
import com.cyvadex.bida.bean.event.DataEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.view.setNoDoubleClickListener
import kotlinx.android.synthetic.main.activity_deeds_section_application.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Applying to join a contract group from an invitation: shows the group and who invited
 * (contracts/{id}/dialog), asks for the verification words (ApplyVerificationActivity, which posts
 * them as a DataEvent) and sends the application (contracts/{id}/join).
 */
class DeedsSectionApplicationActivity : BaseActivity() {
    private var contractId = ""
    private var sid = ""
    private var invitation: ShareBindBean.InvitationBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deeds_section_application)
        hideToolbar()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        contractId = intent.extras?.getString("id") ?: ""
        sid = intent.extras?.getString("sid") ?: ""

        iv_deeds_back.setNoDoubleClickListener {
            finish()
        }
        tv_deeds_apply.setNoDoubleClickListener {
            val data = invitation ?: return@setNoDoubleClickListener
            ApplyVerificationActivity.start(this, data.realname, data.name)
        }
        loadInvitation()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The words typed in ApplyVerificationActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DataEvent) {
        join(event.context)
    }

    private fun loadInvitation() {
        ApiClient.request(App.api.getContractDialog(contractId, sid), object : ResponseObserver<ShareBindBean>(this, true, true) {
            override fun onNext(t: Response<ShareBindBean>) {
                super.onNext(t)
                if (t.code == 200 && t.data != null) {
                    val data = t.data.data
                    invitation = data
                    tv_deeds_contract_name.text = data.name
                    tv_deeds_inviter.text = "“${data.realname}”邀请你加入契约组"
                    ImageLoader.getInstance().loadImage(this@DeedsSectionApplicationActivity, iv_deeds_contract_img, data.img)
                    ImageLoader.getInstance().loadImage(this@DeedsSectionApplicationActivity, iv_deeds_avatar, data.avatar)
                }
            }
        }, 0L)
    }

    private fun join(verifyText: String) {
        val params = HashMap<String, String>()
        params["verify_txt"] = verifyText
        params["sid"] = sid
        ApiClient.request(App.api.joinContract(contractId, params), object : ResponseObserver<ContractGroupMemberBean>(this, true, true) {
            override fun onNext(t: Response<ContractGroupMemberBean>) {
                super.onNext(t)
                if (t.code == 200) {
                    // a group that checks no one has taken the user in already (the member row has its join time)
                    ToastUtils.show(if (t.data?.created_at.isNullOrEmpty()) "申请已提交，等待审核" else "已加入契约组")
                    finish()
                }
            }
        }, 0L)
    }

    companion object launcher {
        /**
         * From a contractDetailPage link: the user's own id stands as the share id.
         */
        fun launch(activity: Activity, contractId: String, userId: String) {
            start(activity, contractId, userId)
        }

        /**
         * id is the contract group, sid the share the invitation came from.
         */
        fun start(activity: Activity, id: String, sid: String) {
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("sid", sid)
            ActivityJumper.startActivity(activity, DeedsSectionApplicationActivity::class.java, false, bundle)
        }
    }
}
