/*
 * Runs the home screen of targets. loadTargets fetches the day's targets and flattens them into
 * one list of rows for TargetPunchAdapter: first the not-yet-punched ones, then a header and the
 * punched ones, then a header and the suspended ones. After each successful load, checkNotices
 * picks one unseen notice for a bottom dialog and a newbie guide is offered. Row clicks open
 * details, start a mood-select then mood-card dialog chain, or restore a target. Each resume reads
 * invite data and may ask the server whether to show a share dialog. EventBus is registered in
 * onViewReady and released in onDestroyView, and the listed CmdEvents trigger a reload.
 */
package com.telvaza.fragment.contract

import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.listener.OnHighlightDrewListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.ToastUtils
import app.net.api.ResponseObserver
import com.cyvadex.bida.App
import com.cyvadex.bida.AppConstants
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.bean.ShareBindBean
import com.cyvadex.bida.bean.TargetBean
import com.cyvadex.bida.bean.TargetDetailCalendarBean
import com.cyvadex.bida.bean.data.VhData
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.CreateTargetActivity
import com.cyvadex.bida.ui.activity.DataDetailActivity
import com.cyvadex.bida.ui.activity.TargetSettingActivity
import com.cyvadex.bida.ui.activity.contract.TargetDetailsActivity
import com.cyvadex.bida.adapter.TargetPunchAdapter
import com.cyvadex.bida.base2.BaseSwipeRefreshListFragment
import com.cyvadex.bida.util.ClickUtils
import com.cyvadex.bida.util.DensityUtils
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.util.LogUtils
import com.cyvadex.bida.util.SpHelper
import com.cyvadex.bida.util.TrackEvent
import com.cyvadex.bida.view.dialog.EditTextMoodCardDialog
import com.cyvadex.bida.view.dialog.MoodSelectDialog
import com.cyvadex.bida.view.dialog.PunchCardDialog
import com.cyvadex.bida.view.setNoDoubleClickListener
import app.share.web.InviteManager
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.net.URLDecoder

/**
 * The fragment is the listener for the notice dialog (onCardAction) and for the mood-select dialog
 * (onMoodClick).
 */
