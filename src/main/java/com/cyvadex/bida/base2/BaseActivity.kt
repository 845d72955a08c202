/*
 * Gives app screens a shared frame: activity_base with a toolbar, back button and title views,
 * whose base_content slot receives each subclass layout. Each lifecycle callback is pushed into a
 * PublishSubject that network code reads through ApiObserver, and onPause/onResume also report to
 * Umeng analytics. Loading-dialog and permission-request helpers share the activity's state. A
 * denied runtime permission is asked again until it is permanently denied; a dialog then sends the
 * user to the app settings, and returning from there with request code 1188 repeats the check with
 * the stored permissions and callback.
 */
package com.cyvadex.bida.base2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.network.ApiObserver
import com.cyvadex.bida.network.LifecycleEvent
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.util.DialogFactory.CustomDialog
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.StatusBarUtils
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.AndPermission

open class BaseActivity : AppCompatActivity(), ApiObserver {
    private var loadingDialog: CustomDialog? = null
    private var app: App? = null
    /**
     * A PublishSubject only delivers events emitted after subscription, so subscribers that join
     * late miss earlier lifecycle events.
     */
    private val lifecycleSubject = rx.subjects.PublishSubject.create<LifecycleEvent>()
    private var permissionCallback : GrantedCallback? = null

    override fun getLifecycleSubject(): rx.subjects.PublishSubject<LifecycleEvent> {
        return lifecycleSubject
    }

