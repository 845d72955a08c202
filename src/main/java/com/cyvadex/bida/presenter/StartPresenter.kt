/*
 * Fetches the start-up configuration and passes the outcome to a StartView. On a 200 reply it
 * stores the device id, the newest version and the WeChat share settings. It then either asks for
 * a forced update, or stores the ads, preloads the picked ad's image and reports the app ready.
 * Any other code, or a failed request, ends in startError.
 */
package com.cyvadex.bida.presenter

import android.text.TextUtils
import app.net.api.ResponseObserver
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.bean.StartRet
import com.cyvadex.bida.bean.VersionBean
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.util.AdPicker
import com.cyvadex.bida.util.SpHelper
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.JsonUtils
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.PushDialogHelper
import com.cyvadex.bida.util.ShareHelper

class StartPresenter constructor(view: StartView, mActivity: BaseActivity) {

    private val mView: StartView
    private var mActivity: BaseActivity

    init {
        mView = view
        this.mActivity = mActivity
    }

    /**
     * On a 200 reply showForceUpdate and onStartReady exclude each other; startError covers the
     * other outcomes.
     */
    interface StartView {
        fun showForceUpdate(versionBean: VersionBean)
        fun onStartReady()
        fun startError(isError: Boolean = false)
    }

    fun fetchStartConfig() {
        ApiClient.request(
            App.apiService.start(),
            object : ResponseObserver<StartRet>(mActivity) {

                override fun onNext(t: Response<StartRet>) {
                    super.onNext(t)
                    if (t.code == 200) {
                        val startRet = t.data
                        // An empty device id leaves the stored one as it is.
                        if (!TextUtils.isEmpty(startRet.device)) {
                            UserInfoModel.setDevice(startRet.device)
                        }

                        val newest = startRet.version.newest
                        // A missing newest version is stored as an empty string, so no earlier
                        // value stays behind.
                        newest?.run {
                            //保存版本号
                            UserInfoModel.setNewestVersion(newest.version_no)
                        } ?: run {
                            UserInfoModel.setNewestVersion("")
                        }

                        //保存微信的配置信息
                        startRet.wechat?.let {
                            // The WeChat settings are stored as JSON under the share key. When the
                            // reply has none, the stored value is left alone.
                            val json = JsonUtils.toJson(it, ShareInfoTypeToken().type)
                            SpHelper.getInstance().put(ShareHelper.shareInfoKey, json)
                        }

                        //检测强制更新
                        val version = startRet.version
                        // Device, version and WeChat data are saved before this check, so they
                        // persist even when the update screen stops start-up. An empty force
                        // version_no never forces an update.
                        if (version.force.version_no != "" && PushDialogHelper.isForceUpdate(version.force)) {
                            mView.showForceUpdate(version.force)
                        } else {
                            //检测广告
                            startRet.ads?.let {
                                // Ads are stored only when the list is non-empty and the picker
                                // finds one; otherwise the stored ads are cleared.
                                if (it.size > 0) {
                                    Logger.info("adInfo-wp=" + Gson().toJson(it))
                                    UserInfoModel.setAds(it)
                                    //挑选广告并预加载图片
                                    AdPicker.pickAd(it)?.let { ad ->
                                        ImageLoader.getInstance().loadBitmap(mActivity, ad.img_url, null)
                                    } ?: run {
                                        UserInfoModel.setAds(null)
                                    }
                                } else {
                                    UserInfoModel.setAds(null)
                                }
                            } ?: run {
                                UserInfoModel.setAds(null)
                            }

                            // Reached only when no forced update is needed.
                            mView.onStartReady()
                        }
                    } else {
                        // A non-200 reply reports the error and shows the server message as a
                        // toast.
                        mView.startError()
                        ToastUtils.show(t.message)
                    }
                }

                // Request failures use the same default startError call, with no toast shown here.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView.startError()
                }
            }
        )

    }

}