class HomeFragment : BaseSwipeRefreshListFragment(), EditTextMoodCardDialog.OnPunchCompleteListener,
    MoodSelectDialog.OnMoodClickListener, PunchCardDialog.OnCardActionListener {

    /**
     * Holds the data of the last response with code 200, or null if that response carried no data;
     * onError and non-200 answers leave it as it was, and checkNotices reads it.
     */
    var target: TargetBean? = null
    /**
     * Chosen by checkNotices and read by showNoticeDialog; null means no dialog.
     */
    private var notice: TargetBean.NoticeBean? = null
    /**
     * Flat row list handed to showData, mixing TargetBean.No_PunchBean rows and VhData headers.
     */
    val items: ArrayList<MultiItemEntity> = ArrayList()
    /**
     * Mirrors the stored "isShowNewGuideDialog" flag, read again just before each guide decision.
     */
    var newGuideShown: Boolean = false
    /**
     * Scratch value, overwritten for each notice in the checkNotices loop.
     */
    private var noticeShown: Boolean = false

    /**
     * Dialog references are kept so the callbacks can dismiss the open dialog.
     */
    private var noticeDialog: PunchCardDialog? = null
    private var editMoodDialog: EditTextMoodCardDialog? = null
    private var moodDialog: MoodSelectDialog? = null

    override fun getLayoutId(): Int = R.layout.fragment_index1_layout

    override fun immersionBarEnabled(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        // Both events reload the whole list; any other CmdEvent is ignored.
        if (event == CmdEvent.UPDATE_HOME || event == CmdEvent.FINISH_TARGET_DETAIL) {
            loadTargets()
        }
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        // The adapter is created once and reused; it starts empty and is filled by showData.
        if (mAdapter == null) {
            mAdapter = TargetPunchAdapter(ArrayList())
        }
        return mAdapter
    }

    override fun createEmptyView(): View? {
        val notDataView = layoutInflater.inflate(R.layout.fragment_home_empty_layout, recyclerView, false)
        // Tapping the empty view leads to target creation, the same as the create icon.
        notDataView.setNoDoubleClickListener {
            CreateTargetActivity.LAUNCHER.start(requireContext())
        }
        return notDataView
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).titleBar(view?.findViewById<Toolbar>(R.id.toolbar_index)).navigationBarAlpha(1.0f).init()
    }

    override fun onResume() {
        super.onResume()
        checkShareInfo()
    }

    override fun onViewReady() {
        // The guard keeps a second onViewReady from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        requireView().findViewById<ImageView>(R.id.iv_createTarget).setNoDoubleClickListener {
            MobclickAgent.onEvent(context, TrackEvent.click_create_goals_icon.eventName)
            CreateTargetActivity.LAUNCHER.start(requireContext())
        }
        requireView().findViewById<ImageView>(R.id.iv_table).setNoDoubleClickListener {
            MobclickAgent.onEvent(context, TrackEvent.click_data_icon.eventName)
            DataDetailActivity.LAUNCHER.launch(requireContext())
        }
        // Only target and pending rows react. Their row's type decides the action: 1 opens
        // details, 2 opens the mood picker, 3 restores a suspended target, and any other value
        // does nothing.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (ClickUtils.isFastDoubleClick()) return@setOnItemChildClickListener
            val itemViewType = adapter.getItemViewType(position)
            if (itemViewType == TargetPunchAdapter.getTargetType() || itemViewType == TargetPunchAdapter.getPendingType()) {
                val no_punchBean = adapter.getItem(position) as TargetBean.No_PunchBean
                when (view.id) {
                    R.id.tv_gotoCompleted -> {
                        TargetDetailsActivity.launch(requireActivity(), no_punchBean.id, no_punchBean.contract_id)
                        MobclickAgent.onEvent(context, TrackEvent.click_list_details_txt.eventName)
                    }
                    R.id.view_punch -> {
                        when (no_punchBean.type) {
                            1 -> TargetDetailsActivity.launch(requireActivity(), no_punchBean.id, no_punchBean.contract_id)
                            2 -> {
                                showMoodSelectDialog(no_punchBean.id)
                                MobclickAgent.onEvent(context, TrackEvent.click_list_clockin_icon.eventName)
                            }
                            3 -> restoreTarget(no_punchBean.id)
                        }
                    }
                }
            }
        }
        // First load of the list for this view.
        loadTargets()
    }

    /**
     * The whole list comes from one request, so there is no further page to fetch.
     */
    override fun loadMore() {
    }

    /**
     * Pull-to-refresh simply repeats the full load.
     */
    override fun refreshData() {
        loadTargets()
    }

    private fun loadTargets() {
        // The list is cleared before the request and refilled from the answer; showData hands the
        // adapter a copy of it, so the rows shown stay until then, and a response with a non-200 code leaves them as they were.
        items.clear()
        ApiClient.ApiRequester.request(App.api.target(), object : ResponseObserver<TargetBean>(this, false, true) {
            override fun onNext(t: Response<TargetBean>) {
                super.onNext(t)
                if (t.code == 200) {
                    target = t.data
                    if (target != null) {
                        // The view is there: a call ends when the view goes, and no event starts
                        // one while it is gone.
                        requireView().findViewById<TextView>(R.id.tv_day).text = target!!.day
                        // The month and year are shown on two lines, month first.
                        requireView().findViewById<TextView>(R.id.tv_me_title).text = "${target!!.month}月\n${target!!.year}"
                        requireView().findViewById<TextView>(R.id.tv_chicken_soup).text = "${target!!.day_week} · ${target!!.chicken_soup}"
                        // Each group is appended only when it has entries, so a header never
                        // stands over an empty group.
                        if (target!!.no_punch.isNotEmpty()) {
                            for (item in target!!.no_punch) {
                                // A row with a contract_id that is neither empty nor "0" gets the
                                // pending type, and any other row gets the plain target type. For
                                // example, "17" gives pending, while "0" or "" gives target.
                                item._itemType = if ((item.contract_id.isNotEmpty()) && item.contract_id != "0") TargetPunchAdapter.getPendingType() else TargetPunchAdapter.getTargetType()
                                items.add(item)
                            }
                        }
                        if (target!!.punch.isNotEmpty()) {
                            // Header row for the punched group; it has no target id and is skipped
                            // by the click listener.
                            items.add(VhData(menuType = TargetPunchAdapter.getDescribeType(), buttonContent = "已打卡"))
                            for (item in target!!.punch) {
                                item._itemType = if ((item.contract_id.isNotEmpty()) && item.contract_id != "0") TargetPunchAdapter.getPendingType() else TargetPunchAdapter.getTargetType()
                                items.add(item)
                            }
                        }
                        if (target!!.suspend.isNotEmpty()) {
                            items.add(VhData(menuType = TargetPunchAdapter.getDescribeType(), buttonContent = "已暂停"))
                            for (item in target!!.suspend) {
                                item._itemType = if ((item.contract_id.isNotEmpty()) && item.contract_id != "0") TargetPunchAdapter.getPendingType() else TargetPunchAdapter.getTargetType()
                                items.add(item)
                            }
                        }
                        showData(items, items.size)
                        // Notices are checked only after a load with code 200 and data.
                        checkNotices()
                        // Deferred with post because buildGuideHighlight looks up the first card's
                        // child views in recyclerView, which needs the rows just handed to the
                        // adapter.
                        recyclerView.post {
                            newGuideShown = SpHelper.getInstance().getBoolean("isShowNewGuideDialog", false)
                            if (!newGuideShown) {
                                // Pages 0 and 1 point into the first plain target card. If there
                                // is none, buildGuideHighlight returns null and showGuide falls
                                // back to the two toolbar pages.
                                if (items.size > 0) showGuide(buildGuideHighlight(0, null, 62, 12), buildGuideHighlight(1, null, 20, 2))
                                else showGuide(null, null)
                            }
                        }
                    } else {
                        // A 200 answer without data shows the empty list, with no notice and no
                        // guide.
                        showData(items, items.size)
                    }
                }
            }

            // On failure the list is emptied but target keeps its old value; the guide still runs
            // with only the toolbar pages if it has not been shown yet.
            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.show(e?.message)
                items.clear()
                showData(items, items.size)
                newGuideShown = SpHelper.getInstance().getBoolean("isShowNewGuideDialog", false)
                if (!newGuideShown) showGuide(null, null)
            }
        }, 0L)
    }

    /**
     * The share dialog opens only for code 200 with exist equal to 0 and a non-empty targetId.
     * With an empty targetId the request is still sent, but nothing is shown.
     */
    private fun checkShareBind(uid: String, targetId: String) {
        ApiClient.ApiRequester.request(App.api.getContractDialog(targetId, uid), object : ResponseObserver<ShareBindBean>(this, false, false) {
            override fun onNext(t: Response<ShareBindBean>) {
                super.onNext(t)
                if (t.code == 200 && t.data.exist == 0 && !TextUtils.isEmpty(targetId)) {
                    DialogFactory.showShareDialog(requireActivity(), t.data, null).show()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.show(e?.message)
            }
        }, 0L)
    }

    /**
     * When the server answers with code 200, the full list is reloaded so the restored target
     * leaves the suspended group.
     */
    private fun restoreTarget(id: String) {
        ApiClient.ApiRequester.request(App.api.recoverTarget(id), object : ResponseObserver<TargetDetailCalendarBean>(this, false, true) {
            override fun onNext(t: Response<TargetDetailCalendarBean>) {
                super.onNext(t)
                if (t.code == 200) {
                    ToastUtils.show("目标已恢复！")
                    loadTargets()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.show(e?.message)
            }
        }, 0L)
    }

    /**
     * The invite text must be JSON whose "content" field is a URL-encoded JSON string, from which
     * uid and cid are read. For example, content
     * "%7B%22uid%22%3A%2242%22%2C%22cid%22%3A%227%22%7D" decodes to {"uid":"42","cid":"7"} and
     * leads to checkShareBind("42","7").
     */
    private fun checkShareInfo() {
        InviteManager.getInstance().openInvitePage(activity, "bida", object : InviteManager.ResultCallback {
            override fun onResult(shareInfo: String?) {
                LogUtils.i("hhh--- shareInfo:$shareInfo")
                if (TextUtils.isEmpty(shareInfo)) return
                val shareJson = JSONObject(shareInfo)
                if (shareJson.has("content")) {
                    val contentObj = shareJson.get("content")
                    if (contentObj is String) {
                        val decode = URLDecoder.decode(contentObj, "UTF-8")
                        if (!TextUtils.isEmpty(contentObj.toString())) {
                            LogUtils.i("share content: $contentObj decodeStr: ${decode}.toString()")
                            try {
                                val contentInfo = JSONObject(decode.toString())
                                // A missing uid or cid becomes an empty string rather than an
                                // error.
                                val uid = if (contentInfo.has("uid")) contentInfo.getString("uid") else ""
                                val cid = if (contentInfo.has("cid")) contentInfo.getString("cid") else ""
                                // cid is passed as the target id.
                                checkShareBind(uid, cid)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds a bottom dialog from the chosen notice, using its numeric type as the dialog state.
     */
    private fun showNoticeDialog() {
        val notice = notice ?: return
        noticeDialog = PunchCardDialog.newInstance()
        noticeDialog!!.setState(notice.type.toInt())
        noticeDialog!!.setOnClickListener(this)
        noticeDialog!!.setTitle(notice.name)
        noticeDialog!!.setTargetId(notice.target_id)
        noticeDialog!!.setSubtitle(notice.soup)
        noticeDialog!!.setDimAmount(0.6f)
        noticeDialog!!.setGravity(Gravity.BOTTOM)
        noticeDialog!!.showDialog(childFragmentManager)
        // The flag is stored under the dialog-type prefix plus the notice type as soon as the
        // dialog is shown. checkNotices reads the same key, so that type is passed over from then
        // on.
        SpHelper.getInstance().putBoolean("${AppConstants.DialogTypeHolder.dialogType}${notice.type}", true)
    }

    fun checkNotices() {
        // Cleared first so a notice picked by an earlier load cannot be shown again.
        notice = null
        LogUtils.d("initNoticeDialog==")
        val target = target ?: return
        // The last matching notice that has not been shown yet wins; role "0" only gets type 3
        for (item in target.notice) {
            noticeShown = SpHelper.getInstance().getBoolean("${AppConstants.DialogTypeHolder.dialogType}${item.type}", false)
            // For roles other than "0", the types "3", "4" and "5" all qualify and any other type
            // is ignored. For example, with unseen notices of type 3 then type 4, role "0" gets
            // the type 3 one and other roles get the type 4 one.
            if (UserInfoModel.getRole() == "0") {
                if (!noticeShown && item.type == "3") {
                    notice = item
                }
            } else {
                if (!noticeShown && item.type == "3") {
                    notice = item
                }
                if (!noticeShown && item.type == "5") {
                    notice = item
                }
                if (!noticeShown && item.type == "4") {
                    notice = item
                }
            }
        }
        // Called every time; showNoticeDialog returns at once when nothing was picked.
        showNoticeDialog()
    }

    /**
     * Actions 3 and 5 open a screen before closing the dialog, with 5 opening the settings of the
     * target the dialog carried. Actions 4 and 6 only close it, and any other value leaves it
     * open.
     */
    override fun onCardAction(actionType: Int, targetId: String) {
        when (actionType) {
            3 -> {
                CreateTargetActivity.LAUNCHER.start(requireContext())
                noticeDialog?.dismiss()
            }
            4 -> {
                noticeDialog?.dismiss()
            }
            5 -> {
                TargetSettingActivity.LAUNCHER.start(requireContext(), targetId, null, "")
                noticeDialog?.dismiss()
            }
            6 -> {
                noticeDialog?.dismiss()
            }
        }
    }

    override fun onMoodClick(mood: Int, targetId: String, moodId: String) {
        // The picker closes before the mood card opens, carrying over the chosen mood, target and
        // mood id.
        moodDialog?.dismiss()
        showMoodCardDialog(mood, targetId, moodId)
    }

    fun showMoodCardDialog(moodType: Int, targetId: String, moodId: String) {
        // A new dialog is built on each call, and the field points to the latest one.
        editMoodDialog = EditTextMoodCardDialog.FACTORY.create(requireActivity())
        editMoodDialog!!.setCardState(moodType)
        editMoodDialog!!.setTargetId(targetId)
        editMoodDialog!!.setMoodId(moodId)
        editMoodDialog!!.setOutCancelable(false)
        editMoodDialog!!.setDimAmount(0.6f)
        editMoodDialog!!.setGravity(Gravity.CENTER)
        editMoodDialog!!.showDialog(childFragmentManager)
    }

    private fun showMoodSelectDialog(targetId: String) {
        moodDialog = MoodSelectDialog.newInstance()
        moodDialog!!.setTargetId(targetId)
        moodDialog!!.setMoodPosition(1)
        moodDialog!!.setOnMoodClickListener(this)
        moodDialog!!.setDimAmount(0.6f)
        moodDialog!!.setGravity(Gravity.BOTTOM)
        moodDialog!!.showDialog(childFragmentManager)
    }

    /**
     * Both card pages are needed for the four-page guide; if either is null, only the two
     * toolbar-icon pages are shown. alwaysShow(true) is passed to the library, and the
     * "isShowNewGuideDialog" flag that the callers check is what makes the guide appear only once.
     */
    fun showGuide(leftPage: GuidePage?, rightPage: GuidePage?) {
        if (leftPage != null && rightPage != null) {
            val builder = NewbieGuide.with(this)
                .setLabel("guide_index_1")
                .alwaysShow(true)
                .addGuidePage(leftPage)
                .addGuidePage(rightPage)
                .addGuidePage(buildGuideHighlight(2, view?.findViewById<ImageView>(R.id.iv_createTarget), 48, 10))
                .addGuidePage(buildGuideHighlight(3, view?.findViewById<ImageView>(R.id.iv_table), 48, 10))
            builder.show()
            SpHelper.getInstance().putBoolean("isShowNewGuideDialog", true)
        } else {
            val builder = NewbieGuide.with(this)
                .setLabel("guide_index_1")
                .alwaysShow(true)
                .addGuidePage(buildGuideHighlight(2, view?.findViewById<ImageView>(R.id.iv_createTarget), 48, 10))
                .addGuidePage(buildGuideHighlight(3, view?.findViewById<ImageView>(R.id.iv_table), 48, 10))
            builder.show()
            SpHelper.getInstance().putBoolean("isShowNewGuideDialog", true)
        }
    }

    /**
     * Type picks the page: 0 and 1 highlight the punch area and the details text of the first
     * plain target card, while 2 and 3 highlight the anchor passed in. Returns null when the card
     * or its view cannot be found.
     */
    fun buildGuideHighlight(type: Int, anchorView: View?, iconSizeDp: Int, paddingDp: Int): GuidePage? {
        var resolvedView = anchorView
        // Pages 0 and 1 point at views inside the first plain target card
        if (type in 0..1) {
            if (mAdapter is TargetPunchAdapter) {
                val targetItem = (mAdapter as TargetPunchAdapter).data.find { it.itemType == TargetPunchAdapter.getTargetType() } ?: return null
                // The card's index in the adapter data is used as the child index in recyclerView.
                // For example, data of [pending, header, target] gives getChildAt(2).
                resolvedView = recyclerView.getChildAt((mAdapter as TargetPunchAdapter).data.indexOf(targetItem)) ?: return null
                resolvedView = resolvedView.findViewById<View>(if (type == 0) R.id.view_punch else R.id.tv_gotoCompleted) ?: return null
            }
        }

        val page = GuidePage.newInstance()
        val options = HighlightOptions.Builder()
            .setOnHighlightDrewListener(object : OnHighlightDrewListener {
                // Draws the guide picture over the highlighted rectangle, grown by the padding on
                // every side.
                override fun onHighlightDrew(canvas: Canvas, rect: RectF) {
                    val iconSize = DensityUtils.dpToPx(iconSizeDp)
                    val padding = DensityUtils.dpToPx(paddingDp)
                    val resId = if (type == 0) R.mipmap.ic_newbie_guide_punch
                    else if (type == 1) R.mipmap.ic_newbie_guide_punch2
                    else if (type == 2) R.mipmap.ic_newbie_guide_target
                    else R.mipmap.ic_newbie_guide_table
                    // The bitmap is decoded on every draw and recycled right after, so none is
                    // kept between draws.
                    val bitmap = BitmapFactory.decodeResource(resources, resId)
                    // Type 1 draws the whole bitmap, while the other types take only the top-left
                    // square of iconSize pixels from it.
                    val src = if (type == 1) Rect(0, 0, bitmap.width, bitmap.height) else Rect(0, 0, iconSize, iconSize)
                    canvas.drawBitmap(
                        bitmap, src, RectF(
                            rect.left - padding,
                            rect.top - padding.toFloat(),
                            rect.right + padding.toFloat(),
                            rect.bottom + padding.toFloat()
                        ), null
                    )
                    bitmap.recycle()
                }
            })
        page.addHighLight(resolvedView, options.build())
        // Each type has its own text layout, matching the picture chosen above.
        page.setLayoutRes(
            if (type == 0) R.layout.guide_home_1
            else if (type == 1) R.layout.guide_home_2
            else if (type == 2) R.layout.guide_home_3
            else R.layout.guide_home_4
        )
        // A tap anywhere moves past the page.
        page.setEverywhereCancelable(true)
        return page
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistered with the view that onViewReady registered with, so no event starts a load
        // while the view is gone; the view's return registers and loads again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
