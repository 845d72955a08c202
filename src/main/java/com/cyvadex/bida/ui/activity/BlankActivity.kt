/*
 * Receives launches from links and push notifications and forwards them, showing no screen of its
 * own. The target URI is the intent data if there is any. Otherwise it comes from the Push_Url
 * extra, then the url extra, and finally the url field of a MiPushMessage's JSON content, which
 * overrides the others. If the app has no current base activity, the URI goes to WelcomeActvity.
 * If it has one, the URI goes to WebSchemeRedirect. With no URI, WebSchemeRedirect routes to the
 * main page.
 */
package com.cyvadex.bida.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.cyvadex.bida.App
import com.cyvadex.bida.WebSchemeRedirect
import com.cyvadex.bida.util.LogUtils
import com.cyvadex.bida.util.StringUtils
import com.xiaomi.mipush.sdk.MiPushMessage
import org.json.JSONException
import org.json.JSONObject

class BlankActivity : Activity() {
    private val TAG = "BlankActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        LogUtils.e("this.intent=" + getIntent() + "---bundle=" + bundle)
        var uri = getIntent().getData()
        // The extras are consulted only when the intent carries no data URI.
        if (uri == null && bundle != null) {
            var url = bundle.getString("Push_Url")
            // An empty or missing Push_Url falls back to the url extra.
            if (TextUtils.isEmpty(url)) {
                url = bundle.getString("url")
            }
            if (!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url)
            }
            if (getIntent().getSerializableExtra("key_message") != null
                && getIntent().getSerializableExtra("key_message") is MiPushMessage
            ) {
                val message = getIntent().getSerializableExtra("key_message") as MiPushMessage
                if (StringUtils.isNotEmpty(message.content)) {
                    try {
                        val jsonObject = JSONObject(message.content)
                        // Content without a url field yields an empty URI, which then routes to
                        // the main page below. A JSON parse error keeps the URI found from the
                        // extras.
                        uri = Uri.parse(if (jsonObject.has("url")) jsonObject.getString("url") else "")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        Log.d(TAG, "tnotify-- uri=" + uri)
        if (uri != null && StringUtils.isNotEmpty(uri.toString())) {
            // No current base activity is taken as the app not running, so the URI is passed to
            // the welcome screen to handle after start-up.
            if (App.getInstance()
                    .getCurrentBaseActivity() === null
            ) { //app处于未启动状态。
                val landingIntent = Intent()
                landingIntent.setData(uri)
                landingIntent.setClass(this, WelcomeActvity::class.java)
                startActivity(landingIntent)
            } else {
                WebSchemeRedirect.handleUrl(this, uri.toString(), "", bundle)
            }
        } else {
            WebSchemeRedirect.handleUrl(
                this,
                WebSchemeRedirect.openUrl + WebSchemeRedirect.RouteTarget.MAIN.path,
                "",
                bundle
            )
        }
        // Finishes on every path, so this activity never stays on the back stack.
        finish()
    }
}
