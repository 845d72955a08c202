/*
 * Card dialog whose look depends on an integer state that the caller sets before the dialog is
 * shown. The caller creates it with newInstance and chains setState, setTitle, setSubtitle,
 * setTargetId and setOnClickListener. bindView copies the title and subtitle into their views,
 * then restyles icons, texts, the progress bar and the title margin for states 3 to 6. Any other
 * state keeps the layout's defaults. A tap on the background container reports the state and
 * targetId to the listener, and the close icon dismisses the dialog. Because styling happens only
 * in bindView, state, title and subtitle must be set before the views are bound.
 */
package com.cyvadex.bida.view.dialog

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyvadex.bida.R
import com.cyvadex.bida.base.BaseDialogFragment
import com.cyvadex.bida.base.ViewFinder
import com.cyvadex.bida.util.DensityUtils
import com.cyvadex.bida.view.setNoDoubleClickListener

class PunchCardDialog : BaseDialogFragment() {
    private val date: ArrayList<*> = ArrayList<Any>()
    /**
     * Defaults to 0, which matches no branch of the state switch, so an unset state shows the
     * plain layout.
     */
    var state = 0
        private set
    private var title: String = ""
    private var subtitle: String = ""
    var targetId: String = ""
        private set
    private var container: RelativeLayout? = null
    var listener: OnCardActionListener? = null
        private set
    private var statusText: TextView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var actionText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var statusIcon: ImageView? = null
    private var iconView1: ImageView? = null
    private var iconView2: ImageView? = null
    private var closeIcon: ImageView? = null
    private var arrowIcon: ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_punch_card
    }

    override fun bindView(
        holder: ViewFinder,
        dialog: BaseDialogFragment,
    ) {
        statusIcon = holder.findView(R.id.iv_ts_status)
        iconView1 = holder.findView(R.id.iv_1)
        iconView2 = holder.findView(R.id.iv_2)
        closeIcon = holder.findView(R.id.iv_cd_close)
        arrowIcon = holder.findView(R.id.iv_go_punch)
        titleView = holder.findView(R.id.tv_pcd_title)
        statusText = holder.findView(R.id.tv_ts_status)
        subtitleView = holder.findView(R.id.tv_pcd_subtitle)
        actionText = holder.findView(R.id.tv_ts_punch)
        progressBar = holder.findView(R.id.pb_load_table)
        container = holder.findView(R.id.rl_dialog_bg)

        // The text is copied once, so calling setTitle or setSubtitle after binding does not
        // update what is shown.
        titleView!!.text = title
        subtitleView!!.text = subtitle

        // 3: challenge succeeded, 4: streak broken, 5: challenge failed, 6: contract group
        when (state) {
            // On success the progress bar is hidden and the arrow made INVISIBLE, so it keeps its
            // space. The title's top margin is zeroed, and both the status text and the action
            // text get a leading drawable.
            3 -> {
                statusIcon!!.setImageResource(R.drawable.icon_ts_success)
                val statusDrawable = resources.getDrawable(R.drawable.xingxing_02)
                statusText!!.setCompoundDrawablesWithIntrinsicBounds(statusDrawable, null, null, null)
                progressBar!!.visibility = View.GONE
                arrowIcon!!.visibility = View.INVISIBLE
                // The cast requires the title's parent to be a ConstraintLayout; with any other
                // parent it throws ClassCastException.
                val layoutParams = titleView!!.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                // Setting the params again is what applies the changed margin to the layout.
                titleView!!.setLayoutParams(layoutParams)
                val actionDrawable = resources.getDrawable(R.drawable.icon_ts_success_two)
                actionText!!.setCompoundDrawablesWithIntrinsicBounds(actionDrawable, null, null, null)
                // setCompoundDrawablePadding takes pixels, so 8 is not scaled by screen density.
                actionText!!.setCompoundDrawablePadding(8)
                actionText!!.text = "创建新目标"
                statusText!!.text = "挑战成功"
            }

            // Here the title and status icon are made INVISIBLE, so a title set with setTitle is
            // not shown, and only the arrow is visible. The 25dp top margin is converted to pixels
            // by DensityUtils.dp2px.
            4 -> {
                progressBar!!.visibility = View.GONE
                statusText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                statusText!!.text = "当前连续记录已被打断"
                titleView!!.visibility = View.INVISIBLE
                statusIcon!!.visibility = View.INVISIBLE
                arrowIcon!!.visibility = View.VISIBLE
                val layoutParams = titleView!!.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0, DensityUtils.dp2px(25), 0, 0)
                titleView!!.setLayoutParams(layoutParams)
                actionText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                actionText!!.text = "去打卡"
            }

            // Same layout as state 3, but with the fail icon, the other star drawable and no
            // drawable on the action text.
            5 -> {
                statusIcon!!.setImageResource(R.drawable.icon_ts_fail)
                val statusDrawable = resources.getDrawable(R.drawable.xingxing_01)
                statusText!!.setCompoundDrawablesWithIntrinsicBounds(statusDrawable, null, null, null)
                progressBar!!.visibility = View.GONE
                arrowIcon!!.visibility = View.INVISIBLE
                val layoutParams = titleView!!.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                titleView!!.setLayoutParams(layoutParams)
                actionText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                actionText!!.text = "再次挑战"
                statusText!!.text = "挑战失败"
            }

            // Only this state shows the progress bar. The status text loses its drawable, but its
            // text is not set here, so it keeps the layout's text.
            6 -> {
                progressBar!!.visibility = View.VISIBLE
                arrowIcon!!.visibility = View.INVISIBLE
                statusText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                statusIcon!!.setImageResource(R.drawable.icon_ts_unique)
                val layoutParams = titleView!!.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0, DensityUtils.dp2px(25), 0, 0)
                titleView!!.setLayoutParams(layoutParams)
                actionText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                actionText!!.text = "进入契约组"
            }
        }

        // The safe call skips the listener if the layout has no close icon.
        closeIcon?.setNoDoubleClickListener {
            dismiss()
        }
        container?.setNoDoubleClickListener {
            // The tap does not dismiss the dialog; the listener gets the state and targetId
            // current at click time.
            listener?.onCardAction(state, targetId)
        }
    }

    /**
     * Must be called before the dialog binds its views, because bindView reads state only once for
     * styling.
     */
    fun setState(state: Int): PunchCardDialog {
        this.state = state
        return this
    }

    fun setOnClickListener(onClickListener: OnCardActionListener): PunchCardDialog {
        listener = onClickListener
        return this
    }

    fun setTargetId(targetId: String): PunchCardDialog {
        this.targetId = targetId
        return this
    }

    fun setTitle(name: String): PunchCardDialog {
        title = name
        return this
    }

    fun setSubtitle(soup: String): PunchCardDialog {
        subtitle = soup
        return this
    }

    interface OnCardActionListener {
        fun onCardAction(
            state: Int,
            targetId: String,
        )
    }

    companion object {
        fun newInstance(): PunchCardDialog {
            return PunchCardDialog()
        }
    }
}
