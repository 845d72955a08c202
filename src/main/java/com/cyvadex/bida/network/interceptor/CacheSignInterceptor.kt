/*
 * Intercepts every OkHttp call to add device, channel and user query parameters and an MD5 sign
 * over them, along with Authorization and User-Agent headers. The signed request goes to the
 * network when a connection exists. A GET's body is then stored in CacheManager under the unsigned
 * URL. When there is no connection, no network call is made and a response is built locally. A GET
 * is answered from that stored body, marked with an isCache flag. logRequest runs before signing
 * and logResponse runs last, and neither lets a logging error fail the call.
 */
package com.cyvadex.bida.network.interceptor

import android.text.TextUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.AppConstants
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.network.NetworkUtils
import com.cyvadex.bida.network.cache.CacheBean
import com.cyvadex.bida.network.cache.CacheManager
import com.cyvadex.bida.util.DeviceIds
import com.cyvadex.bida.util.LogUtils
import com.cyvadex.bida.util.Md5Utils
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import java.util.Comparator

/**
 * OkHttp interceptor that adds device and user query parameters plus an MD5 sign, caches GET
 * bodies while online, and answers a GET from that cache while offline.
 */
class CacheSignInterceptor @JvmOverloads constructor(private val logEnabled: Boolean = true) : Interceptor {
    /**
     * A single CacheManager serves every call through this interceptor, keyed by URL string.
     */
    private val cacheManager = CacheManager(App.getInstance())

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        // The cache key of this call alone, as concurrent calls share the one interceptor.
        val cacheKey = request.url().toString()
        logRequest(request)
        // 添加头部信息
        val newRequest = signRequest(request)
        // Connectivity is checked on each call, so the same URL can come from the network on one
        // call and from the cache on the next.
        val isNetworkConnected = NetworkUtils.isConnected(App.getInstance())
        var response: Response? = null
        if (isNetworkConnected) {
            if (newRequest.method() == "GET") {
                //不使用缓存提供的response，网络请求成功的话马上做本地缓存
                response = chain.proceed(newRequest)
                // The media type is read before string(), because string() consumes and closes the
                // body, which must then be rebuilt below with that same type.
                val mediaType = response.body()?.contentType()
                val respStr = response.body()?.string()
                // The body is stored whatever the status code, and a missing body is stored as an
                // empty string.
                cacheManager.put(cacheKey, CacheBean(time = System.currentTimeMillis(), content = respStr ?: ""))
                response = response.newBuilder()
                    .body(ResponseBody.create(mediaType, respStr))
                    .build()
            } else {
                response = chain.proceed(newRequest)
            }
        } else {
            //无网络，GET返回缓存的内容；无缓存时返回code为404、message为cache的空response
            var content = if (request.method() == "GET") cacheManager.get(cacheKey).content else ""
            // Only a body ending in a closing brace gets the flag. For example, {"a":1} becomes
            // {"a":1,"isCache":true}.
            if (!TextUtils.isEmpty(content) && content.endsWith("}")) {
                content = "${content.substring(0, content.length - 1)},\"isCache\":true}"
            }
            // Only a GET is answered from the cache, so a PUT or DELETE on a cached GET's URL is
            // not taken for a success; with nothing cached the answer stays the empty 404.
            response = Response.Builder()
                .body(ResponseBody.create(MediaType.parse("application/json;charset=UTF-8"), content))
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(if (TextUtils.isEmpty(content)) 404 else 200)
                .message("cache")
                .build()
        }
        // logResponse may hand back a copy with a rebuilt body, so its result, not the local
        // response, is returned.
        return logResponse(response)
    }

    /**
     * setQueryParameter replaces any value the caller already gave for these names. The device IDs
     * are sent as lowercase MD5 hex, and oaId is sent as is.
     */
    private fun signRequest(request: Request): Request {
        val oaId = DeviceIds.getOaId()
        val imei = DeviceIds.getImei(App.getInstance())
        val mac = DeviceIds.getMac(App.getInstance())
        val androidID = DeviceIds.getAndroidId(App.getInstance())
        val urlBuilder = request.url().newBuilder().apply {
            setQueryParameter("appid", "50")
            setQueryParameter("app_type", "bida")
            setQueryParameter("deviceid", UserInfoModel.getDeviceId())
            setQueryParameter("platform", "android")//Android固定传android
            // Unix time in seconds.
            setQueryParameter("timestrap", (System.currentTimeMillis() / 1000).toString())
            setQueryParameter("channel", AppConstants.channel)
            setQueryParameter("cid", UserInfoModel.getUserId())

            setQueryParameter("oaId", oaId)
            setQueryParameter("imeiId", Md5Utils.md5(imei).toLowerCase())
            setQueryParameter("mac", Md5Utils.md5(mac).toLowerCase())
            setQueryParameter("androidId", Md5Utils.md5(androidID).toLowerCase())
        }
        val newUrl = urlBuilder.build()
        val builder = request.newBuilder()
            .header("Authorization", "Bearer " + UserInfoModel.getToken())
            .header("User-Agent", UserInfoModel.getUserAgent())
            .url(newUrl)
        // The sign covers the query parameters only. Headers and body do not enter it.
        val sign = computeSign(builder.build())
        LogUtils.i("request:${newUrl.toString()}")
        // sign is added after it is computed, so it is never part of its own input.
        return builder
            .url(newUrl.newBuilder().setQueryParameter("sign", sign).build())
            .build()
    }

    /**
     * Writes a copy of the body into an okio Buffer and reads it back as UTF-8. A missing body or
     * any write failure yields the fixed error text instead of throwing.
     */
    private fun requestBodyToString(request: Request): String {
        return try {
            val newBuilder = request.newBuilder().build()
            // Forces the null case into the catch so it yields the same fallback text.
            val requestBody = newBuilder.body() ?: throw NullPointerException()
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            "something error when show requestBody."
        }
    }

    /**
     * Sorts parameters by name, then joins name and value with no separators and appends SIGN_KEY
     * before taking the lowercase MD5. For example, b=2&a=1 gives the input "a1b2" followed by the
     * key.
     */
    private fun computeSign(request: Request): String {
        val map = hashMapOf<String, String?>()
        for (queryParameterName in request.url().queryParameterNames()) {
            // Only the first value of a repeated name counts. A name given without a value yields
            // null, which StringBuilder appends as the text "null".
            map[queryParameterName] = request.url().queryParameterValues(queryParameterName)[0]
        }
        val sortedMap =
            map.entries.sortedWith(ParamKeyComparator())
        LogUtils.d("TAG__ url=>${request.url()}")
        val contrastStr = StringBuilder()
        for ((key, value) in sortedMap) {
            LogUtils.d("TAG__ key =>$key")
            LogUtils.d("TAG__ value =>$value")
            contrastStr.append(key).append(value)
        }
        contrastStr.append(SIGN_KEY)
        val mD5 = Md5Utils.md5(contrastStr.toString()).toLowerCase()
        // 签名密钥不写入日志
        LogUtils.d("TAG__ mD5 =>${contrastStr.removeSuffix(SIGN_KEY)}")
        LogUtils.d("TAG__ mD5ed =>$mD5")
        return mD5
    }

    /**
     * Orders entries by key alone using natural String order. Keys come from a map and are unique,
     * so values never decide the order.
     */
    class ParamKeyComparator : Comparator<Map.Entry<String, String?>> {
        override fun compare(o1: Map.Entry<String, String?>, o2: Map.Entry<String, String?>): Int {
            return  compareValues(o1.key, o2.key)
        }
    }

    /**
     * Logs the method, the headers and, for text types, the body. Any exception is printed and
     * swallowed so logging cannot stop the request.
     */
    private fun logRequest(request: Request) {
        try {
            val url: String = request.url().toString()
            val headers: Headers = request.headers()
            LogUtils.d("method : " + request.method())
            if (headers.size() > 0) {
                LogUtils.d("headers : " + headers.toString())
            }
            val requestBody: RequestBody? = request.body()
            if (requestBody != null) {
                val mediaType: MediaType? = requestBody.contentType()
                if (mediaType != null) {
                    LogUtils.d("requestBody's contentType : " + mediaType.toString())
                    if (isTextContentType(mediaType)) {
                        LogUtils.d("requestBody's content : " + requestBodyToString(request))
                    } else {
                        LogUtils.d("requestBody's content :  maybe [file part] , too large too print , ignored!")
                    }
                }
            }
            LogUtils.d("========request'log=======end")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The URL, code, protocol and message are logged for every response. The body is logged only
     * when logEnabled is set and the type is text.
     */
    private fun logResponse(response: Response): Response {
        try {
            LogUtils.d("========response'log=======")
            val resp = response.newBuilder().build()
            LogUtils.d("url : ${resp.request().url()}")
            LogUtils.d("code : ${resp.code()}")
            LogUtils.d("protocol : ${resp.protocol()}")
            if (!TextUtils.isEmpty(resp.message())) LogUtils.d("message : ${resp.message()}")
            if(logEnabled) {
                var responseBody = resp.body()
                if (responseBody != null) {
                    val mediaType = responseBody.contentType()
                    if (mediaType != null) {
                        LogUtils.d("responseBody's contentType : " + mediaType.toString())
                        if (isTextContentType(mediaType)) {
                            // Reading the body consumes it, so a fresh body from the same text
                            // replaces it in the returned response. This early return skips the
                            // closing log line.
                            val content = responseBody.string()
                            LogUtils.d("responseBody's content : $content")
                            responseBody = ResponseBody.create(mediaType, content)
                            return response.newBuilder().body(responseBody).build()
                        } else {
                            LogUtils.d("responseBody's content :  maybe [file part] , too large too print , ignored!")
                        }
                    }
                }

            }
            LogUtils.d("========response'log=======end")
        } catch (ignored: Exception) {
        }
        // Reached for non-text or unlogged bodies, or after a swallowed exception, and returns the
        // response as given.
        return response
    }

    private fun isTextContentType(mediaType: MediaType): Boolean {
        if (mediaType.type() == "text") return true
        return mediaType.subtype() in listOf("json", "xml", "html", "webviewhtml")
    }

    companion object {
        private const val SIGN_KEY = "YOUR_SIGN_KEY"
    }
}
