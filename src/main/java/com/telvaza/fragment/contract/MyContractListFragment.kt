/*
 * Shows the user's contract groups in a two-column grid, or a fixed set of intro items when the
 * server reports none. loadGroups fetches one page using the base class's pageIndex and pageSize.
 * It runs on resume, on refresh, on load-more and when a SET_CONTRACT_DATA event arrives over
 * EventBus. The fragment registers with EventBus in onViewReady and unregisters in onDestroyView.
 * Both add buttons fetch the available creation modes, show them in a dialog and open the creation
 * screen for the chosen type, while tapping a group row opens that group's home page.
 */
package com.telvaza.fragment.contract

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.api.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.AboutInitializeDataBean
import com.cyvadex.bida.bean.AboutInitializeDataTopBean
import com.cyvadex.bida.bean.ContractsCreateModeBean
import com.cyvadex.bida.bean.MyContractTeamListBean
import com.cyvadex.bida.bean.data.ResultListInfo
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.contract.ContractGroupHomePageActivity
import com.cyvadex.bida.ui.activity.contract.CreateContractGroupFreeActivity
import com.cyvadex.bida.adapter.MyContractTeamAdapter
import com.cyvadex.bida.base2.BaseSwipeRefreshListFragment
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.TrackEvent
import com.cyvadex.bida.view.AppBarOffsetListener
import com.cyvadex.bida.view.setNoDoubleClickListener
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 契约组列表
 */
