/*
 * Checks for a newer app version, offers it in a dialog, downloads the package and hands it to the
 * system installer. checkUpdate asks the server for the newest release and compares versions
 * through VersionCheck. It may start a silent Wi-Fi download through openOrDownloadApp, then shows
 * a dialog whose button installs a cached package or downloads one, with progress in the dialog
 * and in a notification. showForceUpdateDialog offers a release supplied by the caller, in a
 * dialog that cannot be cancelled. Packages are named by the MD5 of their URL under downloadDir,
 * so a file fetched by one path is found by the others.
 */
package com.cyvadex.bida.util

import android.annotation.TargetApi
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast

import androidx.core.content.FileProvider

import app.net.api.ResponseObserver

import com.cyvadex.bida.App
import com.cyvadex.bida.AppConstants
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.bean.StartRet
import com.cyvadex.bida.bean.VersionBean
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.ApiObserver
import com.cyvadex.bida.network.NetworkUtils
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.network.download.DownloadListener
import com.cyvadex.bida.network.download.FileDownloader
import com.cyvadex.bida.ui.activity.MainActivity
import com.cyvadex.bida.view.MyQbtSeekBar

import java.io.File
import java.security.NoSuchAlgorithmException

/**
 * context must be an Activity: both dialog paths cast it and would throw ClassCastException
 * otherwise. apiObserver is passed to the observer of the version request.
 */
