/*
 * Save step for the contract-group dialog: it checks both fields, then fills the shared params map
 * and posts it to url through DialogFactory.postRequest.
 */
package com.cyvadex.bida.util

import android.app.Activity
import android.text.TextUtils
import android.widget.EditText
import com.hjq.toast.ToastUtils
import kotlin.jvm.internal.Ref

class SaveContractAction(
    private val nameEdit: EditText,
    private val introEdit: EditText,
    private val params: Ref.ObjectRef<HashMap<String, String>>,
    private val activity: Activity,
    private val url: String,
    private val dialog: DialogFactory.CustomDialog
) : () -> Unit {

    override fun invoke() {
        // An empty name or intro shows a toast and stops before any request is made.
        if (TextUtils.isEmpty(nameEdit.text.toString())) {
            ToastUtils.show("请输入契约组名称")
            return
        }
        if (TextUtils.isEmpty(introEdit.text.toString())) {
            ToastUtils.show("请输入契约组简介")
            return
        }
        DialogFactory.hideSoftInput(nameEdit)
        // Writes into the map held by the shared Ref, so the caller's map gains these keys too.
        params.element.put("name", nameEdit.text.toString())
        params.element.put("intro", introEdit.text.toString())
        DialogFactory.postRequest(activity, url, params.element, dialog)
    }


}