class MyContractListFragment : BaseSwipeRefreshListFragment() {
    /**
     * Holds the intro items built by initDefaultItems; it is cleared before each rebuild, so
     * repeated empty responses do not stack duplicate entries.
     */
    private val itemList = arrayListOf<MultiItemEntity>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_contract_list
    }


    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * The adapter is built on the first call and the same instance is returned afterwards, which
     * the span lookup and the click setup both rely on.
     */
    override fun createAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = MyContractTeamAdapter(arrayListOf())
        }
        return mAdapter!!
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val manager = GridLayoutManager(activity, 2)
        // Rows of view type 17 take one of the two spans and every other type takes both; for
        // example, a header followed by four type-17 rows gives one full-width line and then two
        // lines of two.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (createAdapter().getItemViewType(position) != 17) {
                    2
                } else 1
            }
        }
        return manager
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        // The groups reload only on SET_CONTRACT_DATA; other commands are ignored.
        if (event == CmdEvent.SET_CONTRACT_DATA) {
            loadGroups()
        }
    }

    override fun onViewReady() {
        // EventBus throws if the same subscriber is registered twice, so the check keeps a second
        // onViewReady from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        view!!.findViewById<AppBarLayout>(R.id.abl_mine)
            .addOnOffsetChangedListener(object : AppBarOffsetListener() {
                override fun onOffset(verticalOffset: Int) {


                    // With a blend ratio of 1f, blendARGB returns app_color unchanged, so the
                    // toolbar gets the same solid color at every offset and verticalOffset does
                    // not affect it.
                    view!!.findViewById<Toolbar>(R.id.me_toolbar).setBackgroundColor(
                        ColorUtils.blendARGB(
                            0,
                            ContextCompat.getColor(activity!!, R.color.app_color),
                            1f
                        )
                    )

                }

                // State changes of the app bar are not acted on; only onOffset does any work.
                override fun onStateChanged(
                    appBarLayout: AppBarLayout,
                    state: AppBarOffsetListener.AppBarState,
                    verticalOffset: Int
                ) {

                }
            })

        initClickListeners()

    }

    override fun onResume() {
        super.onResume()
        loadGroups()
    }

    override fun loadMore() {
        loadGroups()
    }

    override fun refreshData() {
        loadGroups()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).titleBar(view?.findViewById<Toolbar>(R.id.me_toolbar))
            .statusBarDarkFont(true).init()
    }

    private fun initClickListeners() {
        // This icon logs the click_create_group_icon analytics event before requesting the modes,
        // whereas iv_create below makes the same request without logging.
        view!!.findViewById<ImageView>(R.id.iv_add_about).setNoDoubleClickListener {
            MobclickAgent.onEvent(
                context,
                TrackEvent.click_create_group_icon.getEventName()
            )

            requestCreateModes()

        }

        view!!.findViewById<ImageView>(R.id.iv_create).setOnClickListener {
            requestCreateModes()
        }

        // Only items of view type 17 react to a tap, and they are cast to MyContractTeamListBean
        // for the group id; any other type falls through the when and does nothing.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data as List<MultiItemEntity>
            when (data[position].itemType) {
                17 -> {
                    val myContractTeamListBean = data[position] as MyContractTeamListBean
                    ContractGroupHomePageActivity.launch(activity!!, myContractTeamListBean.id)

                }

            }

        }
    }

    /**
     * 获取创建方式
     */
    private fun requestCreateModes() {
        // The dialog is shown only when the response code is 200; for other codes or errors,
        // nothing is shown beyond what ResponseObserver does with showToast set to true.
        ApiClient.requestNetHttp(
            App.apiService().getContractsCreateMode(),
            object : ResponseObserver<ContractsCreateModeBean>(this, showLoading = false, showToast = true) {


                override fun onNext(t: Response<ContractsCreateModeBean>) {
                    super.onNext(t)
                    if (t.code == 200) {
                        showCreateModeDialog(t.data)

                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)

                }
            },
            0L
        )

    }

    /**
     * 显示创建方式弹窗
     */
    fun showCreateModeDialog(dataList: ContractsCreateModeBean) {
       // Choosing an entry opens CreateContractGroupFreeActivity with that entry's type, then logs
       // click_classify_group with the entry's name as the event value.
       val dialog= DialogFactory.showContractListDialog(
             activity!!,
            dataList,object :DialogFactory.OnContractItemClickListener{
                override fun onItemClick(dataBean: ContractsCreateModeBean.DataBean) {
                    CreateContractGroupFreeActivity.launch(activity!!,dataBean.type)
                    MobclickAgent.onEvent(
                        context,
                        TrackEvent.click_classify_group.getEventName(),
                        TrackEvent.click_classify_group.toMap(dataBean.name)
                    )
                }

            }
        )
        dialog.show()
    }

    private fun loadGroups() {
        // A 200 response with total > 0 hides iv_create and shows the server rows. A total of 0
        // shows iv_create and the intro items instead. A response with any other code leaves the
        // list as it was.
        ApiClient.requestNetHttp(
            App.apiService().getMyContracts(
                pageIndex,
                pageSize
            ),
            object :
                ResponseObserver<ResultListInfo<MyContractTeamListBean>>(
                    this,
                    showLoading = false,
                    showToast = true
                ) {
                override fun onNext(t: Response<ResultListInfo<MyContractTeamListBean>>) {
                    super.onNext(t)
                    if (t.code == 200) {
                        if (t.data.total > 0) {
                            view!!.findViewById<ImageView>(R.id.iv_create).visibility = View.GONE

                            showData(t.data.data, t.data.total)
                            Logger.log("TAG____ 111")
                        } else {
                            view!!.findViewById<ImageView>(R.id.iv_create).visibility =
                                View.VISIBLE
                            initDefaultItems()
                            Logger.log("TAG____  222")
                        }

                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            },
            0L
        )
    }

    /**
     * Rebuilds the intro content in a fixed order: one top item followed by five feature cards,
     * each made of an icon resource, a title and a subtitle.
     */
    private fun initDefaultItems() {
        itemList.clear()
        itemList.add(AboutInitializeDataTopBean())
        itemList.add(
            AboutInitializeDataBean(
                R.mipmap.icon_about_add_group,
                "创建小组",
                "创建不限、加入人数不限"
            )
        )
        itemList.add(
            AboutInitializeDataBean(
                R.mipmap.icon_about_dynamic,
                "动态公开",
                "在小组创建的目标动态都可见"
            )
        )
        itemList.add(
            AboutInitializeDataBean(
                R.mipmap.icon_about_interactive,
                "随时互动",
                "花式点赞好友动态"
            )
        )
        itemList.add(
            AboutInitializeDataBean(
                R.mipmap.icon_about_clock_in,
                "打卡提醒",
                "提醒TA打卡,互相监督"
            )
        )
        itemList.add(
            AboutInitializeDataBean(
                R.mipmap.icon_about_play,
                "两种玩法",
                "可自由选择免费或契约金模式"
            )
        )

        // The list holds six entries (the top item plus five cards), and showData receives 5 as
        // the total.
        showData(itemList, 5)


    }


}
