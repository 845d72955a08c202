/*
 * Confirmation dialog on BaseDialogFragment that inflates its layout from getLayoutId and looks up
 * its views in bindView. The caller creates it with newInstance and attaches a listener with the
 * chainable setListener. The positive button only calls onConfirm, while the negative button
 * dismisses the dialog.
 */
package com.cyvadex.bida.view.dialog

import android.widget.ImageView
import android.widget.TextView
import com.cyvadex.bida.R
import com.cyvadex.bida.base.BaseDialogFragment
import com.cyvadex.bida.base.ViewFinder
import com.cyvadex.bida.view.setNoDoubleClickListener

class ConfirmDialog : BaseDialogFragment() {
    var listener: OnConfirmListener? = null
        private set
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var positiveButton: TextView? = null
    private var negativeButton: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_confirm
    }

    override fun bindView(
        holder: ViewFinder,
        dialog: BaseDialogFragment,
    ) {
        iconView = holder.findView(R.id.iv_ts_status)
        titleView = holder.findView(R.id.tv_pcd_subtitle)
        positiveButton = holder.findView(R.id.tv_cd_ok)
        negativeButton = holder.findView(R.id.tv_cd_cancel)

        // The !! throws if the layout lacks either button id.
        positiveButton!!.setNoDoubleClickListener {
            // With no listener set, the tap does nothing, and the dialog stays open either way.
            listener?.onConfirm()
        }
        negativeButton!!.setNoDoubleClickListener {
            dismiss()
        }
    }

    fun setListener(listener: OnConfirmListener): ConfirmDialog {
        this.listener = listener
        return this
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    companion object {
        fun newInstance(): ConfirmDialog {
            return ConfirmDialog()
        }
    }
}
