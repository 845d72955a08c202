package com.cyvadex.bida

import android.app.Activity
import android.os.Bundle
import com.cyvadex.bida.util.DialogFactory

/**
 * 应用在前台时收到的推送：弹窗显示标题和内容，点"查看"按推送里的 Push_Url 跳转
 */
object PushMessageHandler {

    fun show(activity: Activity, bundle: Bundle, title: String?, content: String?) {
        if (activity.isFinishing) {
            return
        }
        val dialog = DialogFactory.showConfirmDialog(activity, title ?: "", content ?: "", "查看", "取消")
        dialog.okButton?.setOnClickListener {
            dialog.dismiss()
            // A push without a link only closes the dialog; handleUrl ignores an empty url.
            WebSchemeRedirect.handleUrl(activity, bundle.getString("Push_Url"), "", bundle)
        }
        dialog.show()
    }
}
