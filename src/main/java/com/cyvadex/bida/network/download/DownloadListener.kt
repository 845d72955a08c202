package com.cyvadex.bida.network.download

/**
 * Hooks of a FileDownloader download, called on the main thread; override those you need.
 */
open class DownloadListener {
    open fun onStart() {}

    /**
     * progress is in percent of the file's length; bytesRead counts the bytes written so far.
     */
    open fun onProgress(progress: Int, bytesRead: Long) {}

    open fun onFailure() {}

    open fun onDone() {}
}
