package com.cyvadex.bida.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * 运行时权限申请、被拒后的设置引导，以及通知权限的检查
 */
object PermissionUtils {

    interface PermissionCallback {
        fun onGranted()

        fun onDenied()
    }

    /**
     * Only one request is pending at a time; a second request replaces the first callback, which
     * is then never called.
     */
    private var pendingCode = -1
    private var pendingCallback: PermissionCallback? = null

    /**
     * Asks only for the permissions not yet granted. When all are already granted, onGranted runs
     * at once; otherwise the callback waits for the activity to pass its
     * onRequestPermissionsResult here.
     */
    fun requestPermissions(activity: Activity, requestCode: Int, permissions: Array<String>, callback: PermissionCallback) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            // Here the callback runs synchronously, before requestPermissions returns.
            callback.onGranted()
            return
        }
        pendingCode = requestCode
        pendingCallback = callback
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
    }

    /**
     * Granted only when every requested permission was granted; an empty result (the request was
     * interrupted) counts as denied. The callback is used once.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A result for another request code is left alone, so the pending callback stays.
        if (requestCode != pendingCode) {
            return
        }
        val callback = pendingCallback ?: return
        // Cleared before the callback runs, so a callback that starts a new request keeps that new
        // request.
        clear()
        // all() is true on an empty array, so the emptiness check is what makes an interrupted
        // request count as denied.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.onGranted()
        } else {
            callback.onDenied()
        }
    }

    /**
     * Explains the denial and offers the app's settings page, where the permission can be turned
     * on by hand.
     */
    fun showPermissionDialog(activity: Activity, message: String) {
        // A finishing activity can no longer show a dialog window.
        if (activity.isFinishing) {
            return
        }
        val dialog = DialogFactory.showConfirmDialog(activity, "温馨提示", message, "去设置", "取消")
        dialog.okButton?.setOnClickListener {
            dialog.dismiss()
            openAppDetails(activity)
        }
        dialog.show()
    }

    /**
     * Drops a pending callback, so a screen being closed is not called back.
     */
    fun clear() {
        pendingCode = -1
        pendingCallback = null
    }

    fun isNotificationEnabled(context: Context?): Boolean {
        // A null context counts as disabled.
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * Opens the system notification settings of this app (the app details page before Android 8).
     */
    fun openNotificationSettings(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            openAppDetails(context)
            return
        }
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun openAppDetails(context: Context) {
        // The package URI picks this app's own details page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
