package com.cyvadex.bida

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvadex.bida.util.ClickUtils
import com.cyvadex.bida.view.ClickGuard
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import com.tencent.mm.opensdk.channel.a.a as WxChannel
import com.tencent.mm.opensdk.constants.Build as WxBuild
import server.Backend
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Runs the app as a user would under Robolectric: the backend stand-in on this machine (the port of the
 * api_base_url setting), activities started the way the app starts them, the main looper run while the
 * app waits on the network, taps on views, and what each screen shows.
 */
class AppDriver(private val log: Boolean = false) {
    val backend: Backend = Backend().start(8080)
    val app: App get() = RuntimeEnvironment.getApplication() as App
    private val started = ArrayList<ActivityController<out Activity>>()

    init {
        // The click guards are static: each test starts, as a fresh app does, with no click on record.
        ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        ClickGuard.lastViewHash = 0
        ClickGuard.lastClickTime = 0
    }

    /** The screen on top: the newest started activity that has not finished. */
    val current: Activity get() = started.last { !it.get().isFinishing }.get()

    fun stop() {
        started.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        backend.stop()
    }

    /** A user of the backend whose session the app holds, as after a sign-in; returns the uid. */
    fun signedIn(nickname: String = "小明", mobile: String = "13800000000"): String {
        val user = backend.users.create(nickname, mobile)
        val uid = user["uid"] as String
        UserInfoModel.saveToken(backend.users.session(uid))
        UserInfoModel.saveUserInfo(com.google.gson.Gson().fromJson(com.google.gson.Gson().toJson(user), com.cyvadex.bida.bean.UserInfoBean::class.java), false)
        UserInfoModel.setPrivacyStatus("2")
        return uid
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return open(intent)
    }

    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        started.add(controller)
        if (log) println("screen: ${cls.simpleName} ${texts(controller.get().window.decorView)}")
        return controller.get()
    }

    /** The system recreates the screen on top, as on a rotation: its state saved, a new instance built and restored from it. */
    fun recreate(): Activity {
        val controller = started.last { !it.get().isFinishing }
        controller.recreate()
        idle()
        return controller.get()
    }

    /** Runs the main looper (and the clock, by [advance]) and follows every activity the app starts. */
    fun idle(advance: Duration = Duration.ZERO) {
        val looper = shadowOf(Looper.getMainLooper())
        if (advance.isZero) looper.idle() else looper.idleFor(advance)
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            if (next.component != null) open(next)
        }
    }

    /** Idles (moving the clock by [step] each time) until [done] holds, giving background threads (the network) real time to answer. */
    fun until(what: String, timeoutMs: Long = 15000, step: Duration = Duration.ZERO, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle(step)
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; on ${current.javaClass.simpleName}: ${texts()}")
            Thread.sleep(20)
        }
    }

    fun <T : Activity> until(cls: Class<T>, step: Duration = Duration.ZERO): T {
        until(cls.simpleName, step = step) { cls.isInstance(current) }
        @Suppress("UNCHECKED_CAST")
        return current as T
    }

    /** The dialog showing on top, if any. */
    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts a user sees: those of the dialog on top, else of the current screen. */
    fun texts(root: View = dialog?.window?.decorView ?: current.window.decorView): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Taps a view of the dialog on top, else of the current screen. */
    fun tap(id: Int) {
        val view = dialog?.findViewById<View>(id) ?: current.findViewById<View>(id)
        check(view != null && view.isShown) { "no view ${app.resources.getResourceEntryName(id)} showing" }
        view.performClick()
        idle()
    }

    /** Taps the view holding the text (or its nearest clickable parent) in the given root. */
    fun tapText(root: View, text: String) {
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var view: View = find(root) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        idle()
    }

    /**
     * The user opens the gallery from the picture panel and picks a picture: the picker (its own screen, played
     * here) hands it back cropped and compressed to the listener the app gave it. Returns the picture's file.
     */
    fun pickPicture(button: Int): File {
        tap(button)
        dialog!!.findViewById<View>(R.id.other_btn).performClick()
        val picker = shadowOf(app).nextStartedActivity
        assertTrue(picker.component!!.className, picker.component!!.className.startsWith("com.luck.picture"))
        val file = File(app.cacheDir, "picked.png")
        FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picked = LocalMedia().apply { path = file.path; isCompressed = true; compressPath = file.path }
        PictureSelectionConfig.listener.onResult(mutableListOf(picked))
        idle()
        return file
    }

    /** Taps a view again once the double-tap guard's interval has passed (the guard is set back as that time would). */
    fun tapAgain(id: Int) {
        ClickGuard.lastClickTime = 0
        tap(id)
    }

    /** Saves a picture of the dialog on top, else of the current screen. */
    fun screenshot(file: File) {
        val root = dialog?.window?.decorView ?: current.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** WeChat on the device, signed with WeChat's certificate and naming its pay screen in its metadata (the SDK reads both). */
    fun installWeChat() {
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(signature))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI") }
            }
        })
    }

    /** WeChat answers the app through its entry activity, the way IWXAPI.handleIntent reads an answer. */
    fun weChatAnswers(entry: Class<out Activity>, answer: BaseResp): Activity {
        val content = "weixin://sendresp?appid=" + AppConstants.WechatConfig.appId
        return open(Intent(app, entry).putExtras(Bundle().also(answer::toBundle))
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", WxBuild.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", WxChannel.a(content, WxBuild.SDK_INT, "com.tencent.mm")))
    }

    /** Destroys the screens that finished, as the system does once they are gone (their onDestroy runs). */
    fun destroyFinished() {
        started.filter { it.get().isFinishing && !it.get().isDestroyed }.reversed().forEach { it.pause().stop().destroy() }
        idle()
    }
}
