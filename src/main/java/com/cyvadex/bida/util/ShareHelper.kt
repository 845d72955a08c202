package com.cyvadex.bida.util

import android.graphics.Bitmap
import android.net.Uri
import com.cyvadex.bida.App
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.bean.RemindClockBean
import com.cyvadex.bida.bean.ShareInfo
import java.net.URLEncoder
import org.json.JSONObject
import c.j.c.m

/**
 * Builds WeChat webpage shares from the stored invite ShareInfo JSON plus a URL-encoded JSON
 * "content" parameter.
 */
object ShareHelper {
    val shareInfoKey = "InviteFriendShareInfo"
    fun shareInviteFriend() {
        val json = SpHelper.getInstance().getString(shareInfoKey)
        // No stored share info means nothing is shared.
        if(!StringUtils.isNotEmpty(json)) return
        var shareinfo  = JsonUtils.fromJson(json,ShareInfo::class.java) as ShareInfo
       var uri =  Uri.parse(shareinfo.link_url)
        val jsonObject = JSONObject()
        jsonObject.put("uid", UserInfoModel.getUid())
        var encodeStr = URLEncoder.encode(jsonObject.toString(), "UTF-8")
        debug("share :" + jsonObject + "encodeStr :" + jsonObject + ".toString()")
        // Appends with "&" when the link already has a query, otherwise starts one with "?".
        if(shareinfo.link_url.contains("?")){
            shareinfo.link_url = shareinfo.link_url+"&"+"content="+encodeStr
        }else {
            shareinfo.link_url = shareinfo.link_url+"?"+"content="+encodeStr
        }
        info("shareInfo.link_url=${shareinfo.link_url}")
        // With an image URL the share waits for the bitmap to load; without one it shares at once
        // with no thumbnail.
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
     * Same flow as the invite share, but the title, text and image are replaced by the contract's
     * own.
     */
    fun shareContract(contractId: String, contractName: String, imageUrl: String) {
        val json = SpHelper.getInstance().getString(shareInfoKey)
        if(!StringUtils.isNotEmpty(json)) return
        var shareinfo  = JsonUtils.fromJson(json,ShareInfo::class.java) as ShareInfo
        val jsonObject = m()

        // The payload holds uid, cid and type "1", encoded as one content value.
        jsonObject.a("uid", UserInfoModel.getUid())
        jsonObject.a("cid", contractId)
        jsonObject.a("type", "1")
        shareinfo.name = "邀请加入[$contractName]"
        shareinfo.content = "快来契约小组创建目标，一起变得更好吧~"
        // The given image replaces the stored one, so an empty imageUrl shares without a
        // thumbnail.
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
     * Uses only the stored link with the uid payload; the title and text come from the clock bean
     * and contract name.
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
        // The thumbnail is the contract image, not the stored share image.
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
