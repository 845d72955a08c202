/*
 * Shows a user's profile page: a header with avatar, intro and counts, above a paged list of news
 * items for a contract and a filter target. afterViews reads the launch extras and then starts
 * three requests. loadTargets fills the picker data, loadProfile fills the header and sets `type`,
 * and loadNews fetches one page. The pickers and loadNews share the filter fields `target`,
 * `contractId`, `contractName` and `targetName`. Confirming a picker writes those fields and
 * reloads from the first page. The toolbar background darkens as the app bar collapses.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import app.net.api.ResponseObserver
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.cyvadex.bida.App
import com.cyvadex.bida.AppConstants
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.adapter.ContractNewsAdapter
import com.cyvadex.bida.base2.BaseRefreshListActivity
import com.cyvadex.bida.bean.ContractGroupHomePageNewsBean
import com.cyvadex.bida.bean.ContractMemberBean
import com.cyvadex.bida.bean.HomeTargetBean
import com.cyvadex.bida.bean.data.ResultListInfo
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.GlideImageEngine
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.StringUtils
import com.cyvadex.bida.view.AppBarOffsetListener
import com.cyvadex.bida.view.setNoDoubleClickListener

class HomePageActivity : BaseRefreshListActivity() {
    var pickerView: OptionsPickerView<String>? = null
    private var userId: String = "" // 用户id
    var contractName = "全部动态"
    /**
     * Holds the launch contractId for the whole activity, while `contractId` can later be replaced
     * by a target-picker choice. "0" selects the two-level picker and skips adding the extra "全部"
     * option in loadTargets.
     */
    var gid: String = "0"
    var contractId = "0"
    /**
     * Assigned only by loadProfile: "1" when viewing one's own profile with gid "0", otherwise
     * "2". loadNews sends `uid` only when it is not "1".
     */
    private var type = "1"//1、查看我的（全部动态）、2、查看他人（筛选），默认为1
    var target: String = "0"
    var targetName = "筛选"
    /**
     * targets, targetNames and targetOptions run in parallel: entry i of the name and option lists
     * describes targets[i]. loadTargets fills all three, with the prepended "全部" group at index 0.
     */
    var targets: MutableList<HomeTargetBean> = ArrayList()
    val targetNames = ArrayList<String>()
    val targetOptions = ArrayList<List<String>>()

    override fun getLayoutId(): Int =
        R.layout.activity_home_page

    /**
     * Builds the adapter only on the first call and returns the same instance afterwards, so the
     * listeners set in afterViews stay attached.
     */
    override fun createAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            val list = ArrayList<MultiItemEntity>()
            mAdapter = ContractNewsAdapter(list)
        }
        return mAdapter
    }

    /**
     * The create-target prompt appears only on one's own profile while `targets` is empty. That
     * holds when loadTargets has not yet answered or the server returned no targets, because a
     * non-empty answer always gains the "全部" group.
     */
    override fun getEmptyView(): View {
        return if (userId == UserInfoModel.getUserId() && targets.size == 0) {
            layoutInflater.inflate(R.layout.layout_home_page_default, recyclerView, false).apply {
                findViewById<TextView>(R.id.tv_create_target).setOnClickListener {
                    CreateTargetActivity.start(this@HomePageActivity)
                }
            }
        } else {
            layoutInflater.inflate(R.layout.layout_default, recyclerView, false)
        }
    }

    override fun afterViews() {
        hideToolbar()
        initStatusBar()
        findViewById<ImageView>(R.id.iv_home_page_back).setOnClickListener {
            finish()
        }
        // The `!!` throws if the intent has no extras; launcher.start always supplies a bundle
        // with these keys.
        userId = intent.extras!!.getString("userId", "")
        contractId = intent.extras!!.getString("contractId", "0")
        contractName = intent.extras!!.getString("contractName", "全部动态")
        gid = contractId
        // An empty userId means the page was opened for the signed-in user.
        if (TextUtils.isEmpty(userId)) {
            //个人中心
            userId = UserInfoModel.getUserId()
        }
        if (userId == UserInfoModel.getUserId()) {
            findViewById<TextView>(R.id.tv_home_page_title).text = "个人主页"
        } else {
            findViewById<TextView>(R.id.tv_home_page_title).text = "TA的主页"
        }
        findViewById<AppBarLayout>(R.id.abl_home_page).addOnOffsetChangedListener(object : AppBarOffsetListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarOffsetListener.AppBarState, verticalOffset: Int) {

            }

            // The alpha is the offset divided by the app bar's scroll range. For example, an
            // offset of 200 with a range of 400 gives 0.5, a half blend from transparent to
            // #333333. Offsets past the range are clamped to fully opaque.
            override fun onOffsetChanged(verticalOffset: Int) {
                val currentVerticalOffset = verticalOffset.toFloat()
                if (currentVerticalOffset <= findViewById<AppBarLayout>(R.id.abl_home_page).totalScrollRange) {
                    val colorAlpha = currentVerticalOffset / findViewById<AppBarLayout>(R.id.abl_home_page).totalScrollRange.toFloat()
                    findViewById<Toolbar>(R.id.toolbar_home_page).setBackgroundColor(ColorUtils.blendARGB(0, Color.parseColor("#333333"), colorAlpha))
                } else {
                    findViewById<Toolbar>(R.id.toolbar_home_page).setBackgroundColor(ColorUtils.blendARGB(0, Color.parseColor("#333333"), 1f))
                }
            }
        })
        mAdapter.addChildClickViewIds(R.id.iv_image)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            var bean = adapter.data[position] as ContractGroupHomePageNewsBean
            when (view.id) {
                R.id.iv_image -> {
                    // Previews the single tapped image at position 0, using its `img` value as the
                    // media path.
                    val selectList: MutableList<LocalMedia> = ArrayList()
                    val media = LocalMedia()
                    media.path = bean.img
                    selectList.add(media)
                    PictureSelector.create(this)
                        .themeStyle(R.style.picture_default_style) // xml设置主题
                        .isNotPreviewDownload(true) // 预览图片长按是否可以下载
                        .isPreviewImage(true)
                        .imageEngine(GlideImageEngine.getInstance()) // 外部传入图片加载引擎
                        .openExternalPreview(0, selectList)
                }
            }
        }
        var choice = findViewById<LinearLayout>(R.id.ll_choice)
        // With no launch contract the picker offers every target group in two levels. Otherwise it
        // lists only the options of the group matching gid.
        choice.setNoDoubleClickListener {
            if (gid == "0") {
                showTargetPicker()
            } else {
                showFilterPicker()
            }
        }
        // loadProfile must run before loadNews because it sets `type` synchronously, before any
        // network reply. The three requests then complete in any order.
        loadTargets()
        loadProfile()
        loadNews()
    }

    /**
     * Paging and pull-to-refresh both go through loadNews, which reads pageIndex and pageSize at
     * call time.
     */
    override fun loadMore() {
        loadNews()
    }

    override fun refreshData() {
        loadNews()
    }

    /**
     * Fetches one page of news for `contractId` filtered by `target`. Both values default to "0"
     * and change only when a picker is confirmed.
     */
    private fun loadNews() {
        val params = HashMap<String, String>()
        params["type"] = type
        params["target"] = target
        if (type != "1") {
            params["uid"] = userId
        }
        params["page"] = pageIndex.toString()
        params["limit"] = pageSize.toString()
        ApiClient.ApiRequester.request(
            App.api.getContractNews(contractId, params),
            object :
                ResponseObserver<ResultListInfo<ContractGroupHomePageNewsBean>>(this, false, false) {
                override fun onNext(t: Response<ResultListInfo<ContractGroupHomePageNewsBean>>) {
                    super.onNext(t)
                    if (t.code == 200) {
                        // An empty first page shrinks the scroll view to the screen height minus
                        // 300dp so the empty view fits below the header. For example, 2000px minus
                        // 300dp at density 3 (900px) gives 1100px. Any other result restores
                        // MATCH_PARENT.
                        if (isFirstPage() && t.data.total == 0) {
                            var nsv_view:NestedScrollView=findViewById<NestedScrollView>(R.id.nsv_view)
                            val params = nsv_view.layoutParams as CoordinatorLayout.LayoutParams
                            params.height = AppConstants.ScreenSize.heightPixels - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(300f)
                            nsv_view.setLayoutParams(params)
                        }else{
                            var nsv_view:NestedScrollView=findViewById<NestedScrollView>(R.id.nsv_view)
                            val params = nsv_view.layoutParams as CoordinatorLayout.LayoutParams
                            params.height = LinearLayout.LayoutParams.MATCH_PARENT
                            nsv_view.setLayoutParams(params)
                        }
                        val items = ArrayList<MultiItemEntity>()
                        // `map` is used only for its side effect. Each bean is tagged with the
                        // news item type so the multi-type adapter picks its layout.
                        t.data.data.map {
                            it.setItemType(ContractNewsAdapter.getNewsType())
                            items.add(it)
                        }
                        // Passes the server total so the base class can tell whether more pages
                        // remain.
                        showData(items, t.data.total)
                        // The label counts the filtered total. It shows "全部动态" when contractId is
                        // "0" and the selected contract's name otherwise.
                        findViewById<TextView>(R.id.tv_dy_num).text =
                            if (contractId == "0") "全部动态(${t.data.total})" else "${this@HomePageActivity.contractName}(${t.data.total})"
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            },
            0
        )
    }

    /**
     * One's own profile with no launch contract is filled from the cached UserInfoModel without a
     * request. Every other case, including one's own profile inside a contract, asks the server
     * for the member's home data.
     */
    private fun loadProfile() {
        if (userId == UserInfoModel.getUserId()) {
            if (gid == "0") {
                type = "1"
                ImageLoader.getInstance()
                    .loadFadeImage(this, UserInfoModel.getAvatar(), findViewById(R.id.iv_avatar))
                findViewById<TextView>(R.id.tv_nickName).text = UserInfoModel.getNickname()
                findViewById<TextView>(R.id.tv_intro).text = UserInfoModel.getIntro()
                findViewById<TextView>(R.id.tv_top_dy_num).text = UserInfoModel.getNewsTotal()
                findViewById<TextView>(R.id.tv_priase_num).text = UserInfoModel.getFavourTotal()
                findViewById<TextView>(R.id.tv_daka_days).text = UserInfoModel.getPunchDay()
                findViewById<TextView>(R.id.tv_dy_num).text = "全部动态(${UserInfoModel.getNewsTotal()})"
                return
            }
        }
        // Set before the asynchronous request so the loadNews that follows in afterViews already
        // sends `uid`.
        type = "2"
        ApiClient.ApiRequester.request(
            App.api.getContractMemberHome(contractId, userId),
            object :
                ResponseObserver<ContractMemberBean>(this, false, true) {
                override fun onNext(t: Response<ContractMemberBean>) {
                    super.onNext(t)
                    if (t.code == 200) {
                        if (t.data != null) {
                            ImageLoader.getInstance()
                                .loadFadeImage(this@HomePageActivity, t.data.avatar, findViewById(R.id.iv_avatar))
                            findViewById<TextView>(R.id.tv_nickName).text = t.data.nickname
                            findViewById<TextView>(R.id.tv_intro).text = t.data.intro
                            findViewById<TextView>(R.id.tv_top_dy_num).text = t.data.news_total
                            findViewById<TextView>(R.id.tv_priase_num).text = t.data.favour_total
                            findViewById<TextView>(R.id.tv_daka_days).text = t.data.punch_day
                            // Shows "筛选" unless a picker selection was confirmed before this reply
                            // arrived.
                            findViewById<TextView>(R.id.tv_target_name).text = targetName
                            findViewById<TextView>(R.id.tv_dy_num).text = "全部动态"
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            },
            0
        )
    }

    /**
     * Loads the user's target groups and prepends a "全部" group whose single option has id "0" and
     * the launch contractId. When gid is not "0", a "全部" option with id "0" and contract_id gid is
     * inserted at the front of every group's list, the prepended group included. The name and
     * option lists are only appended to, and afterViews is the only caller.
     */
    private fun loadTargets() {
        ApiClient.ApiRequester.request(
            App.api.getUserTargets(userId),
            object :
                ResponseObserver<MutableList<HomeTargetBean>>(this, false, true) {
                override fun onNext(t: Response<MutableList<HomeTargetBean>>) {
                    super.onNext(t)
                    if (t.code == 200) {
                        if (StringUtils.isNotEmpty(t.data)) {
                            var bean = HomeTargetBean().apply {
                                name = "全部"
                                var targets = ArrayList<HomeTargetBean.HomePageTarget>()
                                targets.add(HomeTargetBean.HomePageTarget().apply {
                                    this.id = "0"
                                    this.contract_id = contractId
                                    this.name = "全部"
                                })
                                list = targets
                            }
                            t.data?.add(0, bean)
                            // `targets` is replaced by the response list, which now starts with
                            // the synthesized group, so its indices line up with targetNames and
                            // targetOptions.
                            targets = t.data!!
                            targets.map { t ->
                                targetNames.add(t.name)
                                val options = ArrayList<String>()
                                if(gid!="0"){
                                    t.list.add(0,HomeTargetBean.HomePageTarget().apply {
                                        this.contract_id = gid
                                        this.name = "全部"
                                        this.id = "0"
                                    })
                                }
                                t.list.map { it ->
                                    options.add(it.name)
                                }
                                targetOptions.add(options)
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            },
            0
        )
    }

    private fun initStatusBar() {
        ImmersionBar.with(this)
            .titleBar(findViewById<Toolbar>(R.id.toolbar_home_page))
            .init()
    }

    /**
     * The locals hold the tentative choice and start at the "no filter" values. Confirming without
     * scrolling the wheels therefore resets the filter. Scrolling updates the locals from the
     * chosen option. For example, group 2, option 1 sets target to targets[2].list[1].id,
     * contractId to that option's contract_id, and contractName to group 2's name.
     */
    private fun showTargetPicker() {
        if (!StringUtils.isNotEmpty(targets)) {
            ToastUtils.show("没有数据")
            return
        }
        var contractName = "全部动态"
        var contractId = "0"
        var target = "0"
        var targetName = "筛选"
        // selection is only applied when the confirm button is pressed
        pickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { _, _, _, _ ->
        }).setOptionsSelectChangeListener(OnOptionsSelectChangeListener { options1, options2, _ ->
            target = targets[options1].list[options2].id
            targetName = targets[options1].list[options2].name
            contractId = targets[options1].list[options2].contract_id
            contractName = targets[options1].name
        }).setLayoutRes(R.layout.layout_home_page_target_picker, CustomListener {
            it.findViewById<TextView>(R.id.tv_home_page_cancel).text = "取消"
            it.findViewById<TextView>(R.id.tv_home_page_sumbit).text = "确定"
            it.findViewById<TextView>(R.id.tv_home_page_sumbit).setNoDoubleClickListener {
                // Copies the tentative choice into the shared fields, updates the label, and
                // reloads page one with the new contract and target.
                this.target = target
                this.targetName = targetName
                this.contractId = contractId
                this.contractName = contractName
                findViewById<TextView>(R.id.tv_target_name).text = this.targetName
                refreshFromFirstPage()
                pickerView?.dismiss()
            }
        }).build<String>()
        // The two lists are linked: the second wheel shows targetOptions[i] for the group i chosen
        // in the first wheel.
        pickerView?.setPicker(targetNames, targetOptions)
        pickerView?.show()
    }

    /**
     * Finds the first group whose contract_id equals gid and offers its options in one wheel.
     * `index` is used only after a match with a non-empty list, so its default of 0 is never read.
     * `contractId` is left at its current value here.
     */
    private fun showFilterPicker() {
        if (!StringUtils.isNotEmpty(targets)) {
            ToastUtils.show("没有数据")
            return
        }
        val items = ArrayList<String>()
        var index = 0
        for (i in targets.indices) {
            if (targets[i].contract_id == gid) {
                index = i
                targets[i].list.map {
                    items.add(it.name)
                }
                break
            }
        }
        if (!StringUtils.isNotEmpty(items)) {
            ToastUtils.show("没有数据")
            return
        }
        var contractName = "全部动态"
        var target = "0"
        var targetName = "筛选"
        // selection is only applied when the confirm button is pressed
        pickerView = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { _, _, _, _ ->
            }).setOptionsSelectChangeListener(OnOptionsSelectChangeListener { options1, _, _ ->
                target = targets[index].list[options1].id
                targetName = targets[index].list[options1].name
                contractName = targets[index].name
            }).setLayoutRes(R.layout.layout_home_page_target_picker, CustomListener {
            it.findViewById<TextView>(R.id.tv_home_page_cancel).text = "取消"
            it.findViewById<TextView>(R.id.tv_home_page_sumbit).text = "确定"
            it.findViewById<TextView>(R.id.tv_home_page_sumbit).setNoDoubleClickListener {
                // Writes the tentative target and names into the shared fields and reloads from
                // the first page. The contract stays as it was.
                this.target = target
                this.targetName = targetName
                this.contractName = contractName
                findViewById<TextView>(R.id.tv_target_name).text = this.targetName
                refreshFromFirstPage()
                pickerView?.dismiss()
            }
        }).build<String>()
        pickerView?.setPicker(items)
        pickerView?.show()
    }

    /**
     * Packs the extras that afterViews reads. An empty userId opens the signed-in user's page, and
     * contractId "0" means all contracts.
     */
    companion object launcher {
        fun start(
            context: Context,
            userId: String = "",
            contractId: String = "0",
            target: String = "",
            contractName: String = "全部动态"
        ) {
            var bundle = Bundle()
            bundle.putString("userId", userId)
            bundle.putString("contractId", contractId)
            bundle.putString("contractName", contractName)
            bundle.putString("target", target)
            ActivityJumper.startActivity(context, HomePageActivity::class.java, false, bundle)
        }
    }
}
