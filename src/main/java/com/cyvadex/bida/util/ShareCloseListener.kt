package com.cyvadex.bida.util

import android.view.View

/**
 * Same behaviour as DialogDismissClickListener: any click dismisses the dialog.
 */
class ShareCloseListener(private val dialog: DialogFactory.CustomDialog) : View.OnClickListener {

    /**
     * The clicked view is not read, so a null view works too.
     */
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