class PushDialogHelper(private val context: Context, private val apiObserver: ApiObserver) {
    /**
     * Stays null until showDownloadNotification runs; the handler and the checkUpdate onDone
     * dereference it with !!, so they rely on that call having come first.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Used both as the notification channel id and as the package of the notification's
     * RemoteViews.
     */
    private val appPackage: String = "com.cyvadex.bida"
    private var notification: Notification? = null
    /**
     * Last download percentage, shared by the forced dialog and the checkUpdate download; the
     * handler reads it when it draws the notification, not when the message was sent.
     */
    private var progress: Int = 0
    /**
     * Holds the most recently shown dialog; download listeners reach it through this field, so a
     * later dialog replaces the one they update.
     */
    private var dialog: DialogFactory.CustomDialog? = null
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created this helper; sendMessage(1) moves progress updates onto that thread before the
     * notification is touched.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only code 1 is handled: it redraws the notification's text and bar from progress and
            // posts it again under id 10, which replaces the shown notification rather than adding
            // one.
            if (msg.what == 1) {
                LogUtils.error(progress.toString() + "")
                run {
                    // The ticker switches from the start text to the in-progress text once any
                    // progress has been recorded.
                    if (progress > 0) {
                        notification!!.tickerText = "正在下载"
                    }
                    notification!!.contentView.setTextViewText(
                        R.id.tv_download,
                        "下载进度 $progress%"
                    )
                    notification!!.contentView.setProgressBar(
                        R.id.pb_download,
                        100,
                        progress,
                        false
                    )
                    notificationManager!!.notify(10, notification)
                }
            }
        }
    }

    /**
     * Does nothing when the given version is not newer than the running one. Otherwise the button
     * installs a valid cached package or downloads straight to the final path; the dialog cannot
     * be cancelled and its close control quits the app.
     */
    fun showForceUpdateDialog(versionBean: VersionBean) {
        // Picks this build's channel URL, falling back to the default channel's; the MD5 of that
        // URL names the cached package, so one URL always maps to one file.
        val url = VersionStrings.nonNull(
            VersionCheck.getChannelUrl(versionBean.down_content)
        )
        val message = VersionStrings.nonNull(versionBean.content)
        val versionNo = VersionStrings.nonNull(versionBean.version_no)
        if (VersionCheck.isNewerVersion(versionNo)) {
            var fileName = ""
            try {
                fileName = Md5Utils.md5(url) + ".apk"
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

            val path = downloadDir + fileName
            LogUtils.error(path)
            val fullfilePath = File(path)
            // The apk directory may not exist, for example after checkUpdate deleted it.
            if (!fullfilePath.parentFile.exists()) {
                fullfilePath.parentFile.mkdirs()
            }
            // No dialog is shown for an activity that is already finishing.
            if ((context as Activity).isFinishing) {
                return
            }
            dialog = DialogFactory.showUpdateDialog(
                context as Activity,
                "发现新版本",
                versionNo, message,
                "立即更新",
                false,
                true,
                false
            )
            dialog?.setCancelable(false)
            val bodyView = dialog?.bodyView as MyQbtSeekBar
            dialog?.okButton?.setOnClickListener {
                // A package left by an earlier or background download is installed at once if it
                // passes the validity check, skipping the network.
                if (fullfilePath.exists() && FileUtils.isValidApkFile(
                        it.context,
                        fullfilePath.path
                    )
                ) {
                    installApk(context, fullfilePath)
                } else {
                    System.currentTimeMillis()
                    LogUtils.debug("app更新地址----url=$url")
                    // Switches the dialog to its progress view and hides the header and cancel
                    // controls while the download runs.
                    dialog?.bottomView?.visibility = View.VISIBLE
                    dialog?.headerView?.visibility = View.GONE
                    dialog?.cancelView?.visibility = View.GONE
                    FileDownloader.download(
                        url, fullfilePath,
                        object : DownloadListener() {
                            override fun onProgress(progressVal: Int, bytesRead: Long) {
                                super.onProgress(progressVal, bytesRead)
                                LogUtils.error("onProgress=$progressVal")
                                // Stores the value in the shared progress field; this path posts
                                // no notification updates.
                                progress = progressVal
                                bodyView.setProgress(progressVal)
                            }

                            override fun onFailure() {
                                super.onFailure()
                                LogUtils.error("onFailure")
                                // The partial file goes and the dialog offers the update again.
                                if (fullfilePath.exists()) {
                                    fullfilePath.delete()
                                }
                                dialog?.bottomView?.visibility = View.GONE
                                dialog?.headerView?.visibility = View.VISIBLE
                                Toast.makeText(context, "下载失败,请重试", Toast.LENGTH_SHORT).show()
                            }

                            override fun onStart() {
                                super.onStart()
                            }

                            override fun onDone() {
                                super.onDone()
                                LogUtils.info("onDone")
                                // This path writes directly to the final file, so the package is
                                // installed as soon as the download completes.
                                installApk(context, fullfilePath)
                            }
                        })
                }
            }
            // The close control of the forced dialog quits the whole app instead of dismissing the
            // dialog.
            dialog?.otherView?.setOnClickListener(ClosePopupClickListener.instance)
            dialog?.show()
        }
    }

    /**
     * Without a manual request, the server is asked only when the stored newest version is newer
     * than the running one. dismissCallback runs when the check ends without a dialog, when the
     * dialog is dismissed, or when the request fails; a response without version data calls
     * nothing. canDownloadInMobileNet is passed to the dialog, shows its cancel control after a
     * failure and enables the ignored-version skip.
     */
    fun checkUpdate(
        isManual: Boolean, isDisplayToast: Boolean, dismissCallback: DismissCallback?,
        canDownloadInMobileNet: Boolean = false
    ) {
        // Example: a stored newest version of 1.2.0 against a running 1.1.5 gives true and the
        // server is asked; with 1.1.5 stored and isManual false, the local branch runs.
        val needsRemoteCheck =
            (isManual || VersionCheck.isNewerVersion(UserInfoModel.getNewVersion()))
        if (!needsRemoteCheck) {
            //已是最新版本，删除本地安装包目录
            FileUtils.deleteDirectory(downloadDir)
            if (isDisplayToast) {
                Toast.makeText(App.instance, "已是最新版本", Toast.LENGTH_SHORT).show()
            }
            dismissCallback?.dismiss()
        } else {
            ApiClient.request(
                App.api.checkVersion(),
                object : ResponseObserver<StartRet>(apiObserver, isDisplayToast, false) {
                    override fun onNext(t: Response<StartRet>) {
                        super.onNext(t)
                        val update = t.data.version
                        if (update != null) {
                            val url = VersionStrings.nonNull(
                                VersionCheck.getChannelUrl(update.newest.down_content)
                            )
                            val message = VersionStrings.nonNull(
                                update.newest.content
                            )
                            val versionNo = VersionStrings.nonNull(
                                update.newest.version_no
                            )
                            // The server's newest version can still be no newer, for example when
                            // the stored value is stale; cached packages are then discarded as in
                            // the local check.
                            if (!VersionCheck.isNewerVersion(versionNo)) {
                                val dirPath = downloadDir
                                FileUtils.deleteDirectory(dirPath)
                                if (isDisplayToast) {
                                    Toast.makeText(App.instance, "已是最新版本", Toast.LENGTH_SHORT).show()
                                }
                                dismissCallback?.dismiss()
                            } else if (canDownloadInMobileNet && versionNo == UserInfoModel.getIgnoredVersion()) {
                                //此版本不再提醒：给出此选项的弹窗不再为这个版本弹出
                                dismissCallback?.dismiss()
                            } else {
                                var fileName = ""
                                try {
                                    fileName = Md5Utils.md5(url) + ".apk"
                                } catch (e: NoSuchAlgorithmException) {
                                    e.printStackTrace()
                                }

                                val path = downloadDir + fileName
                                // The temp path is fixed when the dialog is built, so repeated
                                // clicks on this dialog write to the same temp file; the package
                                // gets its final name only by renaming when a download finishes,
                                // so a half-written file never looks complete.
                                val tempPath = downloadDir + System.currentTimeMillis() + ".download"
                                LogUtils.error(path)
                                val fullfilePath = File(path)
                                if (!fullfilePath.parentFile.exists()) {
                                    fullfilePath.parentFile.mkdirs()
                                }
                                // Returns before any background download or dialog when the
                                // activity is finishing.
                                if ((context as Activity).isFinishing) {
                                    return
                                }
                                LogUtils.debug("NetworkUtils.isWifiDataEnable(context)=" + NetworkUtils.isWifiDataEnable(context))
                                LogUtils.debug("NetworkUtils.getNewVersion=" + UserInfoModel.getNewVersion())
                                LogUtils.debug("UserInfoModel.getIgnoredVersion=" + UserInfoModel.getIgnoredVersion())
                                // A silent download starts only on Wi-Fi and only when the stored
                                // newest version is not the ignored one; openOrDownloadApp skips
                                // the work if a valid package is already cached.
                                if (UserInfoModel.getNewVersion() != UserInfoModel.getIgnoredVersion() && NetworkUtils.isWifiDataEnable(context)) {
                                    //从未下载过则去下载
                                    openOrDownloadApp(url)
                                }

                                dialog = DialogFactory.showUpdateDialog(
                                    context as Activity,
                                    "发现新版本",
                                    versionNo, message,
                                    "立即更新",
                                    false,
                                    false,
                                    canDownloadInMobileNet
                                )
                                // The cast fails if the dialog's body view is missing or is not a
                                // MyQbtSeekBar.
                                val bodyView = dialog?.bodyView as MyQbtSeekBar
                                dialog?.okButton?.setOnClickListener {
                                    if (fullfilePath.exists() && FileUtils.isValidApkFile(
                                            it.context,
                                            fullfilePath.path
                                        )
                                    ) {
                                        installApk(context, fullfilePath)
                                    } else {
                                        //通知栏提示下载
                                        showDownloadNotification()
                                        val start = System.currentTimeMillis()
                                        val tempFile = File(tempPath)
                                        // Downloads into the temp file; onDone moves it to the
                                        // final name before installing.
                                        FileDownloader.download(
                                            url, tempFile,
                                            object : DownloadListener() {
                                                override fun onProgress(progressVal: Int, bytesRead: Long) {
                                                    super.onProgress(progressVal, bytesRead)
                                                    LogUtils.info("update onProgress " + progressVal)
                                                    bodyView.setProgress(progressVal)
                                                    // The notification is redrawn only when progress has
                                                    // grown by more than 20 points since the last
                                                    // redraw: from 0, a value of 21 posts a message and
                                                    // sets progress to 21, and the next post needs more
                                                    // than 41. The dialog bar updates on every call.
                                                    if (progressVal - progress > 20) {
                                                        sendMessage(1)
                                                        LogUtils.info("update onProgress $progressVal")
                                                        progress = progressVal
                                                    }
                                                }

                                                override fun onFailure() {
                                                    super.onFailure()
                                                    LogUtils.error("update onFailure")
                                                    // A failed transfer leaves no temp file behind.
                                                    if (tempFile.exists()) {
                                                        tempFile.delete()
                                                    }
                                                    // The notification goes and the dialog offers the update again.
                                                    notificationManager?.cancel(10)
                                                    dialog?.bottomView?.visibility = View.GONE
                                                    dialog?.headerView?.visibility = View.VISIBLE
                                                    // The cancel control comes back only when the dialog
                                                    // was opened with canDownloadInMobileNet.
                                                    dialog?.cancelView?.visibility = if (canDownloadInMobileNet) View.VISIBLE else View.GONE
                                                    Toast.makeText(
                                                        context,
                                                        "下载失败,请重试",
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }

                                                override fun onStart() {
                                                    super.onStart()
                                                    // A new download counts its notification's progress from zero.
                                                    progress = 0
                                                    dialog?.bottomView?.visibility =
                                                        View.VISIBLE
                                                    dialog?.headerView?.visibility = View.GONE
                                                    dialog?.cancelView?.visibility = View.GONE
                                                    LogUtils.info("update start")
                                                }

                                                override fun onDone() {
                                                    super.onDone()
                                                    LogUtils.info("update onDone")
                                                    // Removes the progress notification before
                                                    // installing; notificationManager was set by
                                                    // showDownloadNotification on the click that started
                                                    // this download.
                                                    notificationManager!!.cancel(10)

                                                    // renameTo reports failure by returning false, not
                                                    // by throwing; after a successful rename the extra
                                                    // delete finds no file, and after a failed one the
                                                    // temp copy is dropped and the user is told to
                                                    // retry.
                                                    if (tempFile.renameTo(fullfilePath)) {
                                                        tempFile.delete()
                                                        installApk(context, fullfilePath)
                                                    } else {
                                                        tempFile.delete()
                                                        Toast.makeText(
                                                            context,
                                                            "下载失败,请重试",
                                                            Toast.LENGTH_SHORT
                                                        ).show()
                                                    }
                                                }
                                            })
                                    }
                                }
                                // Unlike the forced dialog, this one closes on a touch outside it.
                                dialog?.setCanceledOnTouchOutside(true)
                                dialog?.show()
                                // Set after show(), so dismissCallback runs whenever the user
                                // dismisses the dialog, including by touching outside it.
                                dialog?.setOnDismissListener {
                                    dismissCallback?.dismiss()
                                }
                            }
                        }
                    }

                    // Any request error shows a no-network toast and still releases the caller
                    // through dismissCallback.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Toast.makeText(App.instance, "没有网络，请检查你的网络设置", Toast.LENGTH_SHORT).show()
                        dismissCallback?.dismiss()
                    }
                },
                0L
            )
        }
    }

    /**
     * Resolved on each read as the app's external files directory plus /apk/. If that call throws
     * or returns null, the !! throws, the catch runs and the internal files directory is used
     * instead. The trailing slash lets callers append a file name directly.
     */
    private val downloadDir: String
        get() {
            try {
                val dir = App.instance.getExternalFilesDir(null)
                return dir!!.absolutePath + "/apk/"
            } catch (e: Exception) {
                e.printStackTrace()
                val dir = App.instance.filesDir
                return dir.absolutePath + "/apk/"
            }
        }

    /**
     * Starts a silent download of fileUrl into the apk cache unless a valid package for that URL
     * already exists. Nothing is installed here; a later click in the checkUpdate dialog finds the
     * renamed file and installs it without downloading.
     */
    fun openOrDownloadApp(fileUrl: String) {
        var fileName = ""
        try {
            fileName = Md5Utils.md5(fileUrl) + ".apk"
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        val dirPath = downloadDir + fileName
        LogUtils.error("openOrDownloadApp=$dirPath")
        val fullfilePath = File(dirPath)
        if (!fullfilePath.parentFile.exists()) {
            fullfilePath.parentFile.mkdirs()
        }
        if (fullfilePath.exists() && FileUtils.isValidApkFile(
                context,
                fullfilePath.path
            )
        ) {
            LogUtils.info("app更新----文件已经存在或者已经安装")
        } else {
            // Downloads go first to a timestamped .download file, so the MD5-named file appears
            // only once the transfer is complete.
            val tempPath = downloadDir + System.currentTimeMillis() + ".download"
            val tempFile = File(tempPath)
            FileDownloader.download(
                fileUrl, tempFile,
                DownloadCallback(tempFile, fullfilePath)
            )
        }
    }

    /**
     * Listener for silent downloads, with no UI, only logging; on completion the temp file becomes
     * the final package. It is a nested class, not an inner one, so it holds no reference to the
     * helper.
     */
    class DownloadCallback(private val tempFile: File, private val fullfilePath: File) :
        DownloadListener() {

        override fun onProgress(progressVal: Int, bytesRead: Long) {
            super.onProgress(progressVal, bytesRead)
            LogUtils.info("后台-update onProgress " + progressVal)
        }

        override fun onFailure() {
            super.onFailure()
            LogUtils.error("下载失败,请重试-update onFailure")
            if (tempFile.exists()) {
                tempFile.delete()
            }
        }

        override fun onStart() {
            super.onStart()
            LogUtils.info("update start")
        }

        override fun onDone() {
            super.onDone()
            LogUtils.info("update onDone")
            // If the rename fails, the following delete discards the temp file and no package is
            // cached.
            tempFile.renameTo(fullfilePath)
            tempFile.delete()
        }

    }

    /**
     * 安装apk
     */
    private fun installApk(mContext: Context, apk: File) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installWithFileProvider(mContext, apk)
        } else {
            val intent = Intent()
            // NEW_TASK lets the installer start even when the context passed in is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(
                Uri.fromFile(apk),
                "application/vnd.android.package-archive"
            )

            mContext.startActivity(intent)
        }
    }

    private fun installWithFileProvider(mContext: Context, apk: File) {
        // The authority is the package name plus .fileprovider. It must match a provider declared
        // in the manifest, and the file must lie in a path that provider exposes, or getUriForFile
        // throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            mContext,
            App.instance.packageName + ".fileprovider", apk
        )
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // Grants read and write access on the URI to every package that can handle the install
        // intent, on top of the read flag set on the intent itself.
        val resInfoList = mContext.packageManager
            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            mContext.grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        mContext.startActivity(intent)
    }


    /**
     * Channels exist only from Android 8.0, and notificationManager must be set before this runs.
     * The builder in showDownloadNotification names context.packageName as its channel, so the
     * notification posts to this channel when that name equals appPackage. Low importance means
     * the notification makes no sound.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(context: Context) {
        val channelId = appPackage
        val channelName = context.resources.getString(R.string.app_name)

        val importance = NotificationManager.IMPORTANCE_LOW
        val channel = NotificationChannel(
            channelId,
            channelName, importance
        )
        notificationManager!!.createNotificationChannel(channel)
    }

    /**
     * Posts a bare message with the given code to the handler; only code 1 is handled.
     */
    private fun sendMessage(code: Int) {
        val msg = Message()
        msg.what = code
        handler.sendMessage(msg)
    }

    /**
     * 显示下载通知
     */
    private fun showDownloadNotification() {
        // Builds the progress notification and posts it under id 10, and sets notificationManager,
        // which the handler and onDone rely on. Tapping the notification opens MainActivity;
        // FLAG_UPDATE_CURRENT reuses the pending intent for request code 1 and refreshes its
        // extras.
        val intent = Intent(context, MainActivity::class.java)
        val pendingIntent =
            PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Ensure to create the channel prior to calling the Notification.Builder constructor. See createNotificationChannel.
            createNotificationChannel(context)
        }

        // The builder stays null only below Jelly Bean, where a bare Notification is created
        // instead.
        var notificationBuilder: Notification.Builder? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = Notification.Builder(context, context.packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder = Notification.Builder(context)
        }
        if (notificationBuilder != null) {
            notificationBuilder
                .setContentTitle("开始下载")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
            } else {
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                notificationBuilder.setLargeIcon(
                    BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)
                )
            }
            notification = notificationBuilder.build()
        } else {
            notification = Notification()
            notification!!.icon = R.drawable.ic_launcher
        }
        // The custom layout replaces the builder's content; the handler later writes into its
        // tv_download text and pb_download bar.
        notification!!.contentView = RemoteViews(
            appPackage,
            R.layout.notification_normal_line_center
        )
        notification!!.tickerText = "开始下载"
        notification!!.contentIntent = pendingIntent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification!!.flags = Notification.FLAG_AUTO_CANCEL
        }

        // Id 10 is shared with the handler's updates and with the cancels in checkUpdate, so all
        // of them address this one notification.
        notificationManager!!.notify(10, notification)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        } else {
        }
    }

    /**
     * Tells the caller that the update check is finished with it.
     */
    interface DismissCallback {
        fun dismiss()
    }

    /**
     * Quits the whole app on click; the companion keeps a single shared instance.
     */
    class ClosePopupClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            val app = App.instance
            app.killApp()
        }

        companion object {
            val instance = ClosePopupClickListener()
        }
    }

    /**
     * Version and channel helpers, callable without an instance, such as
     * PushDialogHelper.isNewerVersion.
     */
    companion object VersionCheck {

        /**
         * Returns the URL of the entry whose channel equals AppConstants.channel, else the URL of
         * the entry named default, else an empty string. With entries default→A and alpha→B,
         * channel alpha gets B and channel beta gets A. If several entries match, the last one
         * wins.
         */
        fun getChannelUrl(downloadContent: ArrayList<VersionBean.DownContent>): String {
            val channel = AppConstants.channel
            LogUtils.debug("当前渠道---mChannel=$channel")
            var downUrl = ""
            var downUrlDefault = ""
            for (item in downloadContent) {
                if (item.channel == "default") {
                    downUrlDefault = item.url
                }
                if (channel == item.channel) {
                    downUrl = item.url
                }
            }
            if (downUrl == "")
                return downUrlDefault
            return downUrl
        }

        /**
         * With no current version known, the result is false. When update_area equals "1" and the
         * current channel has no entry in down_content, the result is also false; otherwise it is
         * whether version_no is newer than the running version.
         */
        fun isForceUpdate(forceVersion: VersionBean): Boolean {
            val version = AppConstants.VersionInfo.version
            val channel = AppConstants.channel
            if (version == null) {
                LogUtils.error("version is $version")
                return false
            } else {
                var channelListed = false
                for (item in forceVersion.down_content) {
                    if (channel == item.channel) {
                        channelListed = true
                    }
                }
                return if (forceVersion.update_area == "1" && !channelListed) {
                    false
                } else {
                    isNewerVersion(forceVersion.version_no)
                }
            }
        }

        /**
         * if newVersion is greater than the current version, return true;
         */
        fun isNewerVersion(newVersion: String): Boolean {
            // Compares major, minor and patch in that order and returns true at the first part
            // where the new version is larger; parts after the third are ignored. Both strings are
            // lower-cased and v is removed from the major part only, so V1.2.3 compares like
            // 1.2.3. Both must split into at least three dot-separated parts, since parts 0 to 2
            // are read. Example: 1.3.0 against a running 1.2.9 has equal majors and minors 2 < 3,
            // so true; 1.2.9 against itself is false.
            val version = AppConstants.VersionInfo.version
            if (version == null || !VersionValidator.isValidVersion(newVersion)) {
                LogUtils.error("version is $version")
                LogUtils.error("version-newVersion is $newVersion")
                return false
            } else {
                var newerVersionTmp = newVersion
                var oldVersionTmp = version
                newerVersionTmp = newerVersionTmp.toLowerCase()
                val newerVersionParts = newerVersionTmp.split("\\.".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                oldVersionTmp = oldVersionTmp.toLowerCase()
                val oldVersionParts = oldVersionTmp.split("\\.".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                return VersionStrings.toInt(
                    oldVersionParts[0].replace("v", "")
                ) < VersionStrings.toInt(
                    newerVersionParts[0].replace("v", "")
                ) || VersionStrings
                        .toInt(
                            oldVersionParts[0].replace("v", "")
                        ) == VersionStrings.toInt(
                    newerVersionParts[0].replace("v", "")
                ) && VersionStrings
                        .toInt(oldVersionParts[1]) < VersionStrings
                        .toInt(newerVersionParts[1]) || VersionStrings
                        .toInt(
                            oldVersionParts[0].replace("v", "")
                        ) == VersionStrings.toInt(
                    newerVersionParts[0].replace("v", "")
                ) && VersionStrings
                        .toInt(oldVersionParts[1]) == VersionStrings
                        .toInt(newerVersionParts[1]) && VersionStrings
                        .toInt(oldVersionParts[2]) < VersionStrings.toInt(newerVersionParts[2])
            }
        }

    }
}