    override fun dismissDialog() {
        // Skipped while the activity is finishing or before any loading dialog has been created.
        if (!isFinishing && loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * The first lookup of an id goes through findViewById and is stored; later calls return the
     * stored view without searching the hierarchy again.
     */
    open fun findViewCached(id: Int): View? {
        if (null == viewCache) {
            viewCache = hashMapOf()
        }

        return viewCache!![id] ?: return findViewById<View>(id).apply {
            viewCache!![id] = this
        }
    }

    val rightView : View
        get() =  findViewById<TextView>(R.id.tv_right)

    val context : Context
        get() =  this

    /**
     * Relies on iv_back from activity_base, so it can run only after onCreate has set that layout.
     */
    private fun setupBackButton() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener({
            finish()
        })
    }

    fun setRightBackground(resId : Int) {
        findViewById<TextView>(R.id.tv_right).setBackgroundResource(resId)
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
    }
    fun setStatusBarColor(resId: Int) {
        StatusBarUtils.setStatusBarColor(this,resId)
    }

    fun hideToolbar() {
        this.findViewById<RelativeLayout>(R.id.toolbar).visibility = View.GONE
        // The divider under the toolbar is hidden along with it.
        hideLine()
    }

    fun hideLine() {
        // The ?. lets layouts without R.id.line pass without effect.
        findViewById<View>(R.id.line)?.visibility = View.GONE
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("hhh---, onActivityResult")
        when (requestCode) {
            // On return from the settings screen opened with requestCode, the last permissions
            // array is requested again with the same callback.
            this.requestCode -> checkPermissions(permissions,permissionCallback)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called on the AppCompatActivity implementation because this class overrides
        // setContentView to inflate into base_content, which does not exist until activity_base is
        // in place.
        super<AppCompatActivity>.setContentView(R.layout.activity_base)

        lifecycleSubject.onNext(LifecycleEvent.CREATE)
        app = App.getInstance()
        app?.addActivity(this)

        setupBackButton()

    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleSubject.onNext(LifecycleEvent.DESTROY)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed() // Execute onBackPressed() when R.id.home is pressed
        }
        // Always returns true, so every menu item counts as handled, not only home.
        return true
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        lifecycleSubject.onNext(LifecycleEvent.PAUSE)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        lifecycleSubject.onNext(LifecycleEvent.RESUME)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(LifecycleEvent.START)
    }

    override fun onStop() {
        super.onStop()
        lifecycleSubject.onNext(LifecycleEvent.STOP)
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        // Subclass layouts are added as children of the base_content frame, so the toolbar views
        // from activity_base stay on screen.
        View.inflate(this, layoutResID, findViewById<FrameLayout>(R.id.base_content))
    }

    fun setStatusBar(view: View?) {
        StatusBarUtils.setTitleBarImmersion(this, view)
    }

    fun setTitleText(title : String) {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
    }

    /**
     * Colour defaults to R.color.text1 and text size to 15, read by TextView.textSize as sp.
     */
    fun setRightTitle(title : String, colorResId : Int = R.color.text1, size : Float = 15F) {
        findViewById<TextView>(R.id.tv_right).text = title
        findViewById<TextView>(R.id.tv_right).setTextColor(getColor(colorResId))
        findViewById<TextView>(R.id.tv_right).textSize = size
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE

    }

    override fun showLoading(msg: String) {
        if (isFinishing) {
            return
        }

        // The msg argument is ignored; the dialog text is fixed. A dialog still up from an earlier
        // call is closed first, as the reference to it is replaced.
        loadingDialog?.dismiss()
        loadingDialog = DialogFactory.showMessageDialog(this, "加载中")
        loadingDialog!!.show()
    }

    interface GrantedCallback {
        fun onGranted() : Unit
    }

    /**
     * Used both to launch the settings screen and to recognise its result in onActivityResult.
     */
    private val requestCode = 1188

    /**
     * Holds the array from the most recent checkPermissions call so it can be requested again
     * after returning from settings.
     */
    private var permissions = arrayOf("");

    /**
     * On grant the callback runs. On denial, a permanently denied permission in the denied list
     * opens the settings dialog; otherwise the same permissions are requested again with the same
     * callback, repeating until they are granted or permanently denied.
     */
    fun checkPermissions(perms : Array<String>,callback: GrantedCallback?) {
        permissions = perms
        permissionCallback = callback;
        val request = AndPermission.with(this).runtime().permission(perms)
        request.onGranted { permissions ->
            Logger.d("hhh---, onGranted")
            callback?.onGranted()
        }
        request.onDenied {
            Logger.d("hhh---, onDenied")
            if (AndPermission.hasAlwaysDeniedPermission(this, it)) {
                Logger.d("hhh---, somePermissionPermanentlyDenied:" +perms.toString() )

                buildPermissionDeniedDialog(it)
            } else {
                checkPermissions(perms,callback)
            }

        }

        request.start()


    }

    /**
     * Builds the message from a header, then one line per denied permission that matches a
     * PermissionType, then a closing hint. For example, denied ACCESS_FINE_LOCATION and
     * READ_PHONE_STATE add the FINE_LOCATION and READ_PHONE_STATE descriptions in that order;
     * permissions with no enum entry add nothing.
     */
    private fun buildPermissionDeniedDialog(list: List<String>){
        //拼接权限提示
        val permissionDesBuilder = StringBuilder()
        permissionDesBuilder.append("您已拒绝为保证应用正常运行所需的必要权限:\n")


        val size = list.size
        for (i in 0 until size) {
            for (permissionType in PermissionType.values()) {
                if(TextUtils.equals(permissionType.permission,list.get(i))){
                    permissionDesBuilder.append("\r\n")
                    permissionDesBuilder.append(permissionType.description)
                }
            }
        }

        val message = permissionDesBuilder.append("\n").append("请在设置页手动开启").toString()
        val dialog = DialogFactory.showConfirmDialog(this, "温馨提示", message, "立即前往","退出应用")

        dialog.okButton?.setOnClickListener {
            dialog.dismiss()
            // Starting settings with requestCode makes onActivityResult re-run the permission
            // check when the user comes back.
            AndPermission.with(this@BaseActivity).runtime().setting().start(requestCode)
        }

        dialog.otherView?.setOnClickListener {
            dialog.dismiss()
            // The second button ends the whole app through App rather than just closing the
            // dialog.
            App.getInstance().killApp()
        }

        dialog.show()
    }

    /**
     * LOCATION and FINE_LOCATION share one description, so when both are denied the message
     * repeats that line.
     */
    enum class PermissionType(val permission: String, val description: String) {
        LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION, "获取定位信息"),
        FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, "获取定位信息"),
        EXTRA_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写手机存储"),
        READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE, "获取手机信息"),
        READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, "获取存储权限"),
    }
}
