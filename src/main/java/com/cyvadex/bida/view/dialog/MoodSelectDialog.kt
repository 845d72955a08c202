/*
 * Grid dialog offering five fixed moods and reporting which one is chosen. The caller creates it
 * with newInstance and then chains setOnMoodClickListener, setMoodPosition and setTargetId.
 * bindView creates the adapter, fills it with the mood list and shows it in five columns. A tap on
 * a mood icon sends the stored position and targetId together with the mood's id to the listener.
 * These values are read at click time, so they only need to be set before a tap.
 */
package com.cyvadex.bida.view.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvadex.bida.R
import com.cyvadex.bida.adapter.MoodPunchCardAdapter
import com.cyvadex.bida.base.BaseDialogFragment
import com.cyvadex.bida.base.ViewFinder
import com.cyvadex.bida.bean.MoodPunchCardBean

class MoodSelectDialog : BaseDialogFragment() {
    /**
     * Holds the five mood beans whose ids "1" to "5" become the moodId passed to onMoodClick.
     */
    private val moods = ArrayList<MultiItemEntity>()
    var listener: OnMoodClickListener? = null
        private set
    private var moodAdapter: MoodPunchCardAdapter? = null
    /**
     * Stays empty until setTargetId is called and is passed unchanged to the listener.
     */
    var targetId: String = ""
        private set
    var moodPosition: Int = 0
        private set

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_post_mood
    }

    override fun bindView(
        holder: ViewFinder,
        dialog: BaseDialogFragment,
    ) {
        val titleView = holder.findView<TextView>(R.id.tv_pcd_title)
        val moodList = holder.findView<RecyclerView>(R.id.rv_mood_list)

        // The adapter must exist before setupMoodData runs, because that method skips feeding data
        // while moodAdapter is null.
        moodAdapter = MoodPunchCardAdapter(ArrayList())
        setupMoodData()

        moodList.adapter = moodAdapter
        // Five columns match the five moods, so they all fit in one row.
        moodList.setLayoutManager(GridLayoutManager(context, 5))
        moodAdapter!!.setOnItemChildClickListener(
            object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,
                ) {
                    // Clicks count only on a mood item's mood icon; the view type check makes the
                    // cast on the next line valid.
                    if (adapter.getItemViewType(position) == MoodPunchCardAdapter.getMoodType() && view.id == R.id.mood) {
                        val moodBean = adapter.data[position] as MoodPunchCardBean
                        // The dialog does not dismiss itself here; closing it after a choice is
                        // left to the listener.
                        listener?.onMoodClick(moodPosition, targetId, moodBean.mood_id)
                    }
                }
            },
        )
    }

    private fun setupMoodData() {
        // Clearing first keeps the list at five entries if bindView runs again.
        moods.clear()
        moods.add(MoodPunchCardBean("1", "轻松达成"))
        moods.add(MoodPunchCardBean("2", "继续奋斗"))
        moods.add(MoodPunchCardBean("3", "有点难度"))
        moods.add(MoodPunchCardBean("4", "怀疑人生"))
        moods.add(MoodPunchCardBean("5", "保持乐观"))
        // Hands the filled list to the adapter that bindView attaches to the grid.
        moodAdapter?.setNewData(moods)
    }

    fun setOnMoodClickListener(onMoodClickListener: OnMoodClickListener): MoodSelectDialog {
        this.listener = onMoodClickListener
        return this
    }

    fun setMoodPosition(position: Int): MoodSelectDialog {
        this.moodPosition = position
        return this
    }

    fun setTargetId(targetId: String): MoodSelectDialog {
        this.targetId = targetId
        return this
    }

    interface OnMoodClickListener {
        fun onMoodClick(
            position: Int,
            targetId: String,
            moodId: String,
        )
    }

    companion object {
        fun newInstance(): MoodSelectDialog {
            return MoodSelectDialog()
        }
    }
}
