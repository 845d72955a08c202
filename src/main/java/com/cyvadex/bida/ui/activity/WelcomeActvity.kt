/*
 * Runs the launch screen. Once the user has accepted the privacy terms and granted permissions, it
 * asks StartPresenter for the start config, then shows a splash ad or the default image for a
 * counted-down period before moving on. Control goes from onCreate to checkPrivacy, through the
 * privacy dialog when needed, to requestPermissions and presenter.fetchStartConfig. It then comes
 * back through the StartView callbacks onStartReady, startError or showForceUpdate. setupAd starts
 * a CountDownTimer, and its end or a tap on the skip label posts msgStart to the handler, which
 * picks the next screen and finishes this one. The stored privacy status is shared between the
 * dialog and setupAd.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.View
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.ReleaseHelper
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.WebSchemeRedirect
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.VersionBean
import com.cyvadex.bida.AppConstants
import com.cyvadex.bida.presenter.StartPresenter
import com.cyvadex.bida.ui.activity.login.LoginActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.AdPicker
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.PushDialogHelper
import com.cyvadex.bida.util.StatusBarUtils
import com.cyvadex.bida.util.TrackEvent
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.ac_start_activity.*

class WelcomeActvity : BaseActivity() ,StartPresenter.StartView{
    // Created in onCreate before checkPrivacy runs, because the permission callback uses it to
    // fetch the start config.
    private var presenter: StartPresenter? = null
    private val msgStart = 1
    private val msgSkipAd = 2
    private val msgRetry = 3
    private val msgOther = 4
    // Set by setupAd. It is cancelled on skip, on an ad tap, in its own onFinish and in onDestroy,
    // so no msgStart is posted once the screen is gone.
    private var adCountDownTimer: CountDownTimer? = null
    // Pending handler messages are cleared on back, so a queued msgStart cannot open the next
    // screen after the user has left.
    override fun onBackPressed() {
        super.onBackPressed()
        if (handler.hasMessages(msgSkipAd)) {
            handler.removeMessages(msgSkipAd)
        } else if (handler.hasMessages(msgStart)) {
            handler.removeMessages(msgStart)
        } else if (handler.hasMessages(msgRetry)) {
            handler.removeMessages(msgRetry)
        } else if (handler.hasMessages(msgOther)) {
            handler.removeMessages(msgOther)
        }
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        fun start(context: Context) {
            ActivityJumper.startActivity(
                context,
                WelcomeActvity::class.java, false, null
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_start_activity)
        hideToolbar()
        presenter = StartPresenter(this, this)
        // Reset on each creation so that startError allows a fresh set of retries.
        retryCount = 0
        checkPrivacy()
        StatusBarUtils.setStatusBarDarkFont(this, false)

        // Records the screen width and height in AppConstants.ScreenSize.
        val dm = DisplayMetrics()
        //获取屏幕信息
        windowManager.defaultDisplay.getMetrics(dm)
        AppConstants.ScreenSize.onWidthChanged(dm.widthPixels)
        AppConstants.ScreenSize.heightPixels = dm.heightPixels

    }

    fun checkPrivacy() {
        // Status "0" means the terms were never accepted; any other value goes straight to the
        // permission request.
        if (UserInfoModel.getPrivacyStatus() == "0") {
            showPrivacyDialog()
            return
        }
        requestPermissions()
    }

    // Declining the privacy terms kills the app through App.instance, so no launch path runs
    // without consent.
    private object SkipClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            App.instance.killApp()
        }
    }

    fun showPrivacyDialog() {
        val dialog = DialogFactory.showPrivacyDialog(this)
        // Not cancelable, so back or an outside tap cannot dismiss it without a choice.
        dialog.setCancelable(false)
        dialog.okButton!!.setOnClickListener {
            // Status "1" marks the terms as accepted on this launch; setupAd reads it to skip the
            // ad once.
            UserInfoModel.setPrivacyStatus("1")
            this@WelcomeActvity.requestPermissions()
            dialog.dismiss()
        }
        dialog.otherView!!.setOnClickListener(SkipClickListener)
        dialog.show()
    }

    private fun requestPermissions() {
        // Only onGranted continues the launch, by fetching the start config.
        this.checkPermissions(
            arrayOf(
                BaseActivity.PermissionType.READ_PHONE_STATE.permission,
                BaseActivity.PermissionType.EXTRA_STORAGE.permission,
                BaseActivity.PermissionType.READ_EXTERNAL_STORAGE.permission,
                BaseActivity.PermissionType.LOCATION.permission,
                BaseActivity.PermissionType.FINE_LOCATION.permission
            ),
            object : BaseActivity.GrantedCallback {
                override fun onGranted() {
                    presenter?.fetchStartConfig()
                }
            })
    }

    private var retryCount = 0
    // Only msgStart has an action. A logged-in user goes to MainActivity with this activity's
    // intent passed along, anyone else goes to LoginActivity, and this screen finishes either way.
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == msgStart) {
                if (UserInfoModel.isLogin()) {
                    MainActivity.start(this@WelcomeActvity, intent)
                } else {

                    LoginActivity.start(this@WelcomeActvity)
                }
                finish()
            } else if (msg.what == msgSkipAd) {


            } else if (msg.what == msgRetry) {

            }
        }
    }

    /**
     * 广告持续时间.
     */
    private var adDurationSeconds: Long = 1
    // Called from onStartReady once the start config arrives. AdPicker chooses one ad from the
    // stored screen ads; with none, the default image shows and the timer runs for the default one
    // second.
    private fun setupAd() {
        val adInfos = UserInfoModel.getScreenAdInfo()

        val adInfo = AdPicker.pickAd(adInfos)
        Logger.info("adInfo=$adInfo")
        if (adInfo == null) {
            ImageLoader.getInstance().loadResource(
                this, iv_ad,
                R.mipmap.bg_start_default
            )
        } else {
            //隐私协议，同意的情况不显示广告，直接跳转
            if (UserInfoModel.getPrivacyStatus() == "1") {
                // On the launch where the terms were just accepted, the default image shows
                // instead of the ad and the status moves to "2", so later launches show ads. The
                // duration stays at its default.
                UserInfoModel.setPrivacyStatus("2")
                ImageLoader.getInstance().loadResource(
                    this, iv_ad,
                    R.mipmap.bg_start_default
                )
            } else {
                tv_ad_count_down.visibility = View.VISIBLE
                // Ad length in seconds from the ad data, narrowed through Int. The countdown label
                // is made visible only on this branch.
                adDurationSeconds = adInfo.getLong_time().toInt().toLong()
                ImageLoader.getInstance()
                    .loadImage(this@WelcomeActvity, iv_ad, adInfo.getImg_url())
            }
        }

        // Runs for adDurationSeconds*1000+100 ms with 1 s ticks, and the extra 100 ms lets the
        // first tick show the full count. Example: 3 s gives 3100 ms, so the first tick shows
        // 3100/1000 = 3, and onFinish then posts msgStart.
        adCountDownTimer =
            object : CountDownTimer(adDurationSeconds * 1000 + 100, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    Logger.debug("hhh---,millisUntilFinished = $millisUntilFinished")
                    this@WelcomeActvity.tv_ad_count_down.text = "跳过广告 " + millisUntilFinished / 1000
                }

                override fun onFinish() {
                    adCountDownTimer?.cancel()
                    tv_ad_count_down.text = "跳过广告"
                    handler.sendEmptyMessage(msgStart)
                }
            }
        adCountDownTimer!!.start()

        // Skip cancels the timer first, so onFinish cannot post a second msgStart.
        tv_ad_count_down.setOnClickListener(View.OnClickListener {
            adCountDownTimer?.cancel()
            MobclickAgent.onEvent(this@WelcomeActvity, TrackEvent.click_start_skipad.eventName)
            handler.sendEmptyMessage(msgStart)
        })
        iv_ad.setOnClickListener(View.OnClickListener {
            // Tapping the ad stops the countdown; a tap on the default image leaves it running, so
            // the start still leads on.
            if (adInfo == null) {
                return@OnClickListener
            }
            adCountDownTimer?.cancel()
            MobclickAgent.onEvent(this@WelcomeActvity, TrackEvent.click_start_ad.eventName)
            WebSchemeRedirect.handleUrl(this@WelcomeActvity, adInfo.getJump_url(), "", null, false, true)
        })

    }

    // Each failure re-fetches while the count stays under 10. The first through ninth failures
    // retry and the tenth stops, giving ten fetches in all.
    override fun startError(isNetworkError: Boolean) {
        retryCount += 1
        if (retryCount < 10) {
            presenter!!.fetchStartConfig()
        }
    }

    override fun onStartReady() {
        setupAd()

    }

    // PushDialogHelper shows the force-update dialog; nothing here continues the launch.
    override fun showForceUpdate(versionBean: VersionBean) {
        PushDialogHelper(this, this).showForceUpdateDialog(versionBean)
    }

    // Cancelling the timer before clearing messages keeps onFinish from posting msgStart to a
    // destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        adCountDownTimer?.cancel()
        if (handler.hasMessages(msgSkipAd)) {
            handler.removeMessages(msgSkipAd)
        } else if (handler.hasMessages(msgStart)) {
            handler.removeMessages(msgStart)
        } else if (handler.hasMessages(msgRetry)) {
            handler.removeMessages(msgRetry)
        } else if (handler.hasMessages(msgOther)) {
            handler.removeMessages(msgOther)
        }
        handler.removeCallbacksAndMessages(null)
        ReleaseHelper.release()
    }

}
