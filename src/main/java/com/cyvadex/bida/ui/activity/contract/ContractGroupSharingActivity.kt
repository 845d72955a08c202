/*
 * Shows a sharing screen for one contract group and turns it into a poster image that can be
 * shared to WeChat or downloaded. On creation it reads the contract id from the launch extras,
 * builds a QR code from the stored share link plus a JSON payload, and fetches the contract so its
 * name, id, owner and images fill both a visible card and a poster layout. The share and download
 * buttons call saveAndShare, which captures the poster layout after a delay, saves the image and
 * passes the file path to WeChatShare. A WeixinReturnEvent later deletes that file. The screen is
 * registered with EventBus from onCreate until onDestroy.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.net.api.ResponseObserver
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.ContractGroupSingleBean
import com.cyvadex.bida.bean.ShareInfo
import com.cyvadex.bida.bean.event.WeixinReturnEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.ApiObserver
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.SpHelper
import com.cyvadex.bida.util.FileUtils
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.JsonUtils
import com.cyvadex.bida.util.QrCodeGenerator
import com.cyvadex.bida.util.ScreenshotHelper
import com.cyvadex.bida.util.ShareHelper
import com.cyvadex.bida.util.StatusBarUtils
import com.cyvadex.bida.util.StringUtils
import com.cyvadex.bida.util.WeChatShare
import com.cyvadex.bida.view.setNoDoubleClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.File

/**
 * 合约组分享二维码
 */
class ContractGroupSharingActivity : BaseActivity() {
    /**
     * Set by the delayed capture in saveAndShare and read by onEventOne. It stays empty until a
     * capture has run, and each capture overwrites it.
     */
    var savePath:String = ""
    var posterBitmap:Bitmap? = null
    private var qrBitmap:Bitmap? = null
    private var contractId:String? = null
    private var shareUrl:String = ""
    /**
     * A Handler made without a Looper binds to the thread that builds the activity, so the delayed
     * capture runs on the main thread, where the views can be read.
     */
    private val handler = Handler()

