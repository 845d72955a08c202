/*
 * Builds WeChat share messages from cached share settings and sends them; it also sends WeChat Pay
 * requests. ShareHelper's three methods parse the ShareInfo JSON stored in SpHelper and append a
 * URL-encoded JSON payload to its link as a content query parameter. They then load a thumbnail
 * through ImageLoader and pass everything to WeChatShare.shareWebpage. WeChatShare's companion
 * holds one lazily created IWXAPI used by the methods that go through getOrCreateApi. A
 * WeChatShare instance must get setShareItem before share; it then fetches and shrinks the
 * thumbnail on an AsyncTask and sends a chat message.
 */
package com.cyvadex.bida.util

import android.graphics.Bitmap
import android.net.Uri
import com.cyvadex.bida.App
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.bean.RemindClockBean
import com.cyvadex.bida.bean.ShareInfo
import java.net.URLEncoder
import org.json.JSONObject
import com.google.gson.JsonObject
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.AsyncTask
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.AppConstants
import com.cyvadex.bida.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.URL
import com.cyvadex.bida.util.LogUtils.debug
import com.cyvadex.bida.util.LogUtils.info

object ShareHelper {
    /**
     * Preference key of the cached ShareInfo JSON that all three share methods start from.
     */
    val shareInfoKey = "InviteFriendShareInfo"
    fun shareInviteFriend() {
        val json = SpHelper.getInstance().getString(shareInfoKey)
        // Nothing is shared until that JSON has been cached.
        if(!StringUtils.isNotEmpty(json)) return
        // A fresh object is parsed on each call, so appending to link_url below never changes the
        // stored JSON, and repeated shares do not pile up parameters.
        var shareinfo  = JsonUtils.fromJson(json,ShareInfo::class.java) as ShareInfo
       var uri =  Uri.parse(shareinfo.link_url)
        val jsonObject = JSONObject()
        jsonObject.put("uid", UserInfoModel.getUid())
        // URLEncoder escapes the braces, quotes and colons, so the whole JSON travels as the value
        // of a single query parameter.
        var encodeStr = URLEncoder.encode(jsonObject.toString(), "UTF-8")
        debug("share :" + jsonObject + "encodeStr :" + jsonObject + ".toString()")
        // A link that already has a query, such as "p?a=1", becomes "p?a=1&content=…"; a bare "p"
        // becomes "p?content=…".
        if(shareinfo.link_url.contains("?")){
            shareinfo.link_url = shareinfo.link_url+"&"+"content="+encodeStr
        }else {
            shareinfo.link_url = shareinfo.link_url+"?"+"content="+encodeStr
        }
        info("shareInfo.link_url=${shareinfo.link_url}")
        if (StringUtils.isNotEmpty(shareinfo.img_url)){
            // The share is sent from the loader callback, so it happens later and off this call; a
            // null bitmap falls back to the launcher icon inside shareWebpage.
            ImageLoader.getInstance().loadBitmap(App.getInstance(), shareinfo.img_url, object : ImageLoader.BitmapCallback {
                override fun onBitmapLoaded(bitmap: Bitmap?) {
                    WeChatShare.shareWebpage(true, shareinfo.name, shareinfo.content, shareinfo.link_url,bitmap)
                }
            })
        }else{
            WeChatShare.shareWebpage(true, shareinfo.name, shareinfo.content, shareinfo.link_url,null)
        }
    }

    /**
     * Uses the cached link only as a base: the title, text and image are replaced with contract
     * values, and the payload carries uid, cid and type "1".
     */
    fun shareContract(contractId: String, contractName: String, imageUrl: String) {
        val json = SpHelper.getInstance().getString(shareInfoKey)
        if(!StringUtils.isNotEmpty(json)) return
        var shareinfo  = JsonUtils.fromJson(json,ShareInfo::class.java) as ShareInfo
        val jsonObject = JsonObject()

        jsonObject.addProperty("uid", UserInfoModel.getUid())
        jsonObject.addProperty("cid", contractId)
        jsonObject.addProperty("type", "1")
        shareinfo.name = "邀请加入[$contractName]"
        shareinfo.content = "快来契约小组创建目标，一起变得更好吧~"
        // Because img_url is overwritten, the cached image is never used here; an empty imageUrl
        // shares the launcher icon.
        shareinfo.img_url = imageUrl

        var encodeStr = URLEncoder.encode(jsonObject.toString(), "UTF-8")
        debug("share :" + jsonObject + "encodeStr :" + jsonObject + ".toString()")
        if(shareinfo.link_url.contains("?")){
            shareinfo.link_url = shareinfo.link_url+"&"+"content="+encodeStr
        }else {
            shareinfo.link_url = shareinfo.link_url+"?"+"content="+encodeStr
        }
        info("shareInfo.link_url=${shareinfo.link_url}")
        if (StringUtils.isNotEmpty(shareinfo.img_url)){
            ImageLoader.getInstance().loadBitmap(App.getInstance(), shareinfo.img_url, object : ImageLoader.BitmapCallback {
                override fun onBitmapLoaded(bitmap: Bitmap?) {
                    WeChatShare.shareWebpage(true, shareinfo.name, shareinfo.content, shareinfo.link_url,bitmap)
                }
            })
        }else{
            WeChatShare.shareWebpage(true, shareinfo.name, shareinfo.content, shareinfo.link_url,null)
        }
    }

