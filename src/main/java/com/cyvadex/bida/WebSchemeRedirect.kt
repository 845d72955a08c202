/*
 * Turns a URL string into navigation inside the app. handleUrl drops empty input, hands links
 * ending in .apk to the downloader, and passes everything else as a Uri to handleUri. handleUri
 * looks the Uri up in a UriMatcher that the companion init fills once, using each RouteTarget's
 * authority, its path with the leading slash removed, and its ordinal as the match code. A matched
 * code picks the screen to open and the query parameter to read. An unmatched http or https
 * address opens in the web view. When nothing matches, the result only reports whether
 * java.net.URL can parse the string.
 */
package com.cyvadex.bida

import android.app.Activity
import android.content.Intent
import android.content.UriMatcher
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.cyvadex.bida.ui.activity.CreateTargetActivity
import com.cyvadex.bida.ui.activity.HomePageActivity
import com.cyvadex.bida.ui.activity.ReportDetailActivity
import com.cyvadex.bida.ui.activity.WebTextUI
import com.cyvadex.bida.ui.activity.WebViewHtmlUI
import com.cyvadex.bida.ui.activity.WelcomeActvity
import com.cyvadex.bida.ui.activity.contract.ContractGroupHomePageActivity
import com.cyvadex.bida.ui.activity.contract.DeedsSectionApplicationActivity
import com.cyvadex.bida.ui.activity.contract.MyPennyActivity
import com.cyvadex.bida.network.ApkDownloader
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.bean.data.NoProguard
import com.cyvadex.bida.util.Logger
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

class WebSchemeRedirect private constructor() : NoProguard {



