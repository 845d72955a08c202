/*
 * Uploads local image files as one multipart request and passes the returned image URL to a
 * caller-supplied callback. uploadImages builds one part per path, each typed image/png, and
 * submits them through ApiClient.ApiRequester with an UploadSubscriber. The activity serves both
 * as the BaseActivity and as the ApiObserver, with the loading indicator and toasts turned off.
 */
package com.cyvadex.bida.util

import android.text.TextUtils
import android.util.Log
import app.net.api.ResponseObserver
import com.cyvadex.bida.App
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.GetImgUrlBean
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.ApiObserver
import com.cyvadex.bida.network.Response
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import java.util.HashMap

object ImageUploader {

    fun uploadImages(
        pathList: List<String>,
        activity: BaseActivity,
        callback: UploadCallback
    ) {
        var file: File
        val partMap: MutableMap<String, RequestBody> = HashMap()
        // An empty list sends no request, so the callback is never invoked.
        if (pathList.isNotEmpty()) {
            for (i in pathList.indices) {
                file = File(pathList[i])
                // the part name also carries the file name
                partMap.put("img\"; filename=\"" + file.name, RequestBody.create(MediaType.parse("image/png"), file))
            }
            ApiClient.ApiRequester.request(App.api.uploadFile(partMap)
                    , UploadSubscriber(callback, activity, activity, showLoading = false, showToast = false), 0)
        }

    }

    interface UploadCallback {
        fun onImageUrl(imageUrl: String)
    }
    class UploadSubscriber(private var callback: UploadCallback,
                           private val activity: BaseActivity,
                           observer: ApiObserver,
                           showLoading: Boolean,
                           showToast: Boolean)
        : ResponseObserver<GetImgUrlBean>(observer, showLoading, showToast) {

        override fun onNext(t: Response<GetImgUrlBean>) {
            super.onNext(t)
            // Only a 200 code with a non-empty imgurl reaches the callback; any other response
            // ends silently after the base observer's handling.
            if (t.code == 200) {
                if (!TextUtils.isEmpty(t.data.getData().getImgurl())) {
                    callback.onImageUrl(t.data.getData().getImgurl())
                }
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // Failures add only this log line after the base handling; the callback is not told.
            Log.i("throwable",e.toString())

        }
    }


}