    /**
     * Sends only uid in the payload, like the invite share, but builds the title and description
     * from the clock's nickname and subtitle and takes the thumbnail from contractImg; the cached
     * name, content and img_url go unused.
     */
    fun shareRemindClock(remindClockBean: RemindClockBean, contractName: String, contractImg: String) {
        val json = SpHelper.getInstance().getString(shareInfoKey)
        if(!StringUtils.isNotEmpty(json)) return
        var shareinfo  = JsonUtils.fromJson(json,ShareInfo::class.java) as ShareInfo
        var uri =  Uri.parse(shareinfo.link_url)
        val jsonObject = JSONObject()
        jsonObject.put("uid", UserInfoModel.getUid())
        var encodeStr = URLEncoder.encode(jsonObject.toString(), "UTF-8")
        debug("share :" + jsonObject + "encodeStr :" + jsonObject + ".toString()")
        if(shareinfo.link_url.contains("?")){
            shareinfo.link_url = shareinfo.link_url+"&"+"content="+encodeStr
        }else {
            shareinfo.link_url = shareinfo.link_url+"?"+"content="+encodeStr
        }
        info("shareInfo.link_url=${shareinfo.link_url}")
        if (StringUtils.isNotEmpty(contractImg)){
            ImageLoader.getInstance().loadBitmap(App.getInstance(), contractImg, object : ImageLoader.BitmapCallback {
                override fun onBitmapLoaded(bitmap: Bitmap?) {
                    WeChatShare.shareWebpage(true, "[${remindClockBean.nickname}]坚持，做最酷的自己", "[$contractName]${remindClockBean.subtitle}", shareinfo.link_url,bitmap)
                }
            })
        }else{
            WeChatShare.shareWebpage(true, "[${remindClockBean.nickname}]坚持，做最酷的自己", "[$contractName]${remindClockBean.subtitle}", shareinfo.link_url,null)
        }
    }
}

/**
 * The activity supplies resources and the toast context, and the shareItem set through
 * setShareItem supplies the URL, texts and image URL for each send.
 */
class WeChatShare(private var activity: Activity?) {

    private var shareItem: ShareItem? = null

    fun setShareItem(shareItem: ShareItem) {
        this.shareItem = shareItem
    }

    /**
     * Every argument is ignored: this always sends a chat-session share of the current shareItem.
     */
    fun share(@Suppress("UNUSED_PARAMETER") siteType: ShareChannel, @Suppress("UNUSED_PARAMETER") title: String? = null, @DrawableRes @Suppress("UNUSED_PARAMETER") iconRes: Int = 0, @Suppress("UNUSED_PARAMETER") content: String = "") {
        shareWhenInstalled(ShareChannel.WEIXIN_FRIEND)
    }

    private fun shareWhenInstalled(siteType: ShareChannel) {
        val weChatApi : IWXAPI = getOrCreateApi()
        // When WeChat is missing, only a toast is shown and nothing is sent.
        if (weChatApi.isWXAppInstalled) {
            shareWithThumbnail(siteType)
        } else ToastUtils.show("请安装微信app以后再使用此功能")
    }