    companion object RouteHandler {
        /**
         * Declared but not used anywhere in the routing code.
         */
        private val ID_PATTERN = Pattern.compile("/(\\d+)")

        private var URI_MATCHER: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        private var Scheme="bida://"
        private var AUTHORITY = "cyvadex.bida"
        val authority: String
            get() = AUTHORITY

        private var OPENURL=Scheme+AUTHORITY
        val openUrl: String
            get() = OPENURL

        val scheme: String
            get() = Scheme

        /**
         * RouteTarget entries copy RouteHandler.authority when they are built, so AUTHORITY must
         * be assigned above this loop. Each entry's ordinal becomes its match code, and handleUri
         * turns the code back into an entry through RouteTarget.values().
         */
        init {
            URI_MATCHER = UriMatcher(UriMatcher.NO_MATCH)
            for (target in RouteTarget.values()) {
                addUri(target.authority, target.path, target.ordinal)
            }
        }

        /**
         * Removes one leading slash before registering, so "/main" becomes "main", the form
         * UriMatcher compares against a single path segment. A null path is registered as it is.
         */
        private fun addUri(
            authority: String,
            path: String?,
            code: Int
        ) {
            var path = path
            if (path != null && path.get(0) == '/') {
                path = path.substring(1)
            }
            URI_MATCHER.addURI(authority, path, code)
        }


        fun handleUrl(
            context: Activity,
            url: String?,
            title: String = "",
            bundle: Bundle? = null,
            hideTitle: Boolean = false,
            hasAd: Boolean = false
        ): Boolean {
            if (TextUtils.isEmpty(url)) {
                return false
            }

            // The suffix is checked on the raw string, so "x.apk" downloads but "x.apk?v=2" does
            // not and goes on to Uri matching.
            if (url!!.endsWith(".apk")) {
                ApkDownloader.download(url)
                return true
            }

            val uri = Uri.parse(url)
            return handleUri(context, uri, title, bundle, hideTitle,hasAd)
        }



        /**
         * 根据{@link RouteTarget}的定义，handle uri后进行页面路由
         */
        fun handleUri(
            activity: Activity,
            uri: Uri,
            title: String,
            bundle: Bundle?,
            hideTitle: Boolean,
            hasAd: Boolean
        ): Boolean {
            var bundle = bundle
            Logger.log("bundle = $bundle-uri=$uri")
            // The bundle is only ever forwarded to openMainTab, and a missing one is replaced with
            // an empty Bundle first.
            bundle = bundle ?: Bundle()
            Intent().setData(uri)
            val code = URI_MATCHER.match(uri)
            Log.d("WebSchemeRedirect", "code=" + code)
            val target: RouteTarget? =
                if (code >= 0 && code < RouteTarget.values().size) RouteTarget.values().get(
                    code
                ) else null
            Logger.log("hhh---,uri=" + uri + "--handleWebClick = " + target)
            if (target != null) {
                when (target) {
                    RouteTarget.MAIN -> {
                        // Without a token the user goes to the welcome screen and the tab
                        // parameter is never read. This still returns true because a screen was
                        // opened.
                        if (TextUtils.isEmpty(UserInfoModel.getToken())){
                            //如果token是空，则强制跳转登录页
                            val intent1 = Intent()
                            intent1.setClass(activity, WelcomeActvity::class.java)
                            activity.startActivity(intent1)
                            return true
                        }
                        var tabStr = uri.getQueryParameter("tab")
                        // A missing or empty tab becomes "0". A value that is not a number, such
                        // as "abc", also becomes 0 through toIntOrNull, while "2" gives tab 2.
                        if (tabStr == null || TextUtils.isEmpty(tabStr)) {
                            tabStr = "0"
                        }
                        App.getInstance().openMainTab(tabStr.toIntOrNull() ?: 0,bundle)
                        return true
                    }
                    RouteTarget.HomePage -> {
                        // Every screen route below reads one query parameter and falls back to ""
                        // when it is missing, so the target screen is started with an empty id
                        // rather than skipped.
                        val userId = uri.getQueryParameter("uid") ?: ""
                        HomePageActivity.launcher.start(activity,userId)
                        return true
                    }
                    RouteTarget.ContractHomePage -> {
                        val contractId = uri.getQueryParameter("id") ?: ""
                        ContractGroupHomePageActivity.start(activity,contractId)
                        return true
                    }
                    RouteTarget.ContractDetailPage -> {
                        val contractId = uri.getQueryParameter("id") ?: ""
                        DeedsSectionApplicationActivity.launcher.launch(activity,contractId,UserInfoModel.getUserId())
                        return true
                    }
                    RouteTarget.ReportDetail -> {
                        val reportId = uri.getQueryParameter("rid") ?: ""
                        ReportDetailActivity.start(activity,reportId)
                        return true
                    }
                    RouteTarget.CreateTarget -> {
                        val contractId = uri.getQueryParameter("id") ?: ""
                        CreateTargetActivity.start(activity,contractId)
                        return true
                    }
                    RouteTarget.ContactKefu -> {
                        val dialog = DialogFactory.showCustomerServiceDialog(activity)
                        dialog!!.show()
                        return true
                    }
                    RouteTarget.MyPenny -> {
                        val contractId = uri.getQueryParameter("id") ?: ""
                        MyPennyActivity.start(activity,contractId)
                        return true
                    }
                    RouteTarget.WebTextUI -> {
                        val key = uri.getQueryParameter("key") ?: ""
                        // A title in the query takes precedence, and the caller's title is used
                        // only when the query has none or it is empty.
                        var webTitle = uri.getQueryParameter("title") ?: ""
                        if (TextUtils.isEmpty(webTitle)) {
                            webTitle = title
                        }
                        WebTextUI.launch(activity,key,webTitle)
                        return true
                    }
                    else -> {}
                }
            }
            // Only Uris that matched no target get here, because every matched branch returns.
            val url =
                uri.toString()
            if (url.startsWith("http://") || uri.toString().startsWith("https://")) {
                WebViewHtmlUI.launch(activity,title,uri.toString(),hasAd)

            }
            return try {
                URL(uri.toString())
                true
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Each path starts with "/", which addUri removes. The ordinals double as matcher codes, so
     * reordering the entries stays consistent on both sides, because registration and lookup both
     * use the ordinal.
     */
    enum class RouteTarget(val path: String) {

        MAIN("/main"),
        HomePage("/homePage"),
        ContractHomePage("/contractHomePage"),
        ContractDetailPage("/contractDetailPage"),
        WebTextUI("/webTextUI"),
        ReportDetail("/reportDetail"),
        CreateTarget("/createTarget"),
        ContactKefu("/contactKefu"),
        MyPenny("/myPenny");

        val authority: String

        /**
         * Every target copies the single shared authority when it is constructed, so all routes
         * live under the same host.
         */
        init {
            authority = RouteHandler.authority
        }
    }
}
