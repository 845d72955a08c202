/*
 * Handles the response of a contract-group save request: code 200 toasts success, posts
 * SET_CONTRACT_DATA on the default EventBus and dismisses the dialog, while any other code toasts
 * the server message.
 */
package com.cyvadex.bida.util

import android.app.Activity
import app.net.api.ResponseObserver
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.bean.SuccessfulBean
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiObserver
import com.cyvadex.bida.network.Response
import org.greenrobot.eventbus.EventBus

class ContractSaveSubscriber(
    private val dialog: DialogFactory.CustomDialog,
    private val activity: Activity,
    apiObserver: ApiObserver,
    showLoading: Boolean,
    showToast: Boolean
) :
    ResponseObserver<SuccessfulBean>(apiObserver, showLoading, showToast) {

    override fun onNext(t: Response<SuccessfulBean>) {
        super.onNext(t)
        if (t.code == 200) {
            ToastUtils.show("契约组资料已保存")
            EventBus.getDefault().post(CmdEvent.SET_CONTRACT_DATA)
            dialog.dismiss()
        } else ToastUtils.show(t.message)
    }

    /**
     * Errors get only the base observer's handling, and the dialog stays open.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
    }
}