    private fun shareWithThumbnail(siteType: ShareChannel) {
        // Throws if setShareItem was not called first.
        val item: ShareItem = shareItem!!
        if (TextUtils.isEmpty(item.imageUrl)) {
            sendToSite(siteType, BitmapFactory.decodeResource(activity!!.resources, R.drawable.ic_launcher))
        } else {
            // The fallback icon is decoded before the task starts, so onPostExecute can use it
            // when the download or decode fails.
            val defaultBitmap = BitmapFactory.decodeResource(activity!!.resources, R.drawable.ic_launcher)
            @SuppressLint("StaticFieldLeak")
            val asyncTask = object : AsyncTask<Void, Int, Bitmap?>() {
                // Downloads the image, re-encodes it to about 32 KB with bitmap2Bytes, decodes it
                // at 2 bytes per pixel, and then scales it down until its pixel memory is under
                // 256 KB.
                override fun doInBackground(vararg params: Void): Bitmap? {
                    val url: String?
                    val bitmap: Bitmap
                    try {
                        url = shareItem!!.imageUrl
                        // A stream that cannot be decoded, or an IOException, returns null, and
                        // the default icon is used instead.
                        bitmap = BitmapFactory.decodeStream(URL(url).openStream()) ?: return null
                    } catch (e: IOException) {
                        e.printStackTrace()
                        return null
                    }

                    val options = BitmapFactory.Options()
                    options.inPreferredConfig = Bitmap.Config.RGB_565
                    val bytes = bitmap2Bytes(bitmap, 32)
                    val bitmapFromStream = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                    val tempBitmap: Bitmap = shrinkBitmap(bitmapFromStream!!, 256) //缩小图片
                    LogUtils.debug("hhh---,bytes = " + bytes.size / 1024 + "kb")
                    LogUtils.debug("hhh---,bitmap = " + tempBitmap.byteCount / 1024 + "kb")
                    return tempBitmap
                }

                // Runs on the main thread after the background work, so the send happens there.
                override fun onPostExecute(bitmap: Bitmap?) {
                    super.onPostExecute(bitmap)
                    if (bitmap == null)
                        sendToSite(siteType, defaultBitmap)
                    else
                        sendToSite(siteType, bitmap)
                }
            }
            asyncTask.execute()
        }
    }

