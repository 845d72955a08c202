/*
 * Shows an invite code passed in the launching intent and offers three actions on it: opening an
 * image dialog, copying the code to the clipboard, and sharing a WeChat card whose title, text,
 * image and link come from UserInfoModel. The code is read once in onCreate into inviteCode, and
 * the copy action reads it back through getInviteCode. All three click listeners use
 * setNoDoubleClickListener and are bound after setContentView.
 */
package com.cyvadex.bida.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.util.ClipboardUtil
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.util.ShareChannel
import com.cyvadex.bida.util.WeChatShare
import com.cyvadex.bida.view.setNoDoubleClickListener

class HtmlInvitationActivity : BaseActivity() {
    private var imageDialog: DialogFactory.CustomDialog? = null
    private var inviteCode: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(R.color.white_stauts_bar)
        findViewById<TextView>(R.id.tv_title).text = ""
        setContentView(R.layout.activity_javascript)
        val extras = intent.extras
        // The launching intent must carry extras, because the !! throws otherwise. A missing
        // "inviteCode" key leaves the code null, and the label shows nothing.
        inviteCode = extras!!.getString("inviteCode")
        findViewById<TextView>(R.id.tv_code).text = inviteCode
        bindClickListeners()
    }

    private fun bindClickListeners() {
        val iv = findViewById<ImageView>(R.id.iv_dialog)
        iv.setNoDoubleClickListener {
            // A new dialog is built on each click and stored in imageDialog, replacing any earlier
            // one.
            imageDialog = DialogFactory.showImageCloseDialog(this)
            imageDialog!!.show()
        }

        val wx_btn = findViewById<LinearLayout>(R.id.wx_btn)
        wx_btn.setNoDoubleClickListener {
            val wxTitle = UserInfoModel.getWxTitle()
            val wxContent = UserInfoModel.getWxContent()
            val wxImageUrl = UserInfoModel.getWxImaurl()
            val wxLinkUrl = UserInfoModel.getWxLinkurl()
            shareWithPlatform(wxTitle, wxContent, wxImageUrl, wxLinkUrl)
        }
        val tv_paste = findViewById<TextView>(R.id.tv_paste)
        tv_paste.setNoDoubleClickListener {

            // The copy reads the value captured in onCreate, so it copies whatever arrived in the
            // intent, null included.
            ClipboardUtil.copyToClipboard(getInviteCode(), this)
        }
    }

    fun getInviteCode(): String? {
        return inviteCode
    }


    /**
     * An empty title or description falls back to the app name, while imageUrl and url pass
     * through unchanged. For example, an empty title with the description "Join" yields the app
     * name as title and "Join" as description.
     */
    private fun shareWithPlatform(
        title: String,
        description: String,
        imageUrl: String,
        url: String
    ) {
        val shareItem = WeChatShare.ShareItem()

        val effectiveTitle = if (TextUtils.isEmpty(title)) {
            getString(R.string.app_name)
        } else {
            title
        }

        val effectiveDescription = if (TextUtils.isEmpty(description)) {
            getString(R.string.app_name)
        } else {
            description
        }

        shareItem.title = effectiveTitle
        shareItem.description = effectiveDescription
        shareItem.imageUrl = imageUrl
        shareItem.url = url

        val wechatShare = WeChatShare(this).apply {
            setShareItem(shareItem)
        }
        wechatShare.share(ShareChannel.ALL, "111")
    }


}
