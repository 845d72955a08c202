package com.cyvadex.bida.network

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.cyvadex.bida.App

/**
 * Downloads an .apk link through the system DownloadManager, which shows the progress in a
 * notification and opens the installer when it is tapped.
 */
object ApkDownloader {
    fun download(url: String) {
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(App.instance, "apk", uri.lastPathSegment)
        (App.instance.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
