/*
 * Shows the group home screen for the contract id taken from the launching intent: header, member
 * avatars, notice marquee, the user's target card and a paged list of news items. Three requests
 * fill these parts: loadContractInfo, loadNotice and loadTrends. All three run again on a
 * SET_CONTRACT_DATA bus event and one second after a punch completes, while paging and a
 * successful like or report re-run only loadTrends. Punching runs from the clock button through
 * MoodSelectDialog to onMoodClick, then through EditTextMoodCardDialog back to onPunchComplete.
 * Click handlers read targetId, targetStatus, contractName, contractImg and canPunch, which
 * loadContractInfo fills, so they see the defaults until the first reply arrives.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.listener.OnHighlightDrewListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.hjq.toast.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.WebSchemeRedirect
import com.cyvadex.bida.adapter.MixedListAdapter
import com.cyvadex.bida.base2.BaseRefreshListActivity
import com.cyvadex.bida.bean.ContractGroupHomePageBean
import com.cyvadex.bida.bean.ContractGroupHomePageNewsBean
import com.cyvadex.bida.bean.DeedsGroupNoticeBean
import com.cyvadex.bida.bean.GetImgUrlBean
import com.cyvadex.bida.bean.data.ResultListInfo
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.CreateTargetActivity
import com.cyvadex.bida.ui.activity.HomePageActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DensityUtils
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.util.GlideImageEngine
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.ShareHelper
import com.cyvadex.bida.util.StatusBarUtils
import com.cyvadex.bida.util.TrackEvent
import com.cyvadex.bida.view.AppBarOffsetListener
import com.cyvadex.bida.view.SDAvatarListLayout
import com.cyvadex.bida.view.dialog.EditTextMoodCardDialog
import com.cyvadex.bida.view.dialog.MoodSelectDialog
import com.cyvadex.bida.view.marquee.MarqueeItem
import com.cyvadex.bida.view.marquee.MarqueeView
import com.cyvadex.bida.view.setNoDoubleClickListener
import com.umeng.analytics.MobclickAgent

import app.net.api.ResponseObserver

import kotlinx.android.synthetic.main.activity_contract_group_home_page.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
    契约组首页
 */