    /**
     * Each pass scales both sides by 0.8, which cuts memory to about 64%: a 400x400 bitmap at 2
     * bytes per pixel is 320000 bytes, which is at least 262144, so it becomes 320x320 = 204800
     * bytes and the loop stops.
     */
    private fun shrinkBitmap(bitmap: Bitmap, size: Int): Bitmap {
        var tempBitmap = bitmap
        while (tempBitmap.byteCount >= size * 1024) {
            val matrix: Matrix = Matrix()
            matrix.setScale(0.8f, 0.8f)
            tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.width, tempBitmap.height, matrix, true)
        }
        return tempBitmap
    }


    private fun sendToSite(siteType: ShareChannel?, thumbnail: Bitmap?) {
        // The two friend channels go to a chat session and WEIXIN goes to the timeline; any other
        // channel, or null, sends nothing.
        when (siteType) {
            ShareChannel.WEIXIN, ShareChannel.WEIXIN_FRIEND, ShareChannel.WEIXIN_FRIEND_INVITE -> sendWebpage(siteType == ShareChannel.WEIXIN_FRIEND || siteType == ShareChannel.WEIXIN_FRIEND_INVITE, thumbnail)
            else -> {
            }
        }
    }

    /**
     * @param isFriend false if share to moment
     */
    private fun sendWebpage(isFriend: Boolean, thumb: Bitmap?) {
        // Mirrors the companion's shareWebpage but takes its texts and URL from shareItem and
        // sends the thumbnail without scaling it to 100x100.
        val weChatApi : IWXAPI = getOrCreateApi()
        val msg = WXMediaMessage()
        val webpage = WXWebpageObject()

        webpage.webpageUrl = shareItem!!.url
        msg.mediaObject = webpage

        val transaction = "video" + System.currentTimeMillis()

        msg.title = shareItem!!.title
        msg.description = shareItem!!.description
        msg.setThumbImage(thumb)

        val req = SendMessageToWX.Req()
        req.transaction = transaction
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        if (!isFriend) {
            // The timeline scene needs a WeChat API level of at least this constant; below it, a
            // toast is shown and the request is dropped.
            if (weChatApi.wxAppSupportAPI >= 0x21020001) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            } else {
                Toast.makeText(activity, R.string.chuoyong_big_version04, Toast.LENGTH_LONG).show()
                return
            }
        }
        weChatApi.sendReq(req)
    }

    companion object {

        /**
         * One IWXAPI per process, created on first use and reused by the companion methods that
         * check it.
         */
        private var wxApi: IWXAPI? = null

        fun getOrCreateApi(): IWXAPI {
            if (wxApi == null) {
                // The refresh receiver is registered only on this path, so it exists only when
                // getOrCreateApi, and not isWeChatInstalled, is the first to create the API.
                wxApi = WXAPIFactory.createWXAPI(App.instance, AppConstants.WechatConfig.appId, true)

                wxApi!!.registerApp(AppConstants.WechatConfig.appId)
                App.instance.registerReceiver(AppRefreshReceiver(), IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
            }
            LogUtils.debug("init weChatApi = $wxApi")
            return wxApi!!
        }

        /**
         * Creates and registers the shared API when needed, without the refresh receiver, and then
         * reports whether WeChat is installed.
         */
        fun isWeChatInstalled(): Boolean {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(App.instance, AppConstants.WechatConfig.appId, true)
                wxApi!!.registerApp(AppConstants.WechatConfig.appId)
            }
            return wxApi!!.isWXAppInstalled
        }

        /**
         * The order fields are copied unchanged into a PayReq, with the configured appId, and sent
         * on the shared API; the result of sendReq is not checked.
         */
        fun pay(context: Context, partnerId: String, prepayId: String, packageValue: String, nonceStr: String, timeStamp: String, sign: String) {
            if (wxApi == null) {
                wxApi = getOrCreateApi()
            }
            val req = PayReq()
            req.appId = AppConstants.WechatConfig.appId
            req.partnerId = partnerId
            req.prepayId = prepayId
            req.packageValue = packageValue
            req.nonceStr = nonceStr
            req.timeStamp = timeStamp
            req.sign = sign
            wxApi!!.sendReq(req)
        }

        /**
         * @param isFriend false if share to moment
         */
        fun shareWebpage(isFriend: Boolean, title: String, description: String, link: String, thumb: Bitmap?) {
            // Unlike the instance path, this does not check whether WeChat is installed before
            // sending.
            val weChatApi : IWXAPI = getOrCreateApi()

            val msg = WXMediaMessage()
            val webpage = WXWebpageObject()
            webpage.webpageUrl = link
            msg.mediaObject = webpage

            val transaction = "webpage" + System.currentTimeMillis()

            msg.title = title
            msg.description = description
            if (thumb == null) {
                msg.setThumbImage(BitmapFactory.decodeResource(App.instance.resources, R.mipmap.ic_launcher))
            } else {
                // The thumbnail is forced to exactly 100x100, so a 300x150 image is stretched
                // rather than cropped.
                val thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true)
                msg.setThumbImage(thumbBmp)
            }

            val req = SendMessageToWX.Req()
            req.transaction = transaction
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession

            // A timeline share faces the same API-level gate as the instance path: a toast, and
            // nothing is sent.
            if (!isFriend) {
                if (weChatApi.wxAppSupportAPI >= 0x21020001) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                } else {
                    Toast.makeText(App.instance, R.string.chuoyong_big_version04, Toast.LENGTH_SHORT).show()
                    return
                }
            }

            weChatApi.sendReq(req)
        }

        fun shareImage(imgurl: String, isFriend: Boolean = true) {
            // Uses its own newly created IWXAPI, without registerApp, instead of the shared one.
            val weChatApi : IWXAPI = WXAPIFactory.createWXAPI(App.instance, AppConstants.WechatConfig.appId, true)
            if (weChatApi.isWXAppInstalled) {
                // imgurl is a local file path; a missing file gives a toast and nothing is sent.
                if (!File(imgurl).exists()) {
                    ToastUtils.show("图片不存在！")
                    return
                }
                val imgObj = WXImageObject()
                imgObj.setImagePath(imgurl)

                val msg = WXMediaMessage()
                msg.mediaObject = imgObj

                val bmp = BitmapFactory.decodeFile(imgurl)
                val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
                msg.setThumbImage(thumbBmp)
                bmp.recycle()


                val req = SendMessageToWX.Req()
                req.transaction = System.currentTimeMillis().toString()
                req.message = msg
                // The timeline is chosen here without any API-level check.
                if (!isFriend) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession
                }

                weChatApi.sendReq(req)
            } else ToastUtils.show("请安装微信app以后再使用此功能")
        }

        /**
         * Registers the app id again on the shared API when WeChat broadcasts a refresh; it does
         * nothing if the API was never created.
         */
        class AppRefreshReceiver : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                wxApi?.registerApp(AppConstants.WechatConfig.appId)
            }
        }

        /**
         * With maxKb 32 the limit is 32768 bytes: a 50000-byte PNG is re-encoded as a JPEG at
         * quality 100, and if that is still 40000 bytes it is re-encoded at 90; once the output is
         * 30000 bytes the loop stops and returns those JPEG bytes.
         */
        fun bitmap2Bytes(bitmap: Bitmap, maxKb: Int): ByteArray {
            val os = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
            LogUtils.debug("hhh---,bitmap2Bytes = " + os.toByteArray().size / 1024 + "kb")
            var quality = 100
            // Starts from a lossless PNG and only re-encodes as JPEG at quality 100, 90, ... while
            // over maxKb kilobytes; the loop stops before quality 10, so the result can still
            // exceed the limit.
            while (os.toByteArray().size > maxKb * 1024 && quality != 10) {
                // Reset clears the previous encoding, so each check measures only the newest JPEG.
                os.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)
                quality -= 10
            }
            return os.toByteArray()
        }
    }

    /**
     * Mutable holder read by the instance share path; url, title and description are used as
     * given, and a null or empty imageUrl selects the launcher icon.
     */
    class ShareItem {
        var url: String? = null
        var title: String? = null
        var description: String? = null
        var imageUrl: String? = null
    }
}
