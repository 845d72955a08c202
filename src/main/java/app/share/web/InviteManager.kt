package app.share.web

import android.app.Activity
import android.content.Intent
import org.json.JSONObject

/**
 * 邀请链接（延迟深度链接）：分享出去的链接带着 content 参数打开 App 时，记下链接里的参数，
 * 首页随后取出并处理邀请。
 */
class InviteManager private constructor() {

    /** The query of the last invite link that opened the app, until openInvitePage takes it. */
    private var pendingQuery: String? = null

    interface ResultCallback {
        fun onResult(shareInfo: String?)
    }

    /**
     * The raw (still URL-encoded) query of the link in the intent's data, or null when the intent
     * carries no link. A link with a query is kept for openInvitePage.
     */
    fun getQueryString(intent: Intent?): String? {
        val query = intent?.data?.encodedQuery
        if (!query.isNullOrEmpty()) {
            pendingQuery = query
        }
        return query
    }

    /**
     * Calls back once with the invite found, as a JSON object of the link's parameters with their
     * values still URL-encoded (for example {"content":"%7B%22uid%22..."}), or with null when no
     * invite link opened the app. The link is looked for in the activity's own intent too; it is
     * handed out only once. appKey ("bida") was the
     * invite service's key; links are read from the app's own intents here, so it is not used.
     */
    fun openInvitePage(activity: Activity?, appKey: String, callback: ResultCallback) {
        getQueryString(activity?.intent)
        val query = pendingQuery
        pendingQuery = null
        if (query.isNullOrEmpty()) {
            callback.onResult(null)
            return
        }
        val shareInfo = JSONObject()
        for (pair in query.split("&")) {
            val index = pair.indexOf('=')
            if (index > 0) {
                shareInfo.put(pair.substring(0, index), pair.substring(index + 1))
            }
        }
        callback.onResult(shareInfo.toString())
    }

    companion object {
        private val instance = InviteManager()

        @JvmStatic
        fun getInstance(): InviteManager {
            return instance
        }
    }
}
