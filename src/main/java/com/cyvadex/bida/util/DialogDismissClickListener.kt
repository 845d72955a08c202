/*
 * Click listener that dismisses the given dialog, whatever view was clicked.
 */
package com.cyvadex.bida.util

import android.view.View

class DialogDismissClickListener(private val dialog: DialogFactory.CustomDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()

    }
}
