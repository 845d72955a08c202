/*
 * Builds the About screen from the activity_about layout. The update row shows the installed
 * version name and carries a badge when UserInfoModel holds a newer version. Tapping that row
 * starts an update check through PushDialogHelper. The privacy policy and user agreement rows open
 * WebTextUI with their keys.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.PushDialogHelper
import com.cyvadex.bida.view.LineControllerView
import com.cyvadex.bida.view.setNoDoubleClickListener
import q.rorbin.badgeview.QBadgeView

class AboutActivity : BaseActivity() {
    companion object {
        fun launch(context: Context) {
            // Starts the screen with no extras.
            ActivityJumper.startActivity(context, AboutActivity::class.java, false, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        hideLine()
        setStatusBarColor(R.color.white)
        setTitleText("关于我们")
        initViews()
    }

    private fun initViews() {
        findViewById<LineControllerView>(R.id.lcv_app_update).apply {
            // The version name is shown with a leading V, for example V1.2.0.
            setRightContent("V${App.getInstance().getVersionName(this@AboutActivity)}")
        }
        // The logo is drawn with rounded corners, using the dp_33 dimension converted to pixels.
        ImageLoader.getInstance().loadRoundedResource(this, findViewById<ImageView>(R.id.iv_logo), R.mipmap.attach_icon, resources.getDimensionPixelOffset(R.dimen.dp_33))
        val newVersion = UserInfoModel.getNewVersion()
        // The badge is created only when PushDialogHelper.isNewerVersion accepts the stored
        // version, so the row stays plain otherwise.
        if (PushDialogHelper.isNewerVersion(newVersion)) {
            val qBadgeView = QBadgeView(context)
            // The badge attaches to the row's dot view rather than to the row itself.
            qBadgeView.bindTarget(findViewById<LineControllerView>(R.id.lcv_app_update).getTvDot()) // 在View上显示角标
            qBadgeView.setBadgeGravity(Gravity.START or Gravity.CENTER_VERTICAL) // 角标位置
            qBadgeView.setShowShadow(false) //阴影效果
            qBadgeView.setBadgeBackgroundColor(Color.parseColor("#F1493A")) //背景
            qBadgeView.setBadgePadding(3f, true)
            qBadgeView.setBadgeTextColor(Color.WHITE) //角标文字颜色
        }
        // The no-double-click listener keeps fast repeated taps from starting several checks.
        findViewById<LineControllerView>(R.id.lcv_app_update).setNoDoubleClickListener {
            try {
                // The dismiss callback is empty, so nothing happens when the update dialog closes.
                // Any exception from the check is printed and does not crash the screen.
                PushDialogHelper(this, this).checkUpdate(false, true, object : PushDialogHelper.DismissCallback {
                    override fun dismiss() {
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<LineControllerView>(R.id.lcv_privacy_policy).apply {
            setNoDoubleClickListener {
                WebTextUI.launch(this@AboutActivity, WebTextUI.privacyPolicyKey)
            }
        }

        findViewById<LineControllerView>(R.id.lcv_user_agreement).apply {
            setNoDoubleClickListener {
                WebTextUI.launch(this@AboutActivity,  WebTextUI.userAgreementKey)
            }
        }
    }
}
