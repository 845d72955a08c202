package com.cyvadex.bida.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.hjq.toast.ToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    /**
     * 判断是否为有效的apk安装包
     * @param context
     * @param apkFilePath
     * @return
     */
    fun isValidApkFile(context: Context, apkFilePath: String): Boolean {
        try {
            // GET_ACTIVITIES is only needed to parse the archive; any non-null info counts as
            // valid.
            val packageArchiveInfo = context.packageManager
                .getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES)
            if (null != packageArchiveInfo) {
                return true
            }
        } catch (e: Exception) {
            LogUtils.error(e.message)
        }

        return false
    }

    /**
     * Deletes a file and logs an error if it cannot be deleted.
     *
     * @param file file to delete, can be `null`
     * @return `true` if the file was deleted, otherwise `false`
     */
    fun deleteFile(file: File?): Boolean {
        if (file == null) {
            return false
        }

        // The return value is false when the file is missing as well as when deletion fails.
        val result = file.delete()
        if (!result) {
            Log.e("FileUtil", "FileUtil cannot delete file: $file")
        }
        return result
    }

    /**
     * 删除目录下的所有文件
     * @param path
     */
    fun deleteDirectory(path: String) {
        val file = File(path)
        // listFiles is null for a missing path or a non-directory, so the method then does
        // nothing.
        val files = file.listFiles()
        if (files != null) {
            for (f in files) {
                var error: Exception? = null
                if (f.isDirectory) {
                    // Children are emptied first, because File.delete fails on a directory that is
                    // not empty.
                    deleteDirectory(f.path)
                    try {
                        // A failed delete returns false rather than throwing, so a failure leaves
                        // nothing in error.
                        f.delete()
                    } catch (e: Exception) {
                        error = e
                    }

                } else {
                    if (f.exists()) {
                        // For a plain file this recursive call does nothing, as listFiles returns
                        // null.
                        deleteDirectory(f.path)
                        try {
                            f.delete()
                        } catch (e: Exception) {
                            error = e
                        }

                    }
                }
            }
        }
    }

    /**
     * 保存 bitmap 到本地 Environment.getExternalStorageDirectory().toString()内存下某文件的路径
     */
    fun saveBitmap(bitmap: Bitmap?, context: Context, showToast: Boolean = false): String {
        if (bitmap == null) {
            Log.e("FileUtil", "bitmap---为空")
            return ""
        }
        // 首先保存图片
        val appDir =
            Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator
        // A millisecond timestamp name; two saves in the same millisecond would write to the same
        // file.
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(appDir, fileName)
        try {
            // JPEG quality 60 of 100; the stream is closed even when compress or flush throws.
            val isSave = FileOutputStream(file).use { fos ->
                val saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos)
                fos.flush()
                saved
            }

            // 其次把文件插入到系统图库
            val uri = Uri.fromFile(file)
            // The broadcast asks the media scanner to add the file so it appears in the gallery.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            if (isSave) {
                if (showToast) ToastUtils.show("保存成功！")

            } else {
                if (showToast) ToastUtils.show("保存失败！")
            }

        } catch (e: IOException) {
            // Opening or writing the file failed (e.g. the folder is missing): no path.
            e.printStackTrace()
            if (showToast) ToastUtils.show("保存失败！")
            return ""
        }

        // The path is returned even when compress failed, so the file may be incomplete.
        return file.toString()
    }


}
