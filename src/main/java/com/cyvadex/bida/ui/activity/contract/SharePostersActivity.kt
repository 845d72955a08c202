/*
 * Fills a poster with a target's details and calendar statistics, then lets the user share it or
 * save it. Each field is written to two sets of views: the plain ones and the ones with the
 * "_share" suffix. The share buttons call shareToPlatform, which waits 1500 ms and then draws the
 * views to a bitmap, saves it, and passes the file to WeChatShare for the two WeChat options. When
 * EventBus delivers a WeixinReturnEvent, the saved file is deleted. Registration happens in
 * onCreate; onDestroy unregisters and drops any capture still pending.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.TargetDetailBean
import com.cyvadex.bida.bean.TargetDetailCalendarBean
import com.cyvadex.bida.bean.event.WeixinReturnEvent
import com.cyvadex.bida.network.ApiObserver
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.FileUtils
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.ScreenshotHelper
import com.cyvadex.bida.util.StatusBarUtils
import com.cyvadex.bida.util.WeChatShare
import com.cyvadex.bida.view.setNoDoubleClickListener

import java.io.File

import kotlinx.android.synthetic.main.activity_share_posters.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SharePostersActivity : BaseActivity() {
    private var targetDetail: TargetDetailBean? = null
    private var calendarDetail: TargetDetailCalendarBean? = null
    /**
     * Path of the most recent saved poster. Every share overwrites it, and it stays "" until the
     * first save.
     */
    var savedImagePath = ""
    /**
     * Created while the activity is being constructed, so it posts to the main thread where the
     * views can be read.
     */
    private val handler = Handler()

    companion object {
        fun start(
            context: Context,
            targetDetailBean: TargetDetailBean,
            targetDetailCalendarBean: TargetDetailCalendarBean
        ) {
            val bundle = Bundle()
            bundle.putSerializable("targetDetailBean", targetDetailBean)
            bundle.putSerializable("targetDetailCalendarBean", targetDetailCalendarBean)
            ActivityJumper.startActivity(
                context,
                SharePostersActivity::class.java,
                false, bundle
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_posters)
        hideToolbar()

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        StatusBarUtils.setTitleBarImmersion(this, me_toolbar, false)
        initExtrasAndViews()
    }

    private fun initExtrasAndViews() {
        intent.extras?.apply {
            // The nullable casts leave the beans null when an extra is missing. Every field below
            // then reads through `?.` and shows empty text instead of crashing.
            targetDetail = getSerializable("targetDetailBean") as TargetDetailBean?
            calendarDetail = getSerializable("targetDetailCalendarBean") as TargetDetailCalendarBean?
        }
        ImageLoader.getInstance()
            .loadFadeImage(this, targetDetail?.user?.avatar, iv_head_portrait)
        tv_user_name.text = targetDetail?.user?.realname
        tv_target_name.text = targetDetail?.name
        tv_target_time.text = targetDetail?.des
        tv_membership.text = targetDetail?.add_up_day
        tv_dynamic_number.text = targetDetail?.series_day
        tv_clock_rate.text = targetDetail?.redue_day

        // When calendarDetail is null, `toString()` turns the null power into "null", so the label
        // reads "null%". The month label on the next line behaves the same way.
        tv_line_power.text = calendarDetail?.power.toString() + "%"
        tv_time_in.text = calendarDetail?.month.toString() + "月打卡："
        tv_time_in_num.text = calendarDetail?.month_day
        ImageLoader.getInstance()
            .loadImage(this, iv_line_power, calendarDetail?.power_des)
        ImageLoader.getInstance()
            .loadImage(this, iv_qrcode, calendarDetail?.qrcode)

        // Repeats the same values into the `_share` views, but the avatar is loaded with
        // loadDrawable here.
        ImageLoader.getInstance()
            .loadDrawable(this, targetDetail?.user?.avatar, iv_head_portrait_share)
        tv_user_name_share.text = targetDetail?.user?.realname
        tv_target_name_share.text = targetDetail?.name
        tv_target_time_share.text = targetDetail?.des
        tv_membership_share.text = targetDetail?.add_up_day
        tv_dynamic_number_share.text = targetDetail?.series_day
        tv_clock_rate_share.text = targetDetail?.redue_day

        tv_line_power_share.text = calendarDetail?.power.toString() + "%"
        tv_time_in_share.text = calendarDetail?.month.toString() + "月打卡："
        tv_time_in_num_share.text = calendarDetail?.month_day
        ImageLoader.getInstance()
            .loadImage(this, iv_line_power_share, calendarDetail?.power_des)
        ImageLoader.getInstance()
            .loadImage(this, iv_qrcode_share, calendarDetail?.qrcode)

        iv_black.setNoDoubleClickListener { finish() }
        // Tag 0 and tag 1 both send to WeChat, with `tag == 0` as the boolean argument. Tag 2 only
        // saves the image.
        iv_wx.setNoDoubleClickListener {
            shareToPlatform(0)
        }
        iv_wx_friend.setNoDoubleClickListener {
            shareToPlatform(1)
        }
        iv_download_img.setNoDoubleClickListener {
            shareToPlatform(2)
        }
    }

    /**
     * The loading dialog appears at once, and the capture runs 1500 ms later. For tag 2,
     * saveBitmap receives true and nothing is shared. For tag 0, shareImage(path, true) is called,
     * and for tag 1, shareImage(path, false). The dialog is dismissed in every case.
     */
    fun shareToPlatform(tag: Int) {
        ApiObserver.showLoading(this@SharePostersActivity)
        handler.postDelayed({
            val bitmap: Bitmap =
                ScreenshotHelper.viewToBitmap(iv_share_bg, rl_share_contxt, null)
            savedImagePath = FileUtils.saveBitmap(bitmap, this, tag == 2)
            if (tag != 2) {
                WeChatShare.shareImage(savedImagePath, tag == 0)
            }
            dismissDialog()
        }, 1500)
    }

    /**
     * Runs on the main thread and deletes the file at savedImagePath whatever returnCode is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WeixinReturnEvent) {
        Log.i("WeixinReturnEvent", "WeixinReturnEvent==" + event.returnCode)
        FileUtils.deleteFile(File(savedImagePath))
    }

    override fun onDestroy() {
        super.onDestroy()
        // A poster still waiting for its capture is dropped with the screen.
        handler.removeCallbacksAndMessages(null)
        // Unregistering stops events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
