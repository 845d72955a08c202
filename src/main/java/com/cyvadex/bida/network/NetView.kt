package com.cyvadex.bida.network

/**
 * What ResponseObserver needs of the screen a call runs for: its loading dialog.
 */
interface NetView {
    fun showDialog(msg: String)
    fun dismissDialog()
}