class ContractGroupHomePageActivity : BaseRefreshListActivity(),
    MoodSelectDialog.OnMoodClickListener, EditTextMoodCardDialog.OnPunchCompleteListener {

    /**
     * Readable from outside but only set here, from the "contract_id" extra that launcher.start
     * writes; every request on this screen is keyed by it.
     */
    var contractId: String = ""
        private set

    /**
     * Kept so onMoodClick can dismiss the sheet once a mood is picked; each clock tap replaces it
     * with a new instance.
     */
    private var bottomDialog: MoodSelectDialog? = null
    private var moodCardDialog: EditTextMoodCardDialog? = null

    /**
     * reportDialog holds the latest report grid, which sendReport closes on a 200 reply;
     * popupWindow holds the latest like popup, which sendLike closes after any reply.
     */
    var reportDialog: DialogFactory.CustomDialog? = null
    var popupWindow: PopupWindow? = null
    // 举报
    val reportReason: ArrayList<String> =
        arrayListOf("涉政", "低俗", "色情", "赌博", "谣言", "暴恐")
    /**
     * targetId, contractName, contractImg and targetStatus start empty and are filled by
     * loadContractInfo; a tap that comes before that reply passes the empty values on.
     */
    var targetId = ""
    var contractName = ""
    var contractImg = ""
    var targetStatus = ""
    /**
     * Reassigned only inside loadContractInfo's start_time branch, so a later reload that skips
     * that branch keeps the previous value.
     */
    var canPunch = true

    override fun getLayoutId() = R.layout.activity_contract_group_home_page

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Guarded so a repeated initData does not register twice; onDestroy removes the
        // registration with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        hideToolbar()
        StatusBarUtils.setTitleBarImmersion(this, me_toolbar, false)
        setupViews()
        showGuide()
        // Fades the toolbar from transparent to blue_night as the app bar collapses, with fraction
        // = offset / totalScrollRange; an offset of 150 in a range of 300 gives a half blend, and
        // any offset past the range gives the full colour.
        abl_mine.addOnOffsetChangedListener(object : AppBarOffsetListener() {
            override fun onOffsetChanged(offset: Int) {
                val floatOffset = offset.toFloat()
                if (floatOffset <= abl_mine.totalScrollRange) {
                    val fraction = floatOffset / abl_mine.totalScrollRange
                    me_toolbar.setBackgroundColor(
                        ColorUtils.blendARGB(
                            Color.TRANSPARENT,
                            ContextCompat.getColor(this@ContractGroupHomePageActivity, R.color.blue_night),
                            fraction
                        )
                    )
                } else {
                    me_toolbar.setBackgroundColor(
                        ColorUtils.blendARGB(
                            Color.TRANSPARENT,
                            ContextCompat.getColor(this@ContractGroupHomePageActivity, R.color.blue_night),
                            1.toFloat()
                        )
                    )
                }
                // The title appears only once the offset reaches the full scroll range, so it
                // shows only with a fully opaque toolbar.
                tv_title_tot.visibility = if (floatOffset >= abl_mine.totalScrollRange) View.VISIBLE else View.INVISIBLE
            }

            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarOffsetListener.AppBarState, offset: Int) {

            }

        })
    }

    private fun setupViews() {
        // With no extras the safe call yields null and toString() turns it into the text "null"; a
        // missing key gives the "" default.
        contractId = intent.extras?.getString("contract_id", "").toString()
        loadContractInfo(contractId)
        loadTrends(contractId)
        // This button and rl_create_target both open CreateTargetActivity for the same contract.
        bt_create_target.setNoDoubleClickListener {
            //   刷建目标
            CreateTargetActivity.LAUNCHER.start(this, contractId)
        }
        //   返回
        iv_black.setNoDoubleClickListener {
            finish()
        }

        //   更多
        iv_more_more.setNoDoubleClickListener {
            MobclickAgent.onEvent(context,TrackEvent.click_group_more_icon.eventName)
            ContractGroupMoreActivity.start(this,contractId)
        }
        //    创建目标
        rl_create_target.setNoDoubleClickListener {
            CreateTargetActivity.LAUNCHER.start(this, contractId)
        }
        //   打卡
        imbt_clock.setNoDoubleClickListener {
            // canPunch is false only when loadContractInfo found a start_time later than the
            // current time; targetId may still be empty before that reply.
            if(canPunch) {
                showMoodSheet(targetId)
            }else{
                ToastUtils.show("目标打卡从明天开始!")
            }
        }
        //    提醒
        iv_contract_remind.setNoDoubleClickListener {
            MobclickAgent.onEvent(context,TrackEvent.click_group_remind_btn.eventName)
            RemindClockActivity.start(this, contractId,targetStatus,contractName,contractImg)
        }
        //    邀请
        bt_invitation.setOnClickListener {
            // A two-choice dialog: the icon opens the poster sharing screen, the layout shares
            // through ShareHelper, and each choice closes the dialog.
            DialogFactory.showBlurDialog(this).apply {
                iconView?.setNoDoubleClickListener {
                    ContractGroupSharingActivity.start(this@ContractGroupHomePageActivity, contractId)
                    this@apply.dismiss()
                }
                layoutView?.setNoDoubleClickListener {
                    ShareHelper.shareContract(contractId, contractName, contractImg)
                    this@apply.dismiss()
                }
                show()
            }
        }
        //     更多 契约成员
        ll_members_contract.setNoDoubleClickListener {
            MobclickAgent.onEvent(context,TrackEvent.click_group_member_icon.eventName)
            ContactActivity.start(this, contractId, contractName)
        }
        // 契约分享
        iv_invitation_home_page.setNoDoubleClickListener {
            MobclickAgent.onEvent(context,TrackEvent.click_group_share_icon.eventName)
            // The same two choices as the invite button, but each one also logs
            // click_classify_invite_icon with its own label.
            DialogFactory.showBlurDialog(this).apply {
                iconView?.setNoDoubleClickListener {
                    MobclickAgent.onEvent(this@ContractGroupHomePageActivity.context,TrackEvent.click_classify_invite_icon.eventName,
                        TrackEvent.click_classify_invite_icon.toMap("海报"))
                    ContractGroupSharingActivity.start(this@ContractGroupHomePageActivity, contractId)
                    this@apply.dismiss()
                }
                layoutView?.setNoDoubleClickListener {
                    MobclickAgent.onEvent(this@ContractGroupHomePageActivity.context,TrackEvent.click_classify_invite_icon.eventName,
                        TrackEvent.click_classify_invite_icon.toMap("微信"))
                    ShareHelper.shareContract(contractId, contractName, contractImg)
                    this@apply.dismiss()
                }
                show()
            }
        }

        // Only views registered here send their clicks to the item-child listener below; clicks on
        // other views in a row never reach it.
        mAdapter.addChildClickViewIds(R.id.ikavb_give_like)
        mAdapter.addChildClickViewIds(R.id.iv_trendsItem_report_icon)
        mAdapter.addChildClickViewIds(R.id.trendsItem_iv_bg, R.id.iv_trendPhoto)

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ContractGroupHomePageNewsBean
            when (view.id) {
                R.id.iv_trendPhoto -> {
                    // Opens a one-image external preview of the item's img at index 0, with
                    // downloading turned off.
                    val selectList = arrayListOf<LocalMedia>()
                    selectList.add(LocalMedia().apply {
                        this.path = item.img
                    })
                    PictureSelector.create(this)
                        .themeStyle(R.style.picture_default_style)
                        .isNotPreviewDownload(true)
                        .isPreviewImage(true)
                        .imageEngine(GlideImageEngine.getInstance())
                        .openExternalPreview(0, selectList)
                }
                R.id.iv_trendsItem_report_icon -> {
                    // Only items whose itemType is 1540 and that have a non-empty img can be
                    // reported; taps on other items do nothing.
                    if (item.itemType == 1540 && !TextUtils.isEmpty(item.img)) {
                        MobclickAgent.onEvent(context,TrackEvent.click_trends_report_icon.eventName)
                        // The grid shows the reportReason labels, and its callback's two strings
                        // go to sendReport as tag and reason for this item.
                        reportDialog =
                            DialogFactory.showButtonGridDialog(
                                this@ContractGroupHomePageActivity,
                                reportReason, object : DialogFactory.OnStringSelectListener {
                                    override fun onSelect(type: String, type2: String) {
                                        sendReport(item.id, type, type2)
                                    }
                                })
                        reportDialog?.show()
                    }
                }
                R.id.ikavb_give_like -> {
                    if (item.itemType == 1540 && !TextUtils.isEmpty(item.img)) {
                        MobclickAgent.onEvent(context,TrackEvent.click_trends_like_icon.eventName)
                        // The like popup is anchored to the row's rl_favor view, and the new popup
                        // becomes the one that sendLike will dismiss.
                        adapter.getViewByPosition(position, R.id.rl_favor)!!.let {
                            popupWindow = createLikePopup(it, item.id)
                        }
                    }
                }
                R.id.trendsItem_iv_bg->{
                    // Avatar taps on items with itemType 1540 open that poster's home page for
                    // this contract.
                    if (item.itemType == 1540) {
                        MobclickAgent.onEvent(context,TrackEvent.click_trends_avatar_img.eventName)
                        HomePageActivity.launcher.start(this, item.user_id, item.contract_id, contractName = contractName)
                    }
                }

            }
        }
        // Runs after the adapter wiring, as the third of the initial requests.
        loadNotice(contractId)
        rl_target_schedule.setNoDoubleClickListener {
            MobclickAgent.onEvent(context,TrackEvent.click_group_target_card.eventName)
            // "0" or "1" opens TargetDetailsActivity and "5" or "3" opens ContractDetailActivity;
            // any other value, including the empty default, ignores the tap.
            when (targetStatus) {
                "0", "1" -> {
                    TargetDetailsActivity.launch(this, targetId, contractId)
                }
                "5", "3" -> {
                    ContractDetailActivity.start(this, targetId, targetStatus)
                }
            }
        }
    }

    /**
     * On a 200 reply with non-null content, replaces the marquee with a single item whose tap
     * hands the reply's protocol to WebSchemeRedirect; null content leaves the marquee as it was.
     */
    private fun loadNotice(contractId: String) {
        ApiClient.request(App.apiService.getContractBulletin(contractId), object : ResponseObserver<DeedsGroupNoticeBean>(this, false, true) {
            override fun onNext(value: Response<DeedsGroupNoticeBean>) {
                super.onNext(value)
                if (value.code == 200) {
                    val list = arrayListOf<MarqueeItem>()
                    value.data.content?.let {
                        list.add(MarqueeItem().apply {
                            this.content = value.data.content
                            this.button = value.data.button
                        })
                        notice_marquee?.setItems(list)
                        notice_marquee.setOnItemClickListener(object : MarqueeView.OnItemClickListener {
                            override fun onItemClick(position: Int, view: View) {
                                WebSchemeRedirect.handleUrl(this@ContractGroupHomePageActivity, value.data.protocol)
                            }
                        })
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, 0L)

    }

    /**
     * Fetches one page of news with type "0", using the current pageIndex and pageSize from the
     * base class; the like, report and event reloads call it too, so they fetch whatever page
     * pageIndex names at that moment.
     */
    private fun loadTrends(contractId: String) {
        val params = HashMap<String, String>()
        params["type"] = "0"
        params["page"] = pageIndex.toString()
        params["limit"] = pageSize.toString()
        ApiClient.request(
            App.apiService.getContractNews(contractId, params),
            object : ResponseObserver<ResultListInfo<ContractGroupHomePageNewsBean>>(this, false, true) {
                override fun onNext(value: Response<ResultListInfo<ContractGroupHomePageNewsBean>>) {
                    super.onNext(value)
                    if (value.code == 200) {
                        val list: ArrayList<ContractGroupHomePageNewsBean> = arrayListOf()
                        // Passes the page and the server's total to the base class's showData.
                        showData(value.data.data, value.data.total)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }, 0L)
    }

    /**
     * Builds a new sheet on each tap, starting at mood position 1; its mood choice comes back
     * through onMoodClick.
     */
    private fun showMoodSheet(targetId: String) {
        bottomDialog = MoodSelectDialog.newInstance()
        bottomDialog!!.let {
            it.setTargetId(targetId)
            it.setMoodPosition(1)
            it.setOnMoodClickListener(this)
            it.setDimAmount(0.6f)
            it.setGravity(Gravity.BOTTOM)
            it.showDialog(supportFragmentManager)
        }
    }

    // 主页引导
    fun showGuide() {
        // The label and a show count of 1 limit this guide to being shown once under that label.
        val guide = NewbieGuide.with(this)
        guide.setLabel("guide_index_1")//设置引导层的key
        guide.setShowCounts(1)

        val guideItem = GuidePage.newInstance()

        guideItem.addHighLightWithOptions(
            iv_invitation_home_page,
            HighlightOptions.Builder().apply {
                setOnHighlightDrewListener(object : OnHighlightDrewListener {
                    // Draws the guide image over the highlighted share icon, taking a 48dp square
                    // from the bitmap's top-left and stretching it into the highlight rect grown
                    // by 10dp on each side; the bitmap is decoded on each draw and recycled right
                    // after.
                    override fun onHighlightDrew(canvas: Canvas, rectF: RectF) {
                        val imageSize = DensityUtils.dp2px(48)
                        val padding = DensityUtils.dp2px(10)
                        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.guid_button1)
                        val srcRect = Rect(0, 0, imageSize, imageSize)
                        val dstRect = RectF(
                            rectF.left-padding,rectF.top - padding,
                            rectF.right + padding, rectF.bottom + padding
                        )
                        canvas.drawBitmap(
                            bitmap, srcRect, dstRect, null
                        )
                        bitmap.recycle()
                    }
                })
            }.build()
        )
        guideItem.setLayoutRes(R.layout.layout_index1_guide_main)//设置引导layout
        guideItem.setEverywhereCancelable(true)//设置引导layout点击消失
        guide.addGuidePage(guideItem)//添加引导item
        guide.show()//显示引导层
    }

    /**
     * Wraps a string as a text/plain body for the maps that sendLike and sendReport send.
     */
    fun toRequestBody(s: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), s)
    }

    /**
     * Creates the MixedListAdapter only once, so later calls return the same instance that
     * setupViews configures.
     */
    override fun createAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = MixedListAdapter(ArrayList())
        }
        return mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 在主线程执行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cmdEvent: CmdEvent) {
        // Only SET_CONTRACT_DATA is handled, by reloading all three parts; every other command is
        // ignored.
        when (cmdEvent) {
            CmdEvent.SET_CONTRACT_DATA -> {
                Log.i("hhh--", "CmdEvent ==2222")
                loadContractInfo(contractId)
                loadNotice(contractId)
                loadTrends(contractId)
            }
            else -> {}
        }
    }

    /**
     * Paging and refresh both call loadTrends, so they differ only in the pageIndex the base class
     * holds at call time.
     */
    override fun loadMore() {
        loadTrends(contractId)
    }

    /**
     * Told by the punch card (set as its listener in showMoodCardDialog) once a punch went through.
     */
    override fun onPunchComplete() {
            // The no-argument Handler posts to the calling thread's looper, and the reload of all
            // three parts runs one second later.
            Handler().postDelayed(Runnable {
                loadContractInfo(contractId)
                loadNotice(contractId)
                loadTrends(contractId)
            }, 1000)
    }

    override fun refreshData() {
        loadTrends(contractId)
    }

    // 心情
    override fun onMoodClick(position: Int, targetId: String, moodId: String) {
        // Closes the mood sheet before opening the card with the same position, target and mood.
        if (bottomDialog != null)
            bottomDialog!!.dismiss()
        showMoodCardDialog(position, targetId, moodId)
    }

    /**
     * The card can't be closed by an outside tap; a completed punch reaches onPunchComplete.
     */
    private fun showMoodCardDialog(position: Int, targetId: String, moodId: String) {
        moodCardDialog = EditTextMoodCardDialog.FACTORY.openCardDialog(this)
        moodCardDialog!!.let {
            it.setCardType(position)
            it.setTargetId(targetId)
            it.setMoodId(moodId)
            it.setOutCancelable(false)
            it.setOnPunchCompleteListener(this)
            it.setDimAmount(0.6f)
            it.setGravity(Gravity.CENTER)
            it.showDialog(supportFragmentManager)
        }
    }


    /**
     * On a 200 reply, fills the header, avatars, member count and progress bar from contract, then
     * the target card from target; error replies change nothing.
     */
    private fun loadContractInfo(contractId: String) {
        ApiClient.request(App.apiService.getContractHome(contractId), object : ResponseObserver<ContractGroupHomePageBean>(this, false, true) {
            override fun onNext(value: Response<ContractGroupHomePageBean>) {
                super.onNext(value)
                if (value.code == 200) {
                    // These casts expect scrollView to sit in a CoordinatorLayout with a
                    // ScrollingViewBehavior, whose overlap is set further down: 5dp with a target,
                    // 25dp without.
                    val mNestedScrollView = findViewById<NestedScrollView>(R.id.scrollView)
                    val bp = mNestedScrollView.getLayoutParams() as CoordinatorLayout.LayoutParams
                    val behavior = bp.getBehavior() as AppBarLayout.ScrollingViewBehavior
                    value.data.contract.let {
                        contractImg = it.img
                        ImageLoader.getInstance().loadImage(
                            this@ContractGroupHomePageActivity,
                            iv_home_page_bg,
                            contractImg
                        )
                        tv_name.text = it.name
                        contractName = it.name
                        tv_title_tot.text = it.name

                        // Contracts of type "1" hide the mode label.
                        tv_contract_mode.visibility = if (it.type == "1") View.GONE else View.VISIBLE

                        var imageDatas: ArrayList<String> = arrayListOf()

                        // Avatars keep the members' order; showMemberAvatars right-aligns them
                        // into the available slots.
                        it.members.forEach {
                            imageDatas.add(it.avatar)
                        }
                        showMemberAvatars(imageDatas)

                        var str = StringBuilder()

                        val num: String = it.member_total

                        // Adds the prefix only above 5 members, so "8" gives "等8人" and "3" gives
                        // "3人".
                        if (num.toInt() > 5) {
                            str.append('等')
                        }

                        tv_number_members.text = str
                            .append(it.member_total).append('人')
                            .toString()

                        // The bar's max is the contract's days, and progress is set below from the
                        // target's add_up_day.
                        pb_card.max = it.days.toInt()
                    }
                    value.data.target.let {
                        // Depends only on contract.is_init, so the target area is hidden for "0"
                        // whether or not a target exists.
                        ll_target.visibility = if(value.data.contract.is_init == "0") View.GONE else View.VISIBLE
                        // A non-null target name counts as having a target; a null name runs the
                        // run block below instead.
                        it.name?.let {
                            behavior.setOverlayTop(DensityUtils.dp2px(5))
                            targetStatus = value.data.target.status
                            tv_target_name.text = "我的目标:" + value.data.target.name
                            targetId = value.data.target.id
                            pb_card.progress = value.data.target.add_up_day.toInt()
                            // The clock button hides when is_punch is "1".
                            imbt_clock.visibility =
                                if (value.data.target.is_punch == "1") View.GONE else View.VISIBLE

                            // Skipped for type "1" contracts and empty start_time; otherwise
                            // compares the current time in seconds with start_time, so a
                            // start_time of 1000 and a time of 900 give false, and a clock tap
                            // then shows the toast.
                            if (value.data.contract.type != "1" && !TextUtils.isEmpty(value.data.target.start_time)) {
                                canPunch =
                                    (System.currentTimeMillis() / 1000) >= value.data.target.start_time.toLong()
                                Log.e(
                                    "hhh--",
                                    "currentTimeMillis==${System.currentTimeMillis() / 1000}   target.start_time==${value.data.target.start_time}"
                                )
                            }

                            // Status "0" shows the create card in place of the schedule card;
                            // every other status shows the schedule card.
                            if (targetStatus == "0") {
                                rl_target_schedule.visibility = View.GONE
                                rl_create_target.visibility = View.VISIBLE
                            } else {
                                rl_target_schedule.visibility = View.VISIBLE
                                rl_create_target.visibility = View.GONE
                            }

                            // For add_up_day "3" and days "21" the label reads "已坚持3/21天".
                            tv_clock_case.text =
                                "已坚持" + value.data.target.add_up_day + "/" + value.data.target.days + "天"
                        } ?: run {
                            // With no target name, only the layout is switched; targetId and
                            // targetStatus keep their earlier values.
                            behavior.setOverlayTop(DensityUtils.dp2px(25))
                            imbt_clock.visibility = View.GONE
                            rl_target_schedule.visibility = View.GONE
                            rl_create_target.visibility = View.VISIBLE
                        }
                    }

                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, 0L)

    }

    /**
     * Measures the inflated layout with no limits so the non-focusable popup is sized exactly to
     * its content; each of its five options sends its mood value "1" to "5" through sendLike and
     * logs its label.
     */
    fun createLikePopup(anchorView: View, graphicId: String): PopupWindow {
        val inflater = LayoutInflater.from(anchorView.context)
        val popupView: View = inflater.inflate(R.layout.layout_gifn_dialog, null)
        // Measure the view to get the width and height
        popupView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED)

        val popupWindow =
            PopupWindow(
                popupView,
                popupView.measuredWidth,
                popupView.measuredHeight,
                false
            )
        popupView.findViewById<LinearLayout>(R.id.ll_give_ike_cow).setOnClickListener {
            sendLike(graphicId, "1")
            MobclickAgent.onEvent(context,TrackEvent.click_classify_like_icon.eventName,TrackEvent.click_classify_like_icon.toMap("牛"))
        }
        popupView.findViewById<LinearLayout>(R.id.ll_give_ike_surprise).setOnClickListener {
            sendLike(graphicId, "2")
            MobclickAgent.onEvent(context,TrackEvent.click_classify_like_icon.eventName,TrackEvent.click_classify_like_icon.toMap("惊奇"))
        }
        popupView.findViewById<LinearLayout>(R.id.ll_give_ike_flower).setOnClickListener {
            sendLike(graphicId, "3")
            MobclickAgent.onEvent(context,TrackEvent.click_classify_like_icon.eventName,TrackEvent.click_classify_like_icon.toMap("小花"))
        }
        popupView.findViewById<LinearLayout>(R.id.ll_give_ike_heart).setOnClickListener {
            sendLike(graphicId, "4")
            MobclickAgent.onEvent(context,TrackEvent.click_classify_like_icon.eventName,TrackEvent.click_classify_like_icon.toMap("比心"))
        }
        popupView.findViewById<LinearLayout>(R.id.ll_give_ike_come).setOnClickListener {
            sendLike(graphicId, "5")
            MobclickAgent.onEvent(context,TrackEvent.click_classify_like_icon.eventName,TrackEvent.click_classify_like_icon.toMap("加油"))
        }
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.isFocusable = false
        // NoOpTouchListener returns false, so the interceptor never consumes a touch and the popup
        // handles every event as usual.
        popupWindow.setTouchInterceptor(NoOpTouchListener)

        // Show the popup window
        popupWindow.showAsDropDown(
            anchorView,
            popupView.measuredWidth,
            -(popupView.measuredHeight + anchorView.height - DensityUtils.dp2px(10))
        )
        // The showAsDropDown call moves the popup right by its own width and up by its height plus
        // the anchor's height minus 10dp; with a 120px popup, a 60px anchor and 10dp = 30px, it
        // rises 150px and overlaps the anchor's top by 30px.
        return popupWindow
    }

    /**
     * On 200, reloads the news list; otherwise shows the server message; the popup is closed after
     * any reply but stays open on a network error, which is only logged.
     */
    fun sendLike(graphicId: String, index: String) {
        val params = HashMap<String, RequestBody>()
        params["mood"] = toRequestBody(index)

        ApiClient.request(
            App.apiService.favourNews(graphicId, params),
            object : ResponseObserver<GetImgUrlBean>(this, false, false) {
                override fun onNext(value: Response<GetImgUrlBean>) {
                    super.onNext(value)
                    if (value.code == 200) {
                        loadTrends(contractId)
                    }else{
                        ToastUtils.show(value.message)
                    }
                    popupWindow?.dismiss()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    Log.i("throwable", e.toString())
                }
            }, 0L)
    }

    /**
     * On 200, closes the report dialog and reloads the news list; the server message is shown
     * either way, and on a network error the dialog stays open.
     */
    fun sendReport(graphicId: String, tag: String, reason: String) {
        val params = HashMap<String, RequestBody>()
        params["tag"] = toRequestBody(tag)
        params["reason"] = toRequestBody(reason)
        ApiClient.request(
            App.apiService.reportNews(graphicId, params),
            object : ResponseObserver<GetImgUrlBean>(this, false, false) {
                override fun onNext(value: Response<GetImgUrlBean>) {
                    super.onNext(value)
                    if (value.code == 200) {
                        if (reportDialog != null) {
                            reportDialog!!.dismiss()
                        }
                        loadTrends(contractId)
                    }
                    ToastUtils.show(value.message)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    Log.i("throwable", e.toString())
                }
            }, 0L)
    }

    /**
     * Fills avatar slots from the right: with 5 slots and 3 avatars, loopCount is 2, slots 0 and 1
     * are hidden and slots 2 to 4 get avatars 0 to 2; with 7 avatars, loopCount is -2, so slot i
     * gets avatar i+2 and the first two are left out.
     */
    fun showMemberAvatars(avartars: List<String>) {
        val avatarList = findViewById<SDAvatarListLayout>(R.id.circledetail_sda)

        avatarList.setAvatarListListener(object : SDAvatarListLayout.AvatarsCallback {
            override fun onAvatarsReady(imageViewList: List<ImageView>) {
                val areaCount = imageViewList.size
                val avartarCount = avartars.size
                val loopCount = areaCount - avartarCount
                for (i in 0 until areaCount) {
                    if (i >= loopCount) {
                        ImageLoader.getInstance().loadFadeImage(
                            this@ContractGroupHomePageActivity,
                            avartars[i - loopCount],
                            imageViewList[i]
                        )
                        imageViewList[i].visibility = View.VISIBLE
                    } else {
                        imageViewList[i].visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * start writes the "contract_id" key that setupViews reads, and launch is the same call under
     * another name.
     */
    companion object launcher {
        fun start(context: Context, contractId: String) {
            Bundle().run {
                putString("contract_id", contractId)
                ActivityJumper.startActivity(context, ContractGroupHomePageActivity::class.java, false, this)
            }
        }

        fun launch(context: Context, contractId: String) = start(context, contractId)
    }
}