    companion object{
        // The id is stored under "contract_id", the same key that initViews reads back.
        fun start(context: Context, contractId:String) {
            val bundle = Bundle()
            bundle.putString("contract_id", contractId)
            ActivityJumper.startActivity(context, ContractGroupSharingActivity::class.java, false, bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_contract_group)
        hideToolbar()
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first. Because the subscriber is sticky, the last WeixinReturnEvent posted is delivered
        // as soon as registration happens.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        StatusBarUtils.setTitleBarImmersion(this, findViewById<Toolbar>(R.id.me_toolbar), false)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A poster still waiting for its capture is dropped with the screen.
        handler.removeCallbacksAndMessages(null)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun initViews() {
        contractId = intent.extras?.getString("contract_id")
        // The extra must be present, which start() ensures.
        loadContract(contractId!!)
        val json = JSONObject()
        json.put("cid", contractId)
        json.put("uid", UserInfoModel.getUserId())
        json.put("type", "1")
        val shareStr = SpHelper.getInstance().getString(ShareHelper.shareInfoKey)
        if (StringUtils.isNotEmpty(shareStr)) {
            val  shareInfo = JsonUtils.fromJson(shareStr, ShareInfo::class.java) as ShareInfo
            // The JSON text is appended as it is, without URL encoding. For example, link_url "L"
            // becomes "L&content={...}" with cid, uid and type inside. If no share info is stored,
            // shareUrl keeps its initial value.
            shareUrl = shareInfo.link_url + "&content=" + json.toString()
        }

        // A 200 by 200 pixel code is built once. The same bitmap is set on both image views, so
        // the card and the poster show an identical code.
        qrBitmap = QrCodeGenerator.createQrCode(shareUrl, 200, 200, "UTF-8", "H", "1",Color.BLACK, Color.WHITE)
        val ivQrCode1 = findViewById<ImageView>(R.id.iv_qr_code1)
        val ivQrCode2 = findViewById<ImageView>(R.id.iv_qr_code2)
        ivQrCode1.setImageBitmap(qrBitmap)
        ivQrCode2.setImageBitmap(qrBitmap)
        val ivBlack = findViewById<ImageView>(R.id.iv_black)
        ivBlack.setNoDoubleClickListener {
            finish()
        }
        val ivWx = findViewById<ImageView>(R.id.iv_wx)
        ivWx.setNoDoubleClickListener {
            // Types 0, 1 and 2 mean chat, moments and download, as documented on saveAndShare.
            saveAndShare(0)
        }
        val ivWxFriend = findViewById<ImageView>(R.id.iv_wx_friend)
        ivWxFriend.setNoDoubleClickListener {
            saveAndShare(1)
        }
        val ivDownload = findViewById<ImageView>(R.id.iv_download_img)
        ivDownload.setNoDoubleClickListener {
            saveAndShare(2)
        }
    }

    /**
     * @param type 0微信，1朋友圈, 2下载
     */
    fun saveAndShare(type: Int) {
        // The loading dialog stays up for the whole delay, and the runnable closes it.
        ApiObserver.showLoadingDialog(this)
        // The capture runs 3000 ms after the tap, so the poster shows whatever images have loaded
        // by then. Each tap queues its own runnable, and each one saves its own file.
        handler.postDelayed(Runnable {
            val rlSavePosters = findViewById<RelativeLayout>(R.id.rl_save_posters)
            posterBitmap = ScreenshotHelper.getViewBitmap(rlSavePosters)
            // The last argument is true only for a download (type 2).
            savePath = FileUtils.saveBitmap(posterBitmap, this, type == 2)

            if (type != 2) {
                // The second argument is true for type 0 (chat) and false for type 1 (moments).
                WeChatShare.shareImage(savePath, type == 0)
            }
            dismissDialog()
        }, 3000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventOne(event: WeixinReturnEvent) {
        // The file removed is the one from the most recent capture, because every capture
        // overwrites savePath.
        Log.i("WeixinReturnEvent", "WeixinReturnEvent==" + event.returnCode)
        // 分享完成回到应用后删除保存的图片
        FileUtils.deleteFile(File(savePath))
    }

    private fun loadContract(contractId: String) {
        ApiClient.request(App.getApiService().getContract(contractId),
            object : ResponseObserver<ContractGroupSingleBean>(this, false, true) {
                override fun onNext(t: Response<ContractGroupSingleBean>) {
                    super.onNext(t)
                    // The views are filled only when the response code is 200. Any other code
                    // leaves the layout as it was inflated.
                    if (t.code == 200) {
                        val contract = t.data
                        val tvContractName = findViewById<TextView>(R.id.tv_contract_name)
                        tvContractName.text = contract.name
                        val tvId = findViewById<TextView>(R.id.tv_id)
                        // The id gets a fixed prefix. For example, contract id 17 is shown as "ID:
                        // bida0517".
                        tvId.text = "ID: bida05" + contract.id
                        val tvUserName = findViewById<TextView>(R.id.tv_user_name)
                        val user = t.data.user
                        tvUserName.text = user.nickname
                        val ivHead = findViewById<ImageView>(R.id.iv_head_portrait)
                        ImageLoader.getInstance().loadImage(
                            this@ContractGroupSharingActivity,
                            user.avatar,
                            ivHead
                        )
                        // This uses the same corner call as the poster background, so the card and
                        // the poster look the same.
                        val ivBg = findViewById<ImageView>(R.id.iv_contract_bg)
                        ImageLoader.getInstance().loadCornerImage(
                            this@ContractGroupSharingActivity,
                            ivBg,
                            contract.img,
                            8,
                            false, false, true, true
                        )

                        // The poster copies are filled with the same values, because
                        // rl_save_posters is the view that saveAndShare captures. The avatar here
                        // goes through loadDrawable instead of loadImage.
                        val tvContractNamePosters = findViewById<TextView>(R.id.tv_contract_name_posters)
                        tvContractNamePosters.text = contract.name
                        val tvIdPosters = findViewById<TextView>(R.id.tv_id_posters)
                        tvIdPosters.text = "ID: bida05" + contract.id
                        val tvUserNamePosters = findViewById<TextView>(R.id.tv_user_name_posters)
                        tvUserNamePosters.text = user.nickname
                        val ivHeadPosters = findViewById<ImageView>(R.id.iv_head_portrait_posters)
                        ImageLoader.getInstance().loadDrawable(
                            this@ContractGroupSharingActivity,
                            user.avatar,
                            ivHeadPosters
                        )
                        val ivBgPosters = findViewById<ImageView>(R.id.iv_contract_bg_posters)
                        ImageLoader.getInstance().loadCornerImage(
                            this@ContractGroupSharingActivity,
                            ivBgPosters,
                            contract.img,
                            8,
                            false, false, true, true
                        )
                    }
                }

                // Errors are only handed to the base observer, so the views keep their layout
                // defaults.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }, 0L)

    }
}
