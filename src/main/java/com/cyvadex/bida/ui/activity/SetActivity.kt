/*
 * Settings screen: each row opens another screen, the help and feedback rows first log an
 * analytics event through MobclickAgent, and the logout row shows a confirmation dialog whose
 * button calls requestLogout. On a 200 reply the user is marked as logged out, every activity is
 * closed, LoginActivity opens and this screen finishes; any other code shows the server message
 * and keeps the user here. logoutDialog is the state shared between the row click and the response
 * handler.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.BaseBean
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.login.LoginActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.util.TrackEvent
import com.cyvadex.bida.view.setNoDoubleClickListener
import com.umeng.analytics.MobclickAgent
import app.net.api.ResponseObserver
import kotlinx.android.synthetic.main.activity_set.*

class SetActivity : BaseActivity() {

    // Kept so the response handler can dismiss the dialog after a successful logout; each tap on
    // the logout row replaces it with a new dialog.
    var logoutDialog: DialogFactory.CustomDialog? = null


    companion object{
        fun  start(context: Context){
            ActivityJumper.startActivity(context,SetActivity::class.java,false,null)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set)
        setStatusBarColor(R.color.bg_white_f)
        hideLine()
        setTitleText("设置")
        //用户信息
        lcv_user_info.setNoDoubleClickListener {
            UserInfoActivity.start(this)
        }

        //帮助中心
        lcv_help.setNoDoubleClickListener {
            MobclickAgent.onEvent(this,TrackEvent.click_mine_help_btn.eventName)
            MineProblemActivity.start(this)
        }
        //意见反馈
        lcv_feedback.setNoDoubleClickListener {
            MobclickAgent.onEvent(this,TrackEvent.click_mine_opinion_btn.eventName)
            FeedbackActivity.start(this)
        }
        //关于
        lcv_about.setNoDoubleClickListener {
            AboutActivity.launch(this)
        }
        //退出登录
        loginout.setNoDoubleClickListener {
            // The button listener only starts the request; this code dismisses the dialog only on
            // a 200 reply.
            logoutDialog = DialogFactory.showLogoutDialog(this, View.OnClickListener {
                requestLogout()
            })
            logoutDialog?.show()
        }


    }


    //退出登陆
    private fun requestLogout() {
        ApiClient.request(
            App.api.logout(),
            object : ResponseObserver<BaseBean>(this, false, false) {
                override fun onNext(t: Response<BaseBean>) {
                    super.onNext(t)
                    if (t.code == 200) {
                        ToastUtils.show("退出成功！")
                        // The logout flag is set before any activity is closed or opened.
                        UserInfoModel.setLogout(true)
                        App.getInstance().finishAllActivities()
                        // LoginActivity is started only after finishAllActivities returns, and
                        // this activity's own finish comes last.
                        LoginActivity.start(this@SetActivity)
                        logoutDialog?.dismiss()
                        finish()
                    } else {
                        // On any non-200 code the server message is shown and the dialog is left
                        // on screen.
                        ToastUtils.show(t.message)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            },
            0L
        )
    }


}
